/*
 * Base for buttons that act on GameScreen: at init it keeps the owning screen for subclasses and
 * turns on per-frame updates.
 */
package com.prinetra.inversionem_free.game_screen;

import welritor.dev.EngineCore.SaveFileManager;
import welritor.dev.UIComponents.buttons.GLButtonFree;

public class GameScreenTwoFrameButton extends GLButtonFree {

    @Override
    public void init(SaveFileManager.Loader loader, String save) {
        super.init(loader, save);
        screen = (GameScreen)getScreen();
        this.autoUpdate = true;
    }

    protected GameScreen screen;
}
