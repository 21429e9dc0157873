/*
 * Robolectric tests of pausing and resuming. Pausing with the game screen open writes a save file
 * that the screen's next load reads back, including an object whose save is empty. A save headed
 * by another version is ignored and deleted, and the screen loads from its asset. Resuming brings
 * a new GL context, so the menu is shown, the shader service and game texture are rebuilt, and the
 * texture cache holds only what the menu loaded.
 */
package com.prinetra.inversionem_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.prinetra.inversionem_free.game_screen.GameScreen;
import com.prinetra.inversionem_free.menu_screen.MenuScreen;

import glthread.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import welritor.dev.EngineCore.Engine;
import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.RShader;
import welritor.dev.EngineCore.SaveFileManager;
import welritor.dev.EngineCore.TextureMgr;

@RunWith(RobolectricTestRunner.class)
public class PauseTest {

    private final Device device = new Device();

    private void open3x3() {
        // Taps at the 3x3 button's position; the tests then expect the game screen to be open.
        device.tap(((ExtendedSprite) Device.object("sprite_btn_3_3")).pos());
    }

    private File save() {
        // The file written on pause and read by the game screen's next load.
        return device.activity.getFileStreamPath("screen_Game_all.sav");
    }

    private boolean loadedFromSave() {
        // Reads the loader's private flag by reflection.
        return (boolean) Device.field(SaveFileManager.DefaultLoader.class, "loadedFromSave", Device.loader());
    }

    @Test
    public void pauseSavesTheScreenWhichItsNextLoadReads() throws Exception {
        open3x3();
        ((ExtendedSprite) Device.object("sprite_btn_reset")).posX(0.3f);
        device.pause();
        List<String> lines = Files.readAllLines(save().toPath());
        // The first line is the file's version header; the GameScreen entry pairs class@name with
        // the screen's own save string.
        assertEquals("Version@1", lines.get(0));
        assertTrue(lines.contains("com.prinetra.inversionem_free.game_screen.GameScreen@screen_Game;SAVE_VERSION_1"));
        assertEquals(18, lines.size());

        // Resuming shows the menu again, so the game screen is opened once more to reach the load.
        device.resume();
        open3x3();
        assertTrue(loadedFromSave());
        // A delta of 0 demands the exact moved value, which only the save can supply.
        assertEquals(0.3f, ((ExtendedSprite) Device.object("sprite_btn_reset")).posX(), 0f);
    }

    public static class SavesNothing implements SaveFileManager.LoaderObject {
        @Override
        public void init(SaveFileManager.Loader loader, String save) {
            // An empty save must reach init as an empty string rather than being dropped.
            assertEquals("", save);
        }

        @Override
        public String getSave(SaveFileManager.Loader loader) {
            return "";
        }
    }

    @Test
    public void anObjectThatSavesNothingLoadsBack() {
        open3x3();
        // Registered after the screen is loaded, so only the save written on pause can bring it
        // back.
        Device.loader().addObject("nothing", new SavesNothing());
        device.pause();
        device.resume();
        open3x3();
        assertTrue(loadedFromSave());
        assertTrue(Device.object("nothing") instanceof SavesNothing);
    }

    @Test
    public void aSaveOfAnotherVersionIsDroppedForTheAsset() throws Exception {
        // A header of another version followed by a junk line.
        Files.write(save().toPath(), List.of("Version@0", "broken"));
        open3x3();
        assertTrue(Device.screen() instanceof GameScreen);
        assertFalse(loadedFromSave());
        assertFalse(save().exists());
    }

    @Test
    public void resumingBringsANewContextAndTheMenu() {
        open3x3();
        // Taken before the pause, to compare identity with what the new context builds.
        Object shader = Engine.getService(RShader.RSHADER_SERVICE_NAME);
        Object texture = TextureMgr.getTexture("screen_Game/game.png");
        device.pause();
        device.resume();
        assertTrue(Device.screen() instanceof MenuScreen);
        assertNotSame(shader, Engine.getService(RShader.RSHADER_SERVICE_NAME));
        // The cache map is read by reflection to check which paths were reloaded.
        Map<?, ?> textures = (Map<?, ?>) Device.field(TextureMgr.class, "textures", null);
        assertFalse(textures.containsKey("screen_Game/game.png"));
        assertTrue(textures.containsKey("screen_Menu/menu.png"));
        assertNotSame(texture, TextureMgr.getTexture("screen_Game/game.png"));
    }
}
