package welritor.dev.EngineCore;

/**
 * Which keys the engine takes instead of Android.
 */
public class Keys {

    public enum FilterType {
        BACK_AND_MENU
    }

    static FilterType filter;

    private Keys() {}

    public static void on(FilterType filterType) {
        filter = filterType;
    }
}
