/*
 * Toggle whose checked state GameScreen reads as sound being muted.
 */
package com.prinetra.inversionem_free.game_screen;

import welritor.dev.UIComponents.buttons.GLButton;

public class ButtonSoundSet extends GLButton.Toggle {
}
