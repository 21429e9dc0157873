package welritor.dev.EngineCore;

/**
 * Which touch events reach the engine, and the touch being handled on the GL thread.
 */
public class Touches {

    public enum FilterType {
        WITHOUT_MOVES
    }

    static FilterType filter;
    /**
     * The touch being handled, in pixels with y growing downward.
     */
    static final Vec2 touch = new Vec2();

    static class Event {
        final int pointerID;
        final float x, y;

        Event(int pointerID, float x, float y) {
            this.pointerID = pointerID;
            this.x = x;
            this.y = y;
        }
    }

    private Touches() {}

    public static void on(FilterType filterType) {
        filter = filterType;
    }
}
