/*
 * Menu screen built from a save. init takes the four size buttons out of the loader by name.
 * setView stacks them vertically around the centre of the world bounds each time a view is set.
 * Back press posts a quit message to the engine.
 */
package com.prinetra.inversionem_free.menu_screen;

import welritor.dev.EngineCore.Engine;
import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.RectBounds;
import welritor.dev.EngineCore.SaveFileManager;
import welritor.dev.EngineCore.SavedRScreen;

import java.util.ArrayList;

public class MenuScreen extends SavedRScreen {

   private Button_2x2 btn_2_2;
   private Button_3x3 btn_3_3;
   private Button_4x4 btn_4_4;
   private Button_5x5 btn_5_5;

   @Override
   public void init(SaveFileManager.Loader loader, String save) {
      // The parent is initialised before the buttons are looked up by key. If an object of another
      // class is stored under one of these keys, the cast throws ClassCastException.
      super.init(loader, save);
      btn_2_2 = (Button_2x2) loader.getObject("sprite_btn_2_2");
      btn_3_3 = (Button_3x3) loader.getObject("sprite_btn_3_3");
      btn_4_4 = (Button_4x4) loader.getObject("sprite_btn_4_4");
      btn_5_5 = (Button_5x5) loader.getObject("sprite_btn_5_5");
   }

   @Override
   protected void setView(Engine.VBounds vBounds) {
      super.setView(vBounds);
      RectBounds worldBounds = getWorldBounds();
      ArrayList<ExtendedSprite> list = new ArrayList<>();
      // verticalLineUp receives the buttons in list order, 5x5 first down to 2x2. This needs init
      // to have filled the fields.
      list.add(btn_5_5);
      list.add(btn_4_4);
      list.add(btn_3_3);
      list.add(btn_2_2);
      ExtendedSprite.verticalLineUp(list, worldBounds.center, worldBounds.height());
   }

   @Override
   protected void onBackPressed() {
      Engine.addMsg(Engine.GlMsgType.QUIT);
   }

}
