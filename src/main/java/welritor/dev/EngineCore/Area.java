/*
 * Holds texture coordinates for one or more rectangular frames, eight floats per frame, as four
 * corners each with s and t. The coordinates are built by splitting a rectangle into an nx by ny
 * grid and optionally rotating and mirroring it, or they are read back raw from a save string.
 * getTexCoords copies out one frame, and add shifts every frame. Saving always writes the raw
 * coordinates, so any rotation or mirroring is baked in.
 */
package welritor.dev.EngineCore;

public class Area implements SaveFileManager.LoaderObject {

  private static final int N = 2; // размерность точки-вектора
  private static final int X = 0;
  private static final int Y = 1;

  /**
   * Flat array of frames. Frame f takes indices f*8 to f*8+7, with corners in the order 0 =
   * (s0,t1), 1 = (s1,t1), 2 = (s1,t0), 3 = (s0,t0), each stored as s then t.
   */
  private float[] texCoords;
  /**
   * Scratch copy of one frame used by the rotate and mirror methods. Without it, the in-place
   * permutation would read values it had already overwritten.
   */
  private final float[] bufTexCoords = new float[N*4];

  public Area() {
  }

  public Area(float s0, float t0, float s1, float t1) {
    init(s0, t0, s1, t1, AngleMode.ANGLE_0, MirrorMode.NON_MIRROR, SplitMode.RIGHT_DOWN, 1, 1);
  }

  public Area(float s0, float t0, float s1, float t1, AngleMode angleMode, MirrorMode mirrorMode) {
    init(s0, t0, s1, t1, angleMode, mirrorMode, SplitMode.RIGHT_DOWN, 1, 1);
  }

  /**
   * Splits the whole unit square, 0 to 1 on both axes, into nx by ny frames, with no rotation or
   * mirroring.
   */
  public Area(SplitMode splitMode, int nx, int ny) {
    init(0f, 0f, 1f, 1f, AngleMode.ANGLE_0, MirrorMode.NON_MIRROR, splitMode, nx, ny);
  }

  @Override
  public void init(SaveFileManager.Loader loader, String save) {
    // Fields are separated by '@', and the first field is the SaveVersion name. An unknown name
    // makes valueOf throw IllegalArgumentException.
    String[] arr = save.split("@");
    int cnt = arr.length;
    SaveFileManager.SaveVersion ver = SaveFileManager.SaveVersion.valueOf(arr[0]);
    switch (ver) {
      // Version 1 stores the construction parameters s0, t0, s1, t1, angle, mirror, nx and ny, so
      // it needs exactly nine fields. The split mode is always RIGHT_DOWN.
      case SAVE_VERSION_1:
        if (cnt != 9) {
          throw new RuntimeException("Save string incorrect");
        }
        float s0 = Float.parseFloat(arr[1]);
        float t0 = Float.parseFloat(arr[2]);
        float s1 = Float.parseFloat(arr[3]);
        float t1 = Float.parseFloat(arr[4]);
        AngleMode am = AngleMode.valueOf(arr[5]);
        MirrorMode mm = MirrorMode.valueOf(arr[6]);
        int nx = Integer.parseInt(arr[7]);
        int ny = Integer.parseInt(arr[8]);
        init(s0, t0, s1, t1, am, mm, SplitMode.RIGHT_DOWN, nx, ny);
        break;

      case SAVE_VERSION_2:
        // Version 2 stores raw coordinates, so the number of fields after the version must be a
        // multiple of eight; for example, 17 fields give two frames. A bare version with no
        // numbers also passes and gives an empty array.
        if ((cnt-1) % (N*4) != 0) {
          throw new RuntimeException("Save string incorrect");
        }
        texCoords = new float[cnt-1];
        for (int i = 1; i < cnt; i++) {
          texCoords[i-1] = Float.parseFloat(arr[i]);
        }
        break;

      default:
        throw new RuntimeException("Incorrect save version");
    }
  }

  @Override
  public String getSave(SaveFileManager.Loader loader) {
    // Always writes version 2, however the area was created. For example, one frame gives the
    // version name followed by eight '@'-prefixed floats, which init reads back through its
    // version 2 branch.
    StringBuilder sb = new StringBuilder(SaveFileManager.SaveVersion.SAVE_VERSION_2.toString());
    int cnt = texCoords.length;
    for (int i = 0; i < cnt; i++) {
      sb.append("@").append(texCoords[i]);
    }
    return sb.toString();
  }

