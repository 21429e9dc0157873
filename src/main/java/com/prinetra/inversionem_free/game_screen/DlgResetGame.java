package com.prinetra.inversionem_free.game_screen;

import welritor.dev.EngineCore.ExtendedSprite;

/**
 * Only a sprite; no button handling is attached here.
 */
public class DlgResetGame extends ExtendedSprite{
    /*
Диалог, который просит пользователя подтвердить/отменить сброс игры.
Заметь, нет логики по обработки кнопок "Да" и "Нет".
 */
}
