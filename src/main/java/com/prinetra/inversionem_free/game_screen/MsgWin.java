/*
 * Win overlay that switches between hidden and shown through show() and hide(). Each frame update
 * lays out both itself and the Retry button from the current state, so the layout follows view
 * changes. When shown it sits at the world centre, and its button is centred horizontally just
 * above its bottom edge.
 */
package com.prinetra.inversionem_free.game_screen;

import welritor.dev.EngineCore.Engine;
import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.RectBounds;
import welritor.dev.EngineCore.SaveFileManager;

public class MsgWin extends ExtendedSprite {
/*
Экран, который выводим при выигрыше игры.
Внутри него - кнопка "еще раз", которая закрывает это окно и запускает игру.
 */

    @Override
    public void init(SaveFileManager.Loader loader, String save) {
        super.init(loader, save);
        btn_retry = (ButtonRetry)loader.getObject("sprite_ButtonRetry");
        autoUpdate = true;
    }

    private ButtonRetry btn_retry;
    private State state = State.HIDE;
    private static enum State {
        HIDE,
        SHOW
    }

    public void show() {
        state = State.SHOW;
    }

    public void hide() {
        state = State.HIDE;
    }

    /**
     * Set in setView and read when shown, so setView must have run before show() takes effect.
     */
    private RectBounds world;
    private final float btn_bottom_margin = 0.08f;

    @Override
    protected void setView(Engine.VBounds view_bounds) {
        super.setView(view_bounds);
        world = getWorldBounds();
    }

    @Override
    public void update(float delta) {
        switch (state) {
            case HIDE:
                // Hiding parks both sprites off-screen with zero scale rather than removing them.
                pos.set(-10, -10);
                scale = 0;
                btn_retry.pos().set(-10, -10);
                btn_retry.scale(0);
                break;
            case SHOW:
                pos.set(world.center);
                scale = 1;
                btn_retry.posX(world.center.x);
                // The button's bottom sits 0.08 world units above this sprite's bottom edge.
                btn_retry.bottom(bottom() + btn_bottom_margin);
                btn_retry.scale(1);
                break;
            default:
                throw new RuntimeException("state = " + state);
        }
        super.update(delta);
    }
}
