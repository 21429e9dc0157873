package com.prinetra.inversionem_free.game_screen;

import welritor.dev.UIComponents.buttons.GLButtonFree;

/**
 * Has no behaviour of its own beyond GLButtonFree.
 */
public class ButtonResetYes extends GLButtonFree{
    /*
кнопка "Да" в диалоге сброса игры
     */
}
