/*
 * Button that, once loaded, keeps its GameScreen and on click asks it to re-scramble the board and
 * restart the timer.
 */
package com.prinetra.inversionem_free.game_screen;

import welritor.dev.EngineCore.SaveFileManager;
import welritor.dev.UIComponents.buttons.GLButtonFree;

/*
кнопка, которая сбрасывает текущую игру.
 */

public class ButtonReset extends GLButtonFree {
    @Override
    public void init(SaveFileManager.Loader loader, String save) {
        super.init(loader, save);
        // The cast throws ClassCastException if this button is loaded onto any other kind of
        // screen.
        screen = (GameScreen)getScreen();
    }

    @Override
    protected void onClick() {
        screen.reset();
    }

    private GameScreen screen;

}
