/*
 * Places a textured quad by writing into arrays owned by its RGroup. initCoordsArrays must come
 * before any geometry call or setArea, since both write through those arrays. Geometry calls chain
 * and change the corners in place: center writes an axis-aligned box around the origin, and
 * rotate, scale, shift and move then transform it, so setPosition rebuilds from scratch each time.
 * Touch and lifecycle hooks are empty defaults for subclasses, and screen lookups go through the
 * group.
 */
package welritor.dev.EngineCore;

/**
 * A quad in its group's arrays: 8 floats of vertices and 8 of texture coordinates from offset,
 * corners in Area's order (0 top left, 1 top right, 2 bottom right, 3 bottom left).
 */
public class Sprite {

    protected Area area;
    protected RGroup rgroup;

    private float[] coords, texCoords;
    private int offset;
    private int frameNum;

    public Sprite() {
    }

    public Sprite(RGroup rgroup) {
        this.rgroup = rgroup;
        rgroup.addSprite(this);
    }

    public Sprite(RGroup rgroup, Area area) {
        this(rgroup);
        setArea(area);
    }

    public void initCoordsArrays(float[] coords, float[] texCoords, int offset) {
        this.coords = coords;
        this.texCoords = texCoords;
        this.offset = offset;
    }

    public void setFrameNum(int frameNum) {
        this.frameNum = frameNum;
        // Through the area, writes this frame's texture coordinates into the shared array at
        // offset.
        area.getTexCoords(texCoords, offset, frameNum);
    }

    public void setArea(Area area) {
        this.area = area;
        setFrameNum(0);
    }

    public Sprite center(float halfWidth, float halfHeight) {
        // Example: center(0.1, 0.05) writes (-0.1, 0.05), (0.1, 0.05), (0.1, -0.05), (-0.1,
        // -0.05).
        setCorner(0, -halfWidth, halfHeight);
        setCorner(1, halfWidth, halfHeight);
        setCorner(2, halfWidth, -halfHeight);
        setCorner(3, -halfWidth, -halfHeight);
        return this;
    }

    public Sprite shift(float dx) {
        for (int i = 0; i < 8; i += 2)
            coords[offset + i] += dx;
        return this;
    }

    public Sprite scale(float scale) {
        // Scales about the origin, so it keeps the quad's centre only when called before move.
        for (int i = 0; i < 8; ++i)
            coords[offset + i] *= scale;
        return this;
    }

    public Sprite rotate(float angle) {
        // Rotates each corner counterclockwise about the origin by angle radians.
        float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
        for (int i = 0; i < 8; i += 2) {
            float x = coords[offset + i], y = coords[offset + i + 1];
            coords[offset + i] = x * cos - y * sin;
            coords[offset + i + 1] = x * sin + y * cos;
        }
        return this;
    }

    public Sprite move(Vec2 pos) {
        return move(pos.x, pos.y);
    }

    private Sprite move(float x, float y) {
        for (int i = 0; i < 8; i += 2) {
            coords[offset + i] += x;
            coords[offset + i + 1] += y;
        }
        return this;
    }

    public void setPosition(float halfWidth, float halfHeight, float x, float y, float angle) {
        // Rotating before moving turns the quad about its own centre. Example: setPosition(0.1,
        // 0.05, 0.5, 0.5, 0) puts the corners at (0.4, 0.55), (0.6, 0.55), (0.6, 0.45) and (0.4,
        // 0.45).
        center(halfWidth, halfHeight).rotate(angle).move(x, y);
    }

    private void setCorner(int corner, float x, float y) {
        coords[offset + corner * 2] = x;
        coords[offset + corner * 2 + 1] = y;
    }

    /**
     * Whether the touch falls inside the box that holds the quad's corners.
     */
    public boolean isMe(Vec2 touch) {
        // Starting from the extremes lets the first corner set all four bounds.
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < 8; i += 2) {
            minX = Math.min(minX, coords[offset + i]);
            maxX = Math.max(maxX, coords[offset + i]);
            minY = Math.min(minY, coords[offset + i + 1]);
            maxY = Math.max(maxY, coords[offset + i + 1]);
        }
        // Edges count as inside. For a rotated quad the box is larger than the quad, so points
        // just outside its corners also match.
        return touch.x >= minX && touch.x <= maxX && touch.y >= minY && touch.y <= maxY;
    }

    public void update(float deltaTime) {}

    protected boolean onTouchDown(Vec2 touch, int pointerID) {
        return false;
    }

    protected boolean onTouchMove(Vec2 touch, int pointerID) {
        return false;
    }

    protected boolean onTouchUp(Vec2 touch, int pointerID) {
        return false;
    }

    protected void onActivate() {}

    protected void setView(Engine.VBounds vBounds) {}

    protected void onPause() {}

    protected void onResume() {}

    protected void onMusicComplete(Music music) {}

    protected void onUserEvent(Engine.GlMsg msg) {}

    public Screen getScreen() {
        return rgroup.getScreen();
    }

    public RectBounds getWorldBounds() {
        return getScreen().getWorldBounds();
    }
}
