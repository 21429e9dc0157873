package welritor.dev.EngineCore;

/**
 * Двумерный вектор; методы меняют сам вектор и возвращают его.
 */
public class Vec2 {

    public float x, y;

    public Vec2() {
    }

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vec2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Vec2 set(Vec2 v) {
        return set(v.x, v.y);
    }

    public Vec2 sub(Vec2 v) {
        return set(x - v.x, y - v.y);
    }

    /**
     * Поворот вокруг начала координат на angle радиан против часовой стрелки.
     */
    public Vec2 rotate(float angle) {
        float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
        return set(x * cos - y * sin, x * sin + y * cos);
    }
}
