package welritor.dev.EngineCore;

/**
 * Матрица 4x4 (по столбцам), как её принимает uniform проекции.
 */
public class Matrix2 {

    public final float[] mat4 = new float[16];
}
