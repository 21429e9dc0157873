/*
 * Keeps a rectangle as a centre and a size: set converts a left-bottom corner to the centre, and
 * each edge getter derives from it. Example: set(0, 0, 1, 2) gives centre (0.5, 1), left 0, top 2
 * and aspect 0.5. A zero height makes aspect infinite, or NaN when the width is zero too.
 */
package welritor.dev.EngineCore;

/**
 * Прямоугольник, заданный центром и размерами.
 */
public class RectBounds {

    public final Vec2 center = new Vec2();
    private float width, height;

    public RectBounds set(float left, float bottom, float width, float height) {
        this.width = width;
        this.height = height;
        center.set(left + width / 2, bottom + height / 2);
        return this;
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    public float left() {
        return center.x - width / 2;
    }

    public float right() {
        return center.x + width / 2;
    }

    public float bottom() {
        return center.y - height / 2;
    }

    public float top() {
        return center.y + height / 2;
    }

    public float aspect() {
        return width / height;
    }
}
