/*
 * Plays the game end to end on Device. Each test taps a size button on the menu to open a board,
 * sets a known pattern, then taps cells, keys and buttons. It checks the result through the cells'
 * states, the sound pool's recorded playbacks and the timer text. Cell state is read from both
 * isActive and the sprite's frame, so every check also covers what is drawn. Private fields such
 * as timer and start_time are reached by reflection, and moving start_time back makes time pass
 * without waiting. Each tap or key goes through the activity and is handled in the frame Device
 * draws right after it.
 */
package com.prinetra.inversionem_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.prinetra.inversionem_free.game_screen.GameButton;
import com.prinetra.inversionem_free.game_screen.GameScreen;
import com.prinetra.inversionem_free.menu_screen.MenuScreen;

import glthread.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.List;

import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.RGroup;
import welritor.dev.EngineCore.RectBounds;
import welritor.dev.EngineCore.Sound;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /**
     * JUnit builds a new PlayTest for each test, so each test gets its own Device, started on the
     * menu with one frame drawn.
     */
    private Device device = new Device();

    /**
     * Taps the menu's n-by-n button by its layout name. Device.object looks names up in the active
     * screen only, so this works only while the menu is showing; afterwards the game screen is
     * active.
     */
    private GameScreen open(int n) {
        device.tap(sprite("sprite_btn_" + n + "_" + n).pos());
        return (GameScreen) Device.screen();
    }

    private static ExtendedSprite sprite(String name) {
        return (ExtendedSprite) Device.object(name);
    }

    /**
     * Leaves lit only what a click on (row, col) lights on a blank board.
     */
    private static void deal(GameScreen game, int row, int col) {
        // Switching every cell off before the click leaves lit exactly the cells one click at
        // (row, col) changes, so a tap there clears the board, as win relies on.
        for (int r = 0; r < game.rows(); r++)
            for (int c = 0; c < game.cols(); c++)
                game.getGameButton(r, c).deactivate();
        game.getGameButton(row, col).clickWithoutCheck();
    }

    private static boolean[][] lit(GameScreen game) {
        boolean[][] lit = new boolean[game.rows()][game.cols()];
        for (int r = 0; r < game.rows(); r++)
            for (int c = 0; c < game.cols(); c++) {
                GameButton cell = game.getGameButton(r, c);
                lit[r][c] = cell.isActive();
                // A lit cell must show frame 1 and a dark one frame 0.
                assertEquals(lit[r][c] ? 1 : 0, Device.frameOf(cell));
            }
        return lit;
    }

    /**
     * Counts the cells whose state differs between two readings, which is how many cells a tap
     * flipped.
     */
    private static int flipped(boolean[][] before, boolean[][] after) {
        int count = 0;
        for (int r = 0; r < before.length; r++)
            for (int c = 0; c < before[r].length; c++)
                if (before[r][c] != after[r][c])
                    count++;
        return count;
    }

    private static boolean anyLit(GameScreen game) {
        for (boolean[] row : lit(game))
            for (boolean cell : row)
                if (cell)
                    return true;
        return false;
    }

    @SuppressWarnings("unchecked")
    private static List<ShadowSoundPool.Playback> playbacks() {
        // Sound keeps its SoundPool in a static field, hence the null object. Robolectric's shadow
        // of that pool records each play call in its playedSounds list, so the list's size counts
        // the sounds played.
        ShadowSoundPool pool = Shadow.extract(Device.field(Sound.class, "pool", null));
        return (List<ShadowSoundPool.Playback>) Device.field(ShadowSoundPool.class, "playedSounds", pool);
    }

    private static String timer(GameScreen game) {
        return Device.field(GameScreen.class, "timer", game).toString();
    }

    private static void startedSecondsAgo(GameScreen game, double seconds) {
        try {
            java.lang.reflect.Field start = GameScreen.class.getDeclaredField("start_time");
            start.setAccessible(true);
            // Moving start_time back by the given seconds in nanoseconds (5 becomes 5e9) makes the
            // next frame count that much elapsed time without waiting.
            start.setLong(game, System.nanoTime() - (long) (seconds * 1e9));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void eachMenuButtonOpensAScrambledBoardOfItsSize() {
        // Each pass ends with back to return to the menu, since the next open needs the menu's
        // buttons.
        for (int n = 2; n <= 5; n++) {
            GameScreen game = open(n);
            assertEquals("screen_Game", Device.name(game));
            assertEquals(n, game.rows());
            assertEquals(n, game.cols());
            assertTrue(anyLit(game));
            assertEquals("Seconds: 0", timer(game));
            // Cells are 1/n apart and the board fills 0 to 1 on both axes, so for n = 4 the first
            // cell's centre is at 0.125 and the last cell's centre y is at 0.875.
            float pitch = 1f / n;
            ExtendedSprite first = game.getGameButton(0, 0), last = game.getGameButton(n - 1, n - 1);
            assertEquals(pitch / 2, first.posX(), 1e-5f);
            assertEquals(pitch / 2, first.posY(), 1e-5f);
            assertEquals(1 - pitch / 2, last.posY(), 1e-5f);
            device.key(KeyEvent.KEYCODE_BACK);
        }
    }

    @Test
    public void aTapFlipsTheCellAndItsNeighboursAndClicks() {
        GameScreen game = open(3);
        deal(game, 2, 2);
        int clicks = playbacks().size();
        boolean[][] before = lit(game);
        device.tap(game.getGameButton(1, 1).pos());
        // Java evaluates arguments left to right, so flipped sees the old board first and before
        // then holds the new one. From the cross dealt at (2,2), a centre tap flips 5 cells, an
        // edge tap 4 and a corner tap 3. No step darkens every cell, so play never stops.
        assertEquals(5, flipped(before, before = lit(game)));
        device.tap(game.getGameButton(0, 1).pos());
        assertEquals(4, flipped(before, before = lit(game)));
        device.tap(game.getGameButton(0, 0).pos());
        assertEquals(3, flipped(before, before = lit(game)));
        assertEquals(clicks + 3, playbacks().size());
        // The first click recorded after these taps began is played at left volume 0.7.
        assertEquals(0.7f, playbacks().get(clicks).leftVolume, 0f);

        float[] cell = device.pixelsOf(game.getGameButton(1, 1));
        // Pressing on the centre cell and releasing at pixel (1, 1), away from it, must flip
        // nothing: a cell acts only when both press and release land on it.
        device.touch(true, 0, (cell[0] + cell[2]) / 2, (cell[1] + cell[3]) / 2);
        device.touch(false, 0, 1, 1);
        assertEquals(0, flipped(before, lit(game)));
    }

    @Test
    public void theCellOfAnotherPointerIsNotReleasedByThisOne() {
        GameScreen game = open(3);
        deal(game, 2, 2);
        boolean[][] before = lit(game);
        float[] cell = device.pixelsOf(game.getGameButton(1, 1));
        float x = (cell[0] + cell[2]) / 2, y = (cell[1] + cell[3]) / 2;
        // Pointer 1 presses the cell. Pointer 0 lifting at the same spot must not trigger it,
        // while pointer 1 lifting does, flipping the cross of 5.
        device.touch(true, 1, x, y);
        device.touch(false, 0, x, y);
        assertEquals(0, flipped(before, lit(game)));
        device.touch(false, 1, x, y);
        assertEquals(5, flipped(before, lit(game)));
    }

    private GameScreen win() {
        GameScreen game = open(3);
        // The dealt cross around the centre is flipped back by tapping the centre, which leaves
        // every cell dark.
        deal(game, 1, 1);
        device.tap(game.getGameButton(1, 1).pos());
        return game;
    }

    @Test
    public void clearingTheBoardShowsTheWinMessageAndStopsPlay() {
        GameScreen game = win();
        // With start_time 5 seconds back, a running timer would read 5 after the frame; the
        // Seconds: 0 checked below shows it stopped when the board was cleared.
        startedSecondsAgo(game, 5);
        device.frame();
        RectBounds world = game.getWorldBounds();
        ExtendedSprite msg = sprite("sprite_MsgWin"), retry = sprite("sprite_ButtonRetry");
        assertEquals(world.center.x, msg.posX(), 1e-5f);
        assertEquals(world.center.y, msg.posY(), 1e-5f);
        assertEquals(world.center.x, retry.posX(), 1e-5f);
        // The retry button's bottom edge sits 0.08 above the message's bottom edge.
        assertEquals(msg.bottom() + 0.08f, retry.bottom(), 1e-5f);
        assertEquals("Seconds: 0", timer(game));
        boolean[][] before = lit(game);
        // A cell tap after the win must change nothing.
        device.tap(game.getGameButton(0, 0).pos());
        assertEquals(0, flipped(before, lit(game)));
    }

    @Test
    public void retryHidesTheMessageAndDealsAgain() {
        GameScreen game = win();
        startedSecondsAgo(game, 5);
        // Retry is tapped while the timer would read 5; it still shows 0 afterwards, so the new
        // deal restarts it.
        device.tap(sprite("sprite_ButtonRetry").pos());
        assertTrue(anyLit(game));
        // The message no longer covers the world centre, where it was shown.
        assertFalse(sprite("sprite_MsgWin").isMe(game.getWorldBounds().center));
        assertEquals("Seconds: 0", timer(game));
        boolean[][] before = lit(game);
        device.tap(game.getGameButton(0, 0).pos());
        // A corner tap flipping 3 cells shows that play is live again.
        assertEquals(3, flipped(before, lit(game)));
    }

    @Test
    public void resetDealsANewBoardAndRestartsTheTimer() {
        GameScreen game = open(4);
        deal(game, 0, 0);
        startedSecondsAgo(game, 5);
        device.frame();
        // The timer counts from start_time, so setting it 5 seconds back reads Seconds: 5 on the
        // next frame.
        assertEquals("Seconds: 5", timer(game));
        device.tap(sprite("sprite_btn_reset").pos());
        assertTrue(anyLit(game));
        assertEquals("Seconds: 0", timer(game));
    }

    @Test
    public void theSoundToggleMutesTheClick() {
        GameScreen game = open(3);
        deal(game, 2, 2);
        ExtendedSprite sound = sprite("sprite_btn_sound");
        RectBounds world = game.getWorldBounds();
        // The sound toggle sits in the world's top-right corner.
        assertEquals(world.top(), sound.top(), 1e-5f);
        assertEquals(world.right(), sound.right(), 1e-5f);
        int clicks = playbacks().size();
        device.tap(sound.pos());
        // Frame 1 marks muted, and the cell tap that follows adds no playback. After a second
        // toggle (frame 0), the next tap adds exactly one.
        assertEquals(1, Device.frameOf(sound));
        device.tap(game.getGameButton(1, 1).pos());
        assertEquals(clicks, playbacks().size());
        device.tap(sound.pos());
        assertEquals(0, Device.frameOf(sound));
        device.tap(game.getGameButton(1, 1).pos());
        assertEquals(clicks + 1, playbacks().size());
    }

    @Test
    public void theTimerShowsWholeSecondsAtTheTop() {
        GameScreen game = open(2);
        startedSecondsAgo(game, 2.5);
        device.frame();
        // 2.5 seconds shows as 2: only whole seconds are written.
        assertEquals("Seconds: 2", timer(game));
        RGroup text = (RGroup) Device.field(GameScreen.class, "rgroup_timer", game);
        // The text uses nine sprites for the ten characters of Seconds: 2, because the space takes
        // no sprite.
        assertEquals("Seconds:2".length(), text.getCurSprites());
        float[] first = device.pixelsOf(text.getSprite(0)), last = device.pixelsOf(text.getSprite(8));
        assertEquals(0, first[1], 0.01f);
        // The first glyph's top is at pixel 0, and the midpoint between the first glyph's left and
        // the ninth's right is half the view width: the text is centred at the top.
        assertEquals(device.activity.getWindow().getDecorView().getWidth() / 2f, (first[0] + last[2]) / 2, 0.01f);
    }

    @Test
    public void backGoesToTheMenuAndThenQuits() {
        open(3);
        // Back on a board returns to the menu, menu on the menu changes nothing, and back on the
        // menu finishes the activity.
        device.key(KeyEvent.KEYCODE_BACK);
        assertTrue(Device.screen() instanceof MenuScreen);
        assertFalse(device.activity.isFinishing());
        device.key(KeyEvent.KEYCODE_MENU);
        assertTrue(Device.screen() instanceof MenuScreen);
        assertFalse(device.activity.isFinishing());
        device.key(KeyEvent.KEYCODE_BACK);
        assertTrue(device.activity.isFinishing());
    }
}
