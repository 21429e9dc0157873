/*
 * A separate ExtendedSprite type in the menu package that adds no behaviour of its own.
 */
package com.prinetra.inversionem_free.menu_screen;

import welritor.dev.EngineCore.ExtendedSprite;

public class MenuBackground extends ExtendedSprite {

}
