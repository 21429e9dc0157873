package welritor.dev.EngineCore;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The activity that shows the engine's GL view and hands it the input that Touches and Keys let
 * through.
 */
public class GameActivity extends Activity {

    private GLSurfaceView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Engine.setActivity(this);
        view = new GLSurfaceView(this);
        view.setEGLContextClientVersion(2);
        view.setRenderer(Engine.renderer);
        setContentView(view);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Engine.onPause();
        view.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        view.onResume();
        Engine.onResume();
    }

    /**
     * Each pointer's down and up goes to the GL thread; moves are not passed on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (Touches.filter == null)
            return super.onTouchEvent(event);
        Engine.GlMsgType type;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                type = Engine.GlMsgType.TOUCH_DOWN;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                type = Engine.GlMsgType.TOUCH_UP;
                break;
            default:
                return true;
        }
        int index = event.getActionIndex();
        Engine.addMsg(new Engine.GlMsg(type, new Touches.Event(event.getPointerId(index), event.getX(index), event.getY(index))));
        return true;
    }

    /**
     * The back and menu keys are the engine's; other keys go to Android.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (Keys.filter != null && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)) {
            Engine.addMsg(keyCode == KeyEvent.KEYCODE_BACK ? Engine.GlMsgType.KEY_BACK : Engine.GlMsgType.KEY_MENU);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
