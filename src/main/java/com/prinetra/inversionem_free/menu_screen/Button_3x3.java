/*
 * Menu button that, on click, passes 3 and 3 to GameScreen.setMxN, then activates the screen named
 * "screen_Game".
 */
package com.prinetra.inversionem_free.menu_screen;

import com.prinetra.inversionem_free.game_screen.GameScreen;

import welritor.dev.EngineCore.Engine;
import welritor.dev.UIComponents.buttons.GLButtonFree;

public class Button_3x3 extends GLButtonFree {

   @Override
   protected void onClick() {
      GameScreen.setMxN(3, 3);
      Engine.setActiveScreen("screen_Game");
   }


}
