/*
 * A cell of the board that flips itself and its four orthogonal neighbours when tapped. A press
 * counts only if it starts while the game is active and ends with the same pointer inside the
 * cell. The cell then inverts the cross through GameScreen's grid, plays a click if sound is on
 * and asks the screen to check for a win. GameScreen calls clickWithoutCheck to scramble the
 * board, and deactivate to clear it.
 */
package com.prinetra.inversionem_free.game_screen;

import welritor.dev.EngineCore.Area;
import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.RGroup;
import welritor.dev.EngineCore.Vec2;

public class GameButton extends ExtendedSprite {
    /*

Кнопка игры
Имеет позицию на поле, регистрирует события нажатия
и после нажатия инвертирует себя и соседние кнопки.
     */

    private int row;
    private int col;
    private boolean isPressed;
    /**
     * Pointer that started the press, so a touch from another finger cannot finish it.
     */
    private int pointerID;
    /**
     * Lit state; frame 1 is shown when true, frame 0 when false.
     */
    private boolean isActive;
    private GameScreen screen;

    public GameButton(RGroup rgroup, Area area, GameScreen screen, int row, int col) {
        super(rgroup, area);
        this.row = row;
        this.col = col;
        this.screen = screen;
        autoUpdate = true;
    }

    @Override
    protected boolean onTouchDown(Vec2 touch, int pointerID) {
        boolean result;
        // The touch is claimed only while the game is running, so cells ignore taps after a win.
        if (screen.isGameActive() && isMe(touch)) {
            this.pointerID = pointerID;
            isPressed = true;
            result = true;
        } else
            result = false;
        return result;
    }

    @Override
    protected boolean onTouchUp(Vec2 touch, int pointerID) {
        boolean result = false;
        if (isPressed && pointerID == this.pointerID) {
            isPressed = false;
            // Releasing outside the cell cancels the click but still consumes the event, because
            // the press belonged to this cell.
            if (isMe(touch)) {
                clickWithCheck();
            }
            result = true;
        }
        return result;
    }

    private void clickWithCheck() {
        // Example: the cell at (0,0) flips itself, (0,1) and (1,0), since the left and row-below
        // neighbours are out of range.
        clickWithoutCheck();
        if(screen.soundOn())
            screen.getClick1().play(0.7f);
        screen.checkWin();
    }

    /**
     * Flips without sound or win check so that reset can scramble the board silently.
     */
    public void clickWithoutCheck() {
        invert();
        invertLeft();
        invertRight();
        invertTop();
        invertBottom();
    }

    private void invertLeft() {
        if(col > 0)
            screen.getGameButton(row, col - 1).invert();
    }

    private void invertRight() {
        if(col < screen.cols() - 1)
            screen.getGameButton(row, col + 1).invert();
    }

    private void invertTop() {
        // Bound check against rows() keeps row + 1 inside the grid on the last row.
        if(row < screen.rows() - 1)
            screen.getGameButton(row + 1, col).invert();
    }

    private void invertBottom() {
        if(row > 0)
            screen.getGameButton(row - 1, col).invert();
    }

    private void invert() {
        isActive = !isActive;
        if(isActive)
            setFrameNum(1);
        else
            setFrameNum(0);
    }

    public void deactivate() {
        isActive = false;
        setFrameNum(0);
    }

    public boolean isActive() {
        return isActive;
    }
}
