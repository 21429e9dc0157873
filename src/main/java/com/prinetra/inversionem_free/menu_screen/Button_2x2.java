/*
 * Menu button that, on click, passes 2 and 2 to GameScreen.setMxN, then activates the screen named
 * "screen_Game".
 */
package com.prinetra.inversionem_free.menu_screen;

import com.prinetra.inversionem_free.game_screen.GameScreen;

import welritor.dev.EngineCore.Engine;
import welritor.dev.UIComponents.buttons.GLButtonFree;

public class Button_2x2 extends GLButtonFree {

   @Override
   protected void onClick() {
      GameScreen.setMxN(2, 2);
      Engine.setActiveScreen("screen_Game");
   }


}