  // способы деления прямоугольника на n прямоугольников для координат
  // x и y растут в одну сторону сверху вниз и слева направо
  // т и t растет в разные стороны снизу вверх и слева направо
  public static  enum SplitMode {
    RIGHT_DOWN, DOWN_RIGHT
  }
  // способы поворота прямоугольника
  public static enum AngleMode {
    ANGLE_0, ANGLE_90, ANGLE_180, ANGLE_270
  }
  // виды зеркалирования прямоугольника
  public static enum MirrorMode {
    NON_MIRROR, HORIZONTAL_MIRROR, VERTICAL_MIRROR, BOTH_MIRROR
  }

  // нижний левый угол
  // верхний правый угол
  private void init(float s0, float t0, float s1, float t1, AngleMode angleMode, MirrorMode mirrorMode, SplitMode splitMode, int nx, int ny) {
    // Each frame takes N*4 = 8 floats, so nx=2 and ny=3 give 48.
    texCoords = new float[nx * N * 4 * ny];
    int frame = 0;
    // Row by row: j is the outer loop, so frame = j*nx + i. With s0=0, s1=1 and nx=2, frame 0
    // spans s 0 to 0.5 and frame 1 spans s 0.5 to 1. The band j=0 lies next to t0.
    if (splitMode == SplitMode.RIGHT_DOWN) {
      for (int j = 0; j < ny; j++) {
        for (int i = 0; i < nx; i++) {
          float fs0 = s0 + (s1 - s0) * i / nx;
          float ft0 = t0 + (t1 - t0) * j / ny;
          float fs1 = s0 + (s1 - s0) * (i + 1) / nx;
          float ft1 = t0 + (t1 - t0) * (j + 1) / ny;
          texCoords[frame*N*4 + 0*N + X] = fs0;
          texCoords[frame*N*4 + 0*N + Y] = ft1;
          texCoords[frame*N*4 + 1*N + X] = fs1;
          texCoords[frame*N*4 + 1*N + Y] = ft1;
          texCoords[frame*N*4 + 2*N + X] = fs1;
          texCoords[frame*N*4 + 2*N + Y] = ft0;
          texCoords[frame*N*4 + 3*N + X] = fs0;
          texCoords[frame*N*4 + 3*N + Y] = ft0;
          frame++;
        }
      }
    } else {
      // Column by column: frame = i*ny + j. The cell edges are the fractions i/nx and j/ny of the
      // unit square.
      for (int i = 0; i < nx; i++) {
        for (int j = 0; j < ny; j++) {
          float fs0 = (float) i / nx;
          float ft0 = (float) j / ny;
          float fs1 = (float) (i + 1) / nx;
          float ft1 = (float) (j + 1) / ny;
          texCoords[frame*N*4 + 0*N + X] = fs0;
          texCoords[frame*N*4 + 0*N + Y] = ft1;
          texCoords[frame*N*4 + 1*N + X] = fs1;
          texCoords[frame*N*4 + 1*N + Y] = ft1;
          texCoords[frame*N*4 + 2*N + X] = fs1;
          texCoords[frame*N*4 + 2*N + Y] = ft0;
          texCoords[frame*N*4 + 3*N + X] = fs0;
          texCoords[frame*N*4 + 3*N + Y] = ft0;
          frame++;
        }
      }
    }
    // Rotation and mirroring run only after every frame has been filled.
    setMode(angleMode, mirrorMode);
  }

  /**
   * Copies the eight floats of the given frame into the destination from startIndex on. An
   * out-of-range frame, or a destination that is too small, makes arraycopy throw
   * IndexOutOfBoundsException.
   */
  public void getTexCoords(float[] texCoords, int startIndex, int frame) {
    System.arraycopy(this.texCoords, frame*N*4, texCoords, startIndex, N*4);
  }

  /**
   * Rotation runs before mirroring; ANGLE_0 and NON_MIRROR leave the coordinates as built.
   * BOTH_MIRROR, vertical then horizontal, gives corner order 2,3,0,1, the same as rotate180.
   */
  private void setMode(AngleMode angleMode, MirrorMode mirrorMode) {

    switch (angleMode) {
      case ANGLE_90:
        rotate90();
        break;
      case ANGLE_180:
        rotate180();
        break;
      case ANGLE_270:
        rotate270();
        break;
    }
    switch (mirrorMode) {
      case HORIZONTAL_MIRROR:
        mirrorHorizontal();
        break;
      case VERTICAL_MIRROR:
        mirrorVertical();
        break;
      case BOTH_MIRROR:
        mirrorVertical();
        mirrorHorizontal();
        break;
    }

  }

