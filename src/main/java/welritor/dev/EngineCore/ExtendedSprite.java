/*
 * Keeps a sprite's centre, half sizes, angle, horizontal shift dx and scale, with the start values
 * in the fields ending in 0, and rebuilds its geometry with the chain
 * reset().shift(dx).scale(scale).rotate(angle).move(pos). Construction and loading both end in the
 * nine-argument init, which registers the sprite in its RGroup and builds the geometry once.
 * Setters only change these cached fields; the geometry follows them only when update runs with
 * autoUpdate on, or when a line-up helper runs the chain. getSave and the two-argument init share
 * one '@'-separated format, and isMe hit-tests in the sprite's own rotated frame.
 */
package welritor.dev.EngineCore;

import java.util.ArrayList;

/**
 * Дополнительно реализованы изменение угла, смещения и масштаба, полезные
 * функции для работы с позицией.
 */
public class ExtendedSprite extends Sprite implements SaveFileManager.LoaderObject {

    // кешируемые переменные
    protected final Vec2 pos = new Vec2(), pos0 = new Vec2();
    /**
     * The 0 fields keep the values passed to init; of them only angle0 has a setter, and pos0 is
     * returned by reference from pos0().
     */
    protected float halfWidth, halfHeight, angle0, angle, dx0, dx;
    protected float scale = 1f, scale0 = 1f;

    /**
     * While false, update does nothing, so changes made through setters stay off screen until the
     * transform chain is run again.
     */
    protected boolean autoUpdate = false;
    // служебные переменные
    protected final Vec2 touchVec = new Vec2();
    /**
     * When null, isMe falls back to a rectangle of halfWidth by halfHeight times scale.
     */
    protected Shape shape;

    public ExtendedSprite() {
    }

    public ExtendedSprite(RGroup rgroup) {
        super(rgroup);
    }

    public ExtendedSprite(RGroup rgroup, Area area) {
        super(rgroup, area);
    }

    public ExtendedSprite(RGroup rgroup, Area area, float posx, float posy, float halfWidth,
                          float halfHeight, float angle, float scale, float dx) {
        init(rgroup, area, posx, posy, halfWidth, halfHeight, angle, scale, dx);
    }

    public ExtendedSprite(RGroup rgroup, Area area, float posx, float posy, float halfWidth, float halfHeight) {
        this(rgroup, area, posx, posy, halfWidth, halfHeight, 0f, 1f, 0f);
    }

    @Override
    public void init(SaveFileManager.Loader loader, String save) {
        // Expects version@posx@posy@halfWidth@halfHeight@angle@scale@dx@areaName@groupName, ten
        // fields as getSave writes them. The version is checked before the count, and valueOf
        // throws on an unknown version name.
        String[] arr = save.split("@");
        int cnt = arr.length;
        final SaveFileManager.SaveVersion ver = SaveFileManager.SaveVersion.valueOf(arr[0]);
        if (ver != SaveFileManager.SaveVersion.SAVE_VERSION_1)
            throw new RuntimeException("Incorrect save version");
        if (cnt != 10)
            throw new RuntimeException("Save string incorrect");
        float posx, posy, halfWidth, halfHeight, angle, scale, dx;
        posx = Float.parseFloat(arr[1]);
        posy = Float.parseFloat(arr[2]);
        halfWidth = Float.parseFloat(arr[3]);
        halfHeight = Float.parseFloat(arr[4]);
        angle = Float.parseFloat(arr[5]);
        scale = Float.parseFloat(arr[6]);
        dx = Float.parseFloat(arr[7]);
        final Area area = (Area) loader.getObject(arr[8]);
        final RGroup rgroup = (RGroup) loader.getObject(arr[9]);
        init(rgroup, area, posx, posy, halfWidth, halfHeight, angle, scale, dx);
    }

    @Override
    public String getSave(
            SaveFileManager.Loader loader) {
        // Writes the current pos, angle, scale and dx rather than the 0 values, so a loaded sprite
        // starts from the state it was saved in.
        final StringBuilder sb = new StringBuilder(
                SaveFileManager.SaveVersion.SAVE_VERSION_1.toString()
        );
        sb.append("@").append(pos.x).append("@").append(pos.y).append("@").append(halfWidth).append("@").append(halfHeight);
        sb.append("@").append(angle).append("@").append(scale).append("@").append(dx)
                .append("@").append(loader.getName(area))
                .append("@").append(loader.getName(rgroup));
        return sb.toString();
    }

