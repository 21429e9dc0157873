/*
 * Stand-in for the phone around the app under Robolectric: it starts MainActivity, draws its
 * frames through the GL thread's stand-in, hands it taps and keys, and reads back what the screen
 * shows (the active screen, its groups and their sprites with position in pixels and frame).
 */
package glthread;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.prinetra.inversionem_free.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import welritor.dev.EngineCore.Engine;
import welritor.dev.EngineCore.Group;
import welritor.dev.EngineCore.RGroup;
import welritor.dev.EngineCore.RectBounds;
import welritor.dev.EngineCore.SaveFileManager;
import welritor.dev.EngineCore.SavedRScreen;
import welritor.dev.EngineCore.Screen;
import welritor.dev.EngineCore.Sprite;
import welritor.dev.EngineCore.Vec2;

public class Device {

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    private final GLThread gl;

    public Device() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        gl = new GLThread(activity);
        gl.surfaceCreated();
        frame();
    }

    /**
     * A frame is drawn only when this runs, on the calling thread, whereas a real GLSurfaceView's
     * own thread calls onDrawFrame by itself, repeatedly by default.
     */
    public void frame() {
        gl.drawFrame();
    }

    /**
     * One pointer going down or up at (x, y) in pixels; the next frame handles it.
     */
    public void touch(boolean down, int pointerID, float x, float y) {
        // For any non-zero pointer ID the event carries only that one pointer, at index 0.
        // Android's pointer-down and pointer-up events instead hold every pointer that is down and
        // put the acting pointer's index in the action.
        int action = pointerID == 0 ? (down ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP)
                : (down ? MotionEvent.ACTION_POINTER_DOWN : MotionEvent.ACTION_POINTER_UP);
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.id = pointerID;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = y;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1,
                new MotionEvent.PointerProperties[]{properties}, new MotionEvent.PointerCoords[]{coords},
                0, 0, 1, 1, 0, 0, 0, 0));
        frame();
    }

    public void tap(float x, float y) {
        touch(true, 0, x, y);
        touch(false, 0, x, y);
    }

    public void tap(Vec2 world) {
        float[] px = toPixels(world.x, world.y);
        tap(px[0], px[1]);
    }

    public void key(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frame();
    }

    public void pause() {
        controller.pause();
    }

    /**
     * After a pause the GL context is a new one.
     */
    public void resume() {
        controller.resume();
        gl.surfaceCreated();
        frame();
    }

    public static Screen screen() {
        return (Screen) field(Engine.class, "activeScreen", null);
    }

    public static SaveFileManager.Loader loader() {
        return (SaveFileManager.Loader) field(SavedRScreen.class, "loader", screen());
    }

    /**
     * The object of the active screen's layout under that name.
     */
    public static Object object(String name) {
        return loader().getObject(name);
    }

    public static String name(Object object) {
        try {
            return loader().getName((SaveFileManager.LoaderObject) object);
        } catch (RuntimeException e) {
            return "-";
        }
    }

    public static int frameOf(Sprite sprite) {
        return (int) field(Sprite.class, "frameNum", sprite);
    }

    /**
     * The sprite's quad as left, top, right, bottom in pixels.
     */
    public float[] pixelsOf(Sprite sprite) {
        float[] coords = (float[]) field(Sprite.class, "coords", sprite);
        int offset = (int) field(Sprite.class, "offset", sprite);
        float[] topLeft = toPixels(coords[offset], coords[offset + 1]);
        float[] bottomRight = toPixels(coords[offset + 4], coords[offset + 5]);
        return new float[]{topLeft[0], topLeft[1], bottomRight[0], bottomRight[1]};
    }

    public float[] toPixels(float x, float y) {
        RectBounds world = screen().getWorldBounds();
        return new float[]{(x - world.left()) / world.width() * gl.width(),
                (world.top() - y) / world.height() * gl.height()};
    }

    public String show() {
        StringBuilder sb = new StringBuilder();
        Screen screen = screen();
        sb.append(name(screen)).append(" (").append(screen.getClass().getSimpleName()).append(") ")
                .append(gl.width()).append('x').append(gl.height()).append(" px\n");
        show(sb, screen);
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private void show(StringBuilder sb, Group group) {
        for (Group child : (java.util.List<Group>) field(Group.class, "children", group)) {
            if (child instanceof RGroup) {
                RGroup rgroup = (RGroup) child;
                sb.append("  ").append(name(rgroup)).append('\n');
                for (int i = 0; i < rgroup.getCurSprites(); i++) {
                    Sprite sprite = rgroup.getSprite(i);
                    float[] px = pixelsOf(sprite);
                    sb.append(String.format("    %s %s at %.0f,%.0f size %.0fx%.0f frame %d%n",
                            sprite.getClass().getSimpleName(), name(sprite), (px[0] + px[2]) / 2, (px[1] + px[3]) / 2,
                            px[2] - px[0], px[3] - px[1], frameOf(sprite)));
                }
            }
            show(sb, child);
        }
    }

    public static Object field(Class<?> cls, String name, Object object) {
        try {
            Field field = null;
            for (Class<?> c = cls; field == null; c = c.getSuperclass()) {
                try {
                    field = c.getDeclaredField(name);
                } catch (NoSuchFieldException e) {
                    if (c.getSuperclass() == null)
                        throw e;
                }
            }
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
