/*
 * Stand-in for the GPU's GL thread. Under Robolectric a GLSurfaceView never gets a surface, so its
 * GL thread never calls the renderer. This class plays that thread: it takes the Renderer that
 * GameActivity set on the activity's GLSurfaceView (the view's field mRenderer) and calls
 * onSurfaceCreated, onSurfaceChanged with the view's size, and onDrawFrame, a frame a call.
 * GLES20 calls land in Robolectric, which answers them without a GPU.
 */
package glthread;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

public class GLThread {

    private final GLSurfaceView view;
    private final GLSurfaceView.Renderer renderer;

    public GLThread(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        view = (GLSurfaceView) content.getChildAt(0);
        renderer = (GLSurfaceView.Renderer) Device.field(GLSurfaceView.class, "mRenderer", view);
    }

    /**
     * A new GL context: the surface is created and gets the view's size.
     */
    public void surfaceCreated() {
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
    }

    public void drawFrame() {
        renderer.onDrawFrame(null);
    }

    public int width() {
        return view.getWidth();
    }

    public int height() {
        return view.getHeight();
    }
}