    public void init(RGroup rgroup, Area area, float posx, float posy,
                     float halfWidth, float halfHeight, float angle,
                     float scale, float dx) {
        // pos and pos0 start at the same point.
        pos.set(pos0.set(posx, posy));
        this.halfWidth = halfWidth;
        this.halfHeight = halfHeight;
        angle0 = angle;
        this.angle = angle;
        scale0 = scale;
        this.scale = scale;
        dx0 = dx;
        this.dx = dx;
        this.area = area;
        this.rgroup = rgroup;
        // addSprite throws once the group holds maxSprites sprites, and it gives the sprite its
        // offset in the group's coordinate arrays through initCoordsArrays, so it runs before the
        // geometry is built.
        rgroup.addSprite(this);
        setFrameNum(0);
        // Order matters: shift by dx, scale, rotate by angle, and only then move to pos, so shift
        // and scale happen around the sprite's own centre.
        reset().shift(dx).scale(scale).rotate(angle).move(pos);
    }

    public Sprite reset() {
        return center(halfWidth, halfHeight);
    }

    @Override
    public boolean isMe(Vec2 touch) {
        boolean me;
        // Moves the touch into the sprite's frame: subtract pos, then undo the rotation. The
        // result lands in touchVec, so the caller's vector stays unchanged.
        touchVec.set(touch).sub(pos).rotate(-angle);
        if (shape != null) {
            me = shape.isMe(touchVec, scale);
        } else {
            // Example: halfWidth 10 and scale 2 accept local x from -20 to 20, edges included.
            final float w = halfWidth * scale;
            final float h = halfHeight * scale;
            me = touchVec.x >= -w && touchVec.x <= w &&
                    touchVec.y >= -h && touchVec.y <= h;
        }
        return me;
    }

    @Override
    public void update(float deltaTime) {
        if (autoUpdate)
            reset().shift(dx).scale(scale).rotate(angle).move(pos);
    }

