package com.prinetra.inversionem_free.game_screen;

import welritor.dev.UIComponents.buttons.GLButtonFree;

/**
 * Has no behaviour of its own beyond GLButtonFree.
 */
public class ButtonResetNo extends GLButtonFree{
    /*
кнопка "Нет" в диалоге сброса игры
     */
}