  /**
   * Shifts each corner's data one slot forward: new corner 0 takes old corner 3, new 1 takes old
   * 0, and so on. Like the other permutations below, it changes only the first frame, indices 0 to
   * 7.
   */
  private void rotate90() {
    System.arraycopy(texCoords, 0, bufTexCoords, 0, N*4);
    texCoords[0*N + X] = bufTexCoords[3*N + X];
    texCoords[0*N + Y] = bufTexCoords[3*N + Y];
    texCoords[1*N + X] = bufTexCoords[0*N + X];
    texCoords[1*N + Y] = bufTexCoords[0*N + Y];
    texCoords[2*N + X] = bufTexCoords[1*N + X];
    texCoords[2*N + Y] = bufTexCoords[1*N + Y];
    texCoords[3*N + X] = bufTexCoords[2*N + X];
    texCoords[3*N + Y] = bufTexCoords[2*N + Y];
  }

  /**
   * Swaps opposite corners, 0 with 2 and 1 with 3.
   */
  private void rotate180() {
    System.arraycopy(texCoords, 0, bufTexCoords, 0, N*4);
    texCoords[0*N + X] = bufTexCoords[2*N + X];
    texCoords[0*N + Y] = bufTexCoords[2*N + Y];
    texCoords[1*N + X] = bufTexCoords[3*N + X];
    texCoords[1*N + Y] = bufTexCoords[3*N + Y];
    texCoords[2*N + X] = bufTexCoords[0*N + X];
    texCoords[2*N + Y] = bufTexCoords[0*N + Y];
    texCoords[3*N + X] = bufTexCoords[1*N + X];
    texCoords[3*N + Y] = bufTexCoords[1*N + Y];
  }

  /**
   * Shifts each corner's data one slot back: new corner 0 takes old corner 1, and new corner 3
   * takes old corner 0.
   */
  private void rotate270() {
    System.arraycopy(texCoords, 0, bufTexCoords, 0, N*4);
    texCoords[0*N + X] = bufTexCoords[1*N + X];
    texCoords[0*N + Y] = bufTexCoords[1*N + Y];
    texCoords[1*N + X] = bufTexCoords[2*N + X];
    texCoords[1*N + Y] = bufTexCoords[2*N + Y];
    texCoords[2*N + X] = bufTexCoords[3*N + X];
    texCoords[2*N + Y] = bufTexCoords[3*N + Y];
    texCoords[3*N + X] = bufTexCoords[0*N + X];
    texCoords[3*N + Y] = bufTexCoords[0*N + Y];
  }

  /**
   * Swaps corner 0 with 1 and corner 2 with 3, which exchanges the s ends of the top and bottom
   * edges.
   */
  private void mirrorHorizontal() {
    System.arraycopy(texCoords, 0, bufTexCoords, 0, N*4);
    texCoords[0*N + X] = bufTexCoords[1*N + X];
    texCoords[0*N + Y] = bufTexCoords[1*N + Y];
    texCoords[1*N + X] = bufTexCoords[0*N + X];
    texCoords[1*N + Y] = bufTexCoords[0*N + Y];
    texCoords[2*N + X] = bufTexCoords[3*N + X];
    texCoords[2*N + Y] = bufTexCoords[3*N + Y];
    texCoords[3*N + X] = bufTexCoords[2*N + X];
    texCoords[3*N + Y] = bufTexCoords[2*N + Y];
  }

  /**
   * Swaps corner 0 with 3 and corner 1 with 2, which exchanges the t ends of each side.
   */
  private void mirrorVertical() {
    System.arraycopy(texCoords, 0, bufTexCoords, 0, N*4);
    texCoords[0*N + X] = bufTexCoords[3*N + X];
    texCoords[0*N + Y] = bufTexCoords[3*N + Y];
    texCoords[1*N + X] = bufTexCoords[2*N + X];
    texCoords[1*N + Y] = bufTexCoords[2*N + Y];
    texCoords[2*N + X] = bufTexCoords[1*N + X];
    texCoords[2*N + Y] = bufTexCoords[1*N + Y];
    texCoords[3*N + X] = bufTexCoords[0*N + X];
    texCoords[3*N + Y] = bufTexCoords[0*N + Y];
  }

  /**
   * Adds s to every s value and t to every t value across all frames. The s values are never
   * wrapped.
   */
  public void add(float s, float t) {
    int cnt = texCoords.length;
    for (int i = 0; i < cnt; i += 2) {
      texCoords[i+0] += s;
      texCoords[i+1] += t;
    }
    // Only the first t value is checked. If it has gone below zero, one is added to every t, a
    // single wrap; for example, 0.1 shifted by -0.3 becomes -0.2, then 0.8.
    if (texCoords[1] < 0f) {
      for (int i = 0; i < cnt; i += 2) {
        texCoords[i+1] += 1;
      }
    }
  }
}