    /**
     * Копирует размеры, позицию, угол, смещение и масштаб sprite в this
     *
     * @param sprite спрайт-источник
     */
    public ExtendedSprite set(
            ExtendedSprite sprite) {
        // Copies only the transform fields; area, rgroup, shape and autoUpdate stay as they were,
        // and no geometry is rebuilt.
        halfWidth = sprite.halfWidth;
        halfHeight = sprite.halfHeight;
        pos.set(sprite.pos);
        pos0.set(sprite.pos0);
        angle0 = sprite.angle0;
        angle = sprite.angle;
        dx0 = sprite.dx0;
        dx = sprite.dx;
        scale0 = sprite.scale0;
        scale = sprite.scale;
        return this;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public ExtendedSprite setPos(float posX, float posY) {
        this.pos.set(posX, posY);
        return this;
    }

    public ExtendedSprite setPos(Vec2 pos) {
        this.pos.set(pos);
        return this;
    }

    public float posX() {
        return pos.x;
    }

    public void posX(float posX) {
        pos.x = posX;
    }

    public void posY(float posY) {
        pos.y = posY;
    }

    public float posY() {
        return pos.y;
    }

    public float posY0() {
        return pos0.y;
    }

    public float posX0() {
        return pos0.x;
    }

    public float angle0() {
        return angle0;
    }

    public void angle0(float angle0) {
        this.angle0 = angle0;
    }

    public float angle() {
        return angle;
    }

    public void angle(float angle) {
        this.angle = angle;
    }

    public float halfWidth() {
        return halfWidth;
    }

    public float halfHeight() {
        return halfHeight;
    }

    public float width() {
        return 2 * halfWidth;
    }

    public float height() {
        return 2 * halfHeight;
    }

    /**
     * The edge helpers use halfWidth and halfHeight without scale, and y grows upward. Example:
     * pos.x 5 and halfWidth 2 give left 3, and left(0) sets pos.x to 2.
     */
    public float left() {
        return pos.x - halfWidth;
    }

    public void left(float left) {
        pos.x = halfWidth + left;
    }

    public float right() {
        return pos.x + halfWidth;
    }

    public void right(float right) {
        pos.x = right - halfWidth;
    }

    public float top() {
        return pos.y + halfHeight;
    }

    public void top(float top) {
        pos.y = top - halfHeight;
    }

    public float bottom() {
        return pos.y - halfHeight;
    }

    public void bottom(float bottom) {
        pos.y = halfHeight + bottom;
    }

    public float scale() {
        return scale;
    }

    public ExtendedSprite setScale(
            float scale) {
        // Zero passes this check.
        if (scale < 0) throw new RuntimeException("scale < 0 and = " + scale);
        this.scale = scale;
        return this;
    }

    public void setHalfHeight(float halfHeight) {
        if (halfHeight < 0)
            throw new RuntimeException("halfHeight < 0f and = " + halfHeight);
        this.halfHeight = halfHeight;
    }

    public void setHalfWidth(float halfWidth) {
        if (halfWidth < 0)
            throw new RuntimeException("halfWidth < 0f and = " + halfWidth);
        this.halfWidth = halfWidth;
    }

    public float dx() {
        return dx;
    }

    public Vec2 pos() {
        return pos;
    }

    public Vec2 pos0() {
        return pos0;
    }

    public static void verticalLineUp(
            ArrayList<ExtendedSprite> sprites, Vec2 base_point, float height)
    {
        // Only the first sprite's unscaled height is used for every sprite. The free space is
        // split into cnt + 1 equal gaps d, one at each end and one between each pair of
        // neighbours.
        float cnt = sprites.size();
        if ( cnt == 0 )
            throw new RuntimeException("cnt == 0");

        float s = sprites.get(0).height();
        // Example: 3 sprites of height 2 in height 14 give d = (14 - 6) / 4 = 2, dp1 = 3 and
        // dp_other = 4, so centres are at base_point.y - 4, base_point.y and base_point.y + 4.
        // When the sprites need more room than height, d goes negative and they overlap.
        float d = (height - cnt * s) / (1f + cnt);
        float dp1 = d + s / 2,
                dp_other = s + d;
        float bottom = base_point.y - height/2;

        for ( int i = 0; i < cnt; ++i ) {
            ExtendedSprite sprite = sprites.get(i);
            sprite.posX(base_point.x);
            sprite.posY(bottom + dp1 + i * dp_other );
            // Rebuilds geometry at once, so the new positions show even with autoUpdate off.
            sprite.reset().shift(sprite.dx).scale(sprite.scale).rotate(sprite.angle).move(sprite.pos());
        }
    }

    public static void horizontalLineUp(
            ArrayList<ExtendedSprite> sprites, Vec2 center_point, float width)
    {
        float cnt = sprites.size();
        if ( cnt == 0 )
            throw new RuntimeException("cnt == 0");

        // Same spacing as verticalLineUp along x, using the first sprite's unscaled width.
        // Example: 2 sprites of width 4 in width 20 give d = 4, so centres are at center_point.x -
        // 4 and center_point.x + 4.
        float s = sprites.get(0).width();
        float d = (width - cnt * s) / (1f + cnt);
        float dp1 = d + s / 2,
              dp_other = s + d;
        float left = center_point.x - width/2;

        for ( int i = 0; i < cnt; ++i ) {
            ExtendedSprite sprite = sprites.get(i);
            // Every sprite is placed on the row's y.
            sprite.posY(center_point.y);
            sprite.posX(left + dp1 + i * dp_other );
            sprite.reset().shift(sprite.dx).scale(sprite.scale).rotate(sprite.angle).move(sprite.pos());
        }
    }

    public static void horizontalLineUpWithoutPosY(
            ArrayList<ExtendedSprite> sprites, Vec2 center_point, float width)
    {
        // This is the same as horizontalLineUp, except each sprite keeps its own y.
        float cnt = sprites.size();
        if ( cnt == 0 )
            throw new RuntimeException("cnt == 0");

        // An empty list throws above, before get(0) is reached.
        float s = sprites.get(0).width();
        float d = (width - cnt * s) / (1f + cnt);
        float dp1 = d + s / 2,
                dp_other = s + d;
        float left = center_point.x - width/2;

        for ( int i = 0; i < cnt; ++i ) {
            ExtendedSprite sprite = sprites.get(i);
            sprite.posX(left + dp1 + i * dp_other );
            // Runs the transform chain at once, so the new x shows even with autoUpdate off.
            sprite.reset().shift(sprite.dx).scale(sprite.scale).rotate(sprite.angle).move(sprite.pos());
        }
    }
}
