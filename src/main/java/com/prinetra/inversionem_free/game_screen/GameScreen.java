/*
 * Runs one game of the inversion puzzle on a grid whose size is set by the static setMxN. init
 * takes the loaded win message, button group and sound toggle from the save. onActivate then
 * builds the GameButtons and scrambles them, and setView lays them out as square cells. While the
 * state is GAME, update shows the elapsed seconds. A tap that leaves every cell unlit moves to
 * THE_END and shows MsgWin, and Retry returns to GAME with a fresh board.
 */
package com.prinetra.inversionem_free.game_screen;

import welritor.dev.EngineCore.Area;
import welritor.dev.EngineCore.Chars;
import welritor.dev.EngineCore.Engine;
import welritor.dev.EngineCore.Font;
import welritor.dev.EngineCore.RGroup;
import welritor.dev.EngineCore.Random;
import welritor.dev.EngineCore.RectBounds;
import welritor.dev.EngineCore.SaveFileManager;
import welritor.dev.EngineCore.SavedRScreen;
import welritor.dev.EngineCore.Sound;
import welritor.dev.EngineCore.Sprite;

public class GameScreen extends SavedRScreen {
    /*
Скрин игры. Управляет:
1) таймером прошедшего времени
2) потушенностью (активированностью) кнопок
3) конец игры и его отображение
4) включение/отключение звука
И хранит матрицу кнопок rowCount x colCount.
 */

    private final float MARGIN = 0.02f;
    /**
     * The array is sized from the static counts when the screen object is built, so setMxN has to
     * run before construction; rows() and cols() read this array, while the loops read the
     * statics.
     */
    private final GameButton[][] buttons = new GameButton[rowCount][colCount];
    private Font font_1 = new Font("Fonts/font_1");
    private static int rowCount;
    private static int colCount;

    /**
     * Fourteen sprites leave room for five digits after the nine-character "Seconds: " prefix.
     */
    final int TIMER_MAX_SPRITES = 14;
    private Chars timer = new Chars("Seconds: ", TIMER_MAX_SPRITES);
    private MsgWin msgWin;
    private RGroup rgroup_game_buttons;
    private RGroup rgroup_timer;

    private float world_top;
    private float world_right;
    private GameState gameState = GameState.GAME;

    private Sound snd_click_1 = new Sound("Sounds/click_1.mp3");
    private ButtonSoundSet btn_sound;

    @Override
    public void init(SaveFileManager.Loader loader, String save) {
        super.init(loader, save);
        msgWin = (MsgWin)loader.getObject("sprite_MsgWin");
        rgroup_game_buttons = (RGroup)loader.getObject("rgroup_game_buttons");
        btn_sound = (ButtonSoundSet)loader.getObject("sprite_btn_sound");
    }

    @Override
    public void onActivate() {
        rgroup_game_buttons.setMaxSprites(rowCount * colCount);
        Area btn_area = (Area)loader.getObject("area_GameButton");
        for(int row = 0; row < rowCount; row ++) {
            for (int col = 0; col < colCount; col++) {
                // New buttons are made on each activation, filling the array that reset and
                // setView index.
                buttons[row][col] = new GameButton(rgroup_game_buttons, btn_area, this, row, col);
            }
        }
        reset();
        rgroup_timer = new RGroup(this, TIMER_MAX_SPRITES);
        for(int i = 0; i < TIMER_MAX_SPRITES; i++)
            new Sprite(rgroup_timer);
    }

    @Override
    public void setView(Engine.VBounds view_bounds) {
        super.setView(view_bounds);
        // Each cell gets a pitch of world width / colCount; for width 1.0 and 4 columns,
        // element_width is 0.23 and column 0 is centred at 0.115 + 0.01 = 0.125, column 1 at
        // 0.375. Rows use the same pitch, so the cells stay square.
        float element_width = getWorldBounds().width() / colCount - MARGIN;
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < colCount; col++) {
                float posX = col * (element_width + MARGIN) + element_width / 2.0f + MARGIN / 2.0f;
                float posY = row * (element_width + MARGIN) + element_width / 2.0f + MARGIN / 2.0f;
                buttons[row][col].setHalfWidth(element_width / 2.0f);
                buttons[row][col].setHalfHeight(element_width / 2.0f);
                buttons[row][col].pos().set(posX, posY);
            }
        }
        RectBounds worldBounds = getWorldBounds();
        world_top = worldBounds.top();
        world_right = worldBounds.right();
        // Pins the sound toggle to the top-right corner of the world.
        btn_sound.top(world_top);
        btn_sound.right(world_right);
        btn_sound.reset().move(btn_sound.pos());
    }

    public GameScreen() {
    }

    @Override
    protected void onBackPressed() {
        Engine.setActiveScreen("screen_Menu");
    }

    public void reset() {
        for(int row = 0; row < rowCount; row ++)
            for(int col = 0; col < colCount; col ++)
                buttons[row][col].deactivate();
        // Scrambling only by legal clicks means the position can always be undone by clicks; two
        // passes, each flipping a cell with chance one half.
        int rounds = 2;
        for(int i = 0; i < rounds; i ++)
            for(int row = 0; row < rowCount; row ++)
                for (int col = 0; col < colCount; col++)
                    if (Random.nextFloat() <= 0.5f)
                        buttons[row][col].clickWithoutCheck();
        // An all-dark result would be an instant win, so the scramble is repeated until at least
        // one cell is lit.
        if(isWin())
            reset();
        // The timer restarts with every new board.
        start_time = System.nanoTime();
        game_time = 0;
    }

    public GameButton getGameButton(int row, int col) {
        return buttons[row][col];
    }

    public int rows() {
        return buttons.length;
    }

    public int cols() {
        // The length check stops a zero-row grid from indexing buttons[0].
        return buttons.length != 0 ? (buttons[0].length) : 0;
    }

    private long start_time;
    private int game_time;

    private boolean isWin() {
        for(int row = 0; row < rowCount; row ++)
            for(int col = 0; col < colCount; col ++)
                if(buttons[row][col].isActive())
                    return false;
        return true;
    }

    public static enum GameState {
        GAME,
        THE_END //after winning
    }

    public void checkWin() {
        if(isWin()) {
            gameState = GameState.THE_END;
            msgWin.show();
        }
    }

    public boolean isGameActive() {
        return gameState == GameState.GAME;
    }

    public void onRetryPressed() {
        msgWin.hide();
        this.reset();
        // The state goes back to GAME after the new board is built, so cells accept taps again.
        gameState = GameState.GAME;
    }

    public static void setMxN(int m, int n) {
        rowCount = m;
        colCount = n;
    }

    @Override
    public void update(float delta) {
        if(isGameActive()) {
            // Nanoseconds are turned to whole elapsed seconds, truncated; the timer stops updating
            // once the game is won.
            game_time = (int) ((System.nanoTime() - start_time) * 1e-9f);
            // Index 9 puts the number right after "Seconds: ", which is nine characters long.
            font_1.print(rgroup_timer, timer.insert(9, game_time, true), 0.1f, 0.5f, world_top, Font.Align.CENTER);
        }
        super.update(delta);
    }

    public Sound getClick1() {
        return snd_click_1;
    }

    public boolean soundOn() {
        // A checked toggle means muted.
        return !btn_sound.isChecked();
    }
}
