/*
 * Runs the game on the GL thread. Each frame drains the message queue that other threads fill,
 * clears the colour buffer, then updates and renders the active screen with the seconds since the
 * last frame. A new surface runs every GL hook with stage 1 and marks that a first screen is
 * needed. The next size change asks the screen provider for that screen; later size changes only
 * pass the new bounds to the active screen. setActivity and setScreenProvider must have been
 * called before the surface is first sized, since both are read while building screens and
 * handling messages.
 */
package welritor.dev.EngineCore;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine: the GL thread's frame loop and its message queue. Screens, textures and shaders are
 * made on the GL thread only; other threads post messages with addMsg.
 */
public final class Engine {

    public enum GlMsgType {
        QUIT, ON_SURFACE_CREATED, DO_CHANGE_SCREEN, TOUCH_DOWN, TOUCH_UP, KEY_BACK, KEY_MENU
    }

    /**
     * An immutable message whose obj carries what its type needs. As posted here, that is a
     * Touches.Event for touches, the screen name for DO_CHANGE_SCREEN, and null otherwise.
     */
    public static class GlMsg {
        public final GlMsgType type;
        public final Object obj;

        public GlMsg(GlMsgType type, Object obj) {
            this.type = type;
            this.obj = obj;
        }
    }

    /**
     * The view: screen is the surface in pixels.
     */
    public static class VBounds {
        public final RectBounds screen = new RectBounds();
    }

    /**
     * Builds the screen to show. It is asked with ON_SURFACE_CREATED for the first screen on a new
     * surface, and with a DO_CHANGE_SCREEN message whose obj is the name passed to
     * setActiveScreen.
     */
    public interface ScreenProvider {
        Screen getScreen(GlMsg msg, VBounds vBounds);
    }

    public interface EngineService {
    }

    public interface EngineHook {
        /**
         * stage 1: the GL context is gone.
         */
        void Run(int stage);
    }

    private static Activity activity;
    private static ScreenProvider screenProvider;
    private static Screen activeScreen;
    private static final VBounds vBounds = new VBounds();
    private static boolean firstScreenNeeded;
    private static long lastFrameTime;
    /**
     * Filled from any thread and polled only in onDrawFrame, so this lock-free queue lets the UI
     * thread post while the GL thread drains.
     */
    private static final ConcurrentLinkedQueue<GlMsg> msgs = new ConcurrentLinkedQueue<>();
    private static final Map<String, EngineService> services = new HashMap<>();
    private static final List<EngineHook> glHooks = new ArrayList<>();

    private Engine() {}

    static final GLSurfaceView.Renderer renderer = new GLSurfaceView.Renderer() {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Iterating a copy lets a hook register further hooks without a
            // ConcurrentModificationException. Hooks run before the first screen is made, so
            // caches of objects from the lost context are emptied before anything asks for them
            // again.
            for (EngineHook hook : new ArrayList<>(glHooks))
                hook.Run(1);
            // The first screen waits for onSurfaceChanged, because only then is the surface size
            // known for its view.
            firstScreenNeeded = true;
            // Resetting the clock keeps the first frame's delta from covering the time the surface
            // was gone.
            lastFrameTime = System.nanoTime();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
            vBounds.screen.set(0, 0, width, height);
            // Example: a 1080x1920 surface gives vBounds.screen a centre of (540, 960), and the
            // new screen's setView sees that size.
            if (firstScreenNeeded) {
                firstScreenNeeded = false;
                setScreen(screenProvider.getScreen(new GlMsg(GlMsgType.ON_SURFACE_CREATED, null), vBounds));
            } else if (activeScreen != null) {
                activeScreen.fireSetView(vBounds);
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GlMsg msg;
            // Messages are handled before the update, so a screen change posted during the last
            // frame takes effect before this frame is drawn.
            while ((msg = msgs.poll()) != null)
                handle(msg);
            FPS.count();
            long now = System.nanoTime();
            // Nanoseconds to seconds: 16,666,667 ns between frames gives a delta of about 0.0167.
            float delta = (now - lastFrameTime) * 1e-9f;
            lastFrameTime = now;
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (activeScreen != null) {
                activeScreen.update(delta);
                activeScreen.render(delta);
            }
        }
    };

    private static void handle(GlMsg msg) {
        switch (msg.type) {
            case QUIT:
                // finish is posted to the UI thread rather than called here, because this runs on
                // the GL thread.
                activity.runOnUiThread(activity::finish);
                break;
            case DO_CHANGE_SCREEN:
                setScreen(screenProvider.getScreen(msg, vBounds));
                break;
            case TOUCH_DOWN:
            case TOUCH_UP:
                Touches.Event event = (Touches.Event) msg.obj;
                // The pixel position is stored before the screen is told, so Screen.getTouch reads
                // this event's point while the handlers run.
                Touches.touch.set(event.x, event.y);
                if (msg.type == GlMsgType.TOUCH_DOWN)
                    activeScreen.fireOnTouchDown(event.pointerID);
                else
                    activeScreen.fireOnTouchUp(event.pointerID);
                break;
            case KEY_BACK:
                activeScreen.onBackPressed();
                break;
            default:
                // KEY_MENU: the engine takes the key, and no screen acts on it.
                break;
        }
    }

    /**
     * A new screen is activated before it gets the view, and only then updated and rendered.
     */
    private static void setScreen(Screen screen) {
        activeScreen = screen;
        screen.fireOnActivate();
        screen.fireSetView(vBounds);
    }

    static void setActivity(Activity activity) {
        Engine.activity = activity;
    }

    static void onPause() {
        // Called from the activity's onPause on the UI thread, so screen pause hooks run there and
        // not on the GL thread.
        if (activeScreen != null)
            activeScreen.fireOnPause();
    }

    static void onResume() {
        if (activeScreen != null)
            activeScreen.fireOnResume();
    }

    public static void setScreenProvider(ScreenProvider provider) {
        screenProvider = provider;
    }

    /**
     * Only posts the change; the screen is built and swapped at the start of a later frame on the
     * GL thread.
     */
    public static void setActiveScreen(String name) {
        addMsg(new GlMsg(GlMsgType.DO_CHANGE_SCREEN, name));
    }

    public static void addMsg(GlMsgType type) {
        addMsg(new GlMsg(type, null));
    }

    static void addMsg(GlMsg msg) {
        msgs.add(msg);
    }

    public static Context getContext() {
        return activity;
    }

    public static AssetManager getAsset() {
        return activity.getAssets();
    }

    public static void addService(String name, EngineService service) {
        // Adding under a name already in use replaces the earlier service.
        services.put(name, service);
    }

    public static EngineService getService(String name) {
        return services.get(name);
    }

    public static void removeService(String name) {
        services.remove(name);
    }

    public static void addGLHook(EngineHook hook) {
        glHooks.add(hook);
    }
}
