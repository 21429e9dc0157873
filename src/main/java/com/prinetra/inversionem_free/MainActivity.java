/*
 * Starts the game activity: it sets which touch and key events the engine passes on, then installs
 * the screen provider with the menu screen first.
 */
package com.prinetra.inversionem_free;

import android.os.Bundle;

import welritor.dev.EngineCore.Engine;
import welritor.dev.EngineCore.GameActivity;
import welritor.dev.EngineCore.Keys;
import welritor.dev.EngineCore.Touches;

public class MainActivity extends GameActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base activity has to finish its own setup before the input filters and screen
        // provider are set.
        super.onCreate(savedInstanceState);
        Touches.on(Touches.FilterType.WITHOUT_MOVES);
        Keys.on(Keys.FilterType.BACK_AND_MENU);
        Engine.setScreenProvider(new InversionemScreenProvider("screen_Menu"));
    }
}
