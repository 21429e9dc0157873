package welritor.dev.EngineCore;

/**
 * The root of a tree of groups. Its world is 1 wide with (0,0) at the bottom left, and as tall as
 * the surface's height over its width.
 */
public class Screen extends Group {

    private final RectBounds world = new RectBounds();
    private final Matrix2 matWorldToGL = new Matrix2();
    private final Vec2 touch = new Vec2();
    private Engine.VBounds vBounds;

    @Override
    protected void setView(Engine.VBounds vBounds) {
        this.vBounds = vBounds;
        world.set(0, 0, 1, 1 / vBounds.screen.aspect());
        android.opengl.Matrix.orthoM(matWorldToGL.mat4, 0, world.left(), world.right(), world.bottom(), world.top(), -1, 1);
    }

    public RectBounds getWorldBounds() {
        return world;
    }

    @Override
    public Screen getScreen() {
        return this;
    }

    /**
     * Pixels grow downward from the surface's top left; the world grows upward.
     */
    @Override
    public Vec2 getTouch() {
        RectBounds pixels = vBounds.screen;
        return touch.set(world.left() + Touches.touch.x / pixels.width() * world.width(),
                world.top() - Touches.touch.y / pixels.height() * world.height());
    }

    @Override
    public Matrix2 getMatWorldToGL() {
        return matWorldToGL;
    }

    protected void onBackPressed() {}
}
