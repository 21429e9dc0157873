/*
 * Background sprite with no behaviour beyond what ExtendedSprite provides.
 */
package com.prinetra.inversionem_free.game_screen;

import welritor.dev.EngineCore.ExtendedSprite;

public class GameBackground extends ExtendedSprite {
    /*
Фон игры.
 */
}
