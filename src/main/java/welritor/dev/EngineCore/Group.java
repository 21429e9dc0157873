/*
 * Builds screens as trees of groups. update and render pass to the children in insertion order, so
 * later children are drawn over earlier ones. Touch events walk the children in the opposite order
 * and stop at the first that takes the touch. The screen, the touch point and the world-to-GL
 * matrix are found by following parent up to a Screen, whose override ends the walk.
 */
package welritor.dev.EngineCore;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a screen's tree of groups. Each event runs the group's own hook, then its children's.
 */
public class Group {

    protected Group parent;
    protected final List<Group> children = new ArrayList<>();

    public void addChild(Group child) {
        children.add(child);
    }

    public void update(float deltaTime) {
        // size() is read on each pass, so a child appended during update is also updated this
        // frame.
        for (int i = 0; i < children.size(); ++i)
            children.get(i).update(deltaTime);
    }

    public void render(float deltaTime) {
        for (int i = 0; i < children.size(); ++i)
            children.get(i).render(deltaTime);
    }

    public Screen getScreen() {
        // parent must be set before this is called, or the walk fails on null before reaching a
        // Screen.
        return parent.getScreen();
    }

    /**
     * The current touch in world coordinates.
     */
    public Vec2 getTouch() {
        return getScreen().getTouch();
    }

    public Matrix2 getMatWorldToGL() {
        return getScreen().getMatWorldToGL();
    }

    protected void onActivate() {}

    protected void setView(Engine.VBounds vBounds) {}

    protected void onPause() {}

    protected void onResume() {}

    protected void onMusicComplete(Music music) {}

    protected void onUserEvent(Engine.GlMsg msg) {}

    public void fireOnActivate() {
        onActivate();
        for (int i = 0; i < children.size(); ++i)
            children.get(i).fireOnActivate();
    }

    public void fireSetView(Engine.VBounds vBounds) {
        setView(vBounds);
        for (int i = 0; i < children.size(); ++i)
            children.get(i).fireSetView(vBounds);
    }

    public void fireOnPause() {
        onPause();
        for (int i = 0; i < children.size(); ++i)
            children.get(i).fireOnPause();
    }

    public void fireOnResume() {
        onResume();
        for (int i = 0; i < children.size(); ++i)
            children.get(i).fireOnResume();
    }

    public void fireOnMusicComplete(Music music) {
        onMusicComplete(music);
        for (int i = 0; i < children.size(); ++i)
            children.get(i).fireOnMusicComplete(music);
    }

    public void fireOnUserEvent(Engine.GlMsg msg) {
        onUserEvent(msg);
        for (int i = 0; i < children.size(); ++i)
            children.get(i).fireOnUserEvent(msg);
    }

    /**
     * The children are asked last to first, and the first that takes the touch stops it.
     */
    public boolean fireOnTouchDown(int pointerID) {
        // The last children are drawn last and so lie on top; asking them first gives the touch to
        // the one that shows.
        for (int i = children.size() - 1; i >= 0; --i)
            if (children.get(i).fireOnTouchDown(pointerID))
                return true;
        // False lets a parent go on to its earlier children.
        return false;
    }

    public boolean fireOnTouchMove(int pointerID) {
        for (int i = children.size() - 1; i >= 0; --i)
            if (children.get(i).fireOnTouchMove(pointerID))
                return true;
        return false;
    }

    public boolean fireOnTouchUp(int pointerID) {
        for (int i = children.size() - 1; i >= 0; --i)
            if (children.get(i).fireOnTouchUp(pointerID))
                return true;
        return false;
    }
}
