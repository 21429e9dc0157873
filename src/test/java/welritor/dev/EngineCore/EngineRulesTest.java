/*
 * Tests engine pieces directly, from their own package and through subclasses so that protected
 * members can be reached. It covers which input events reach the engine's queue, how an Area
 * splits, turns and saves texture regions, and how Chars writes numbers into a fixed buffer. It
 * also checks how save names follow the aspect ratio, what the loader rejects, how a Font lays out
 * glyphs, and how an RGroup passes a touch down. The last tests cover where a turned sprite can be
 * touched and whether line-ups match a sprite's own update. The Device built for each test starts
 * the app, so Device.screen() gives a live screen for new groups.
 */
package welritor.dev.EngineCore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import glthread.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {

    private final Device device = new Device();

    /**
     * msgs is a static Engine field holding input that waits for the next frame to handle it.
     */
    private static Collection<?> queue() {
        return (Collection<?>) Device.field(Engine.class, "msgs", null);
    }

    @Test
    public void onlyDownsUpsBackAndMenuReachTheEngine() {
        long now = SystemClock.uptimeMillis();
        // A move and a letter key never reach the queue, and the letter key's dispatch returns
        // false. Menu is taken and queued once, and the frame then drains it.
        device.activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10, 0));
        assertTrue(queue().isEmpty());
        assertFalse(device.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(queue().isEmpty());
        assertTrue(device.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertEquals(1, queue().size());
        device.frame();
        assertTrue(queue().isEmpty());
    }

    private static float[] frame(Area area, int frame) {
        float[] coords = new float[8];
        area.getTexCoords(coords, 0, frame);
        return coords;
    }

    @Test
    public void areasSplitIntoFramesTurnAndSaveRaw() {
        Area area = new Area();
        area.init(null, "SAVE_VERSION_1@0@0@1@0.5@ANGLE_0@NON_MIRROR@2@1");
        // The area spans x 0 to 1 and y 0 to 0.5, split into 2 frames across and 1 down, so frame
        // 1 is the right half, x 0.5 to 1.
        assertArrayEquals(new float[]{0.5f, 0.5f, 1, 0.5f, 1, 0, 0.5f, 0}, frame(area, 1), 0);
        Area copy = new Area();
        // Loading the text that getSave writes gives the same coordinates, so a save and load
        // round trip keeps the frame.
        copy.init(null, area.getSave(null));
        assertArrayEquals(frame(area, 1), frame(copy, 1), 0);

        Area turned = new Area(0, 0, 1, 1, Area.AngleMode.ANGLE_90, Area.MirrorMode.NON_MIRROR);
        // A quarter turn changes which corner of the region each vertex gets.
        assertArrayEquals(new float[]{0, 0, 0, 1, 1, 1, 1, 0}, frame(turned, 0), 0);
        // A version-1 string with too few fields and a string of another version both throw.
        assertThrows(RuntimeException.class, () -> new Area().init(null, "SAVE_VERSION_1@0@0@1@1"));
        assertThrows(RuntimeException.class, () -> new Area().init(null, "SAVE_VERSION_2@0@0@1"));
    }

    @Test
    public void charsWriteNumbersInPlace() {
        Chars chars = new Chars("Seconds: ", 14);
        // "Seconds: " is 9 characters, so numbers go in at index 9. Writing 7 after 120 leaves no
        // trailing 20, so insert ends the text right after the number.
        assertEquals("Seconds: 120", chars.insert(9, 120, true).toString());
        assertEquals("Seconds: 7", chars.insert(9, 7, true).toString());
        assertEquals("Seconds: -4", chars.insert(9, -4, true).toString());
        // 123456 would make 15 characters, one more than the capacity of 14, so it throws; adding
        // to a full 3-character Chars throws likewise.
        assertThrows(RuntimeException.class, () -> chars.insert(9, 123456, true));
        assertThrows(RuntimeException.class, () -> new Chars("abc", 3).add(new Chars("d")));
    }

    private static class Provider extends SaveFileManager.DefaultScreenProvider {
        String name(float aspect) {
            return getSaveName("screen", aspect);
        }
    }

    @Test
    public void theAspectTablePicksTheLargestEntryNotAbove() {
        Provider provider = new Provider();
        // Entries are named width_height. 0.6 matches 3/5 exactly, 0.9 falls to 3_4 (0.75), 2
        // falls to 432_240 (1.8), and 1.6 matches 16_10.
        assertEquals("3_5.sav", provider.name(0.6f));
        assertEquals("3_4.sav", provider.name(0.9f));
        assertEquals("432_240.sav", provider.name(2f));
        assertEquals("16_10.sav", provider.name(1.6f));
        // 0.5 lies below every entry and throws. 1 and 1.2 throw too, even though 3_4 lies below
        // them, so not every ratio above the smallest entry gets a name.
        assertThrows(RuntimeException.class, () -> provider.name(0.5f));
        assertThrows(RuntimeException.class, () -> provider.name(1f));
        assertThrows(RuntimeException.class, () -> provider.name(1.2f));
    }

    @Test
    public void theLoaderRefusesBadLinesAndUnknownNames() throws Exception {
        SaveFileManager.DefaultLoader loader = new SaveFileManager.DefaultLoader();
        // The second line names Area with the bare field a, and loading that file throws.
        // getObject of an unknown name throws the loader's own exception, and getName of an Area
        // that was never loaded throws.
        TextFile.createTextFile("bad_all.sav", List.of("Version@1", "welritor.dev.EngineCore.Area@a"));
        assertThrows(RuntimeException.class, () -> loader.load("bad_all.sav", "screen_Menu/all.sav"));
        assertThrows(SaveFileManager.DefaultLoader.LoaderObjectNotFoundException.class, () -> loader.getObject("nothing"));
        assertThrows(RuntimeException.class, () -> loader.getName(new Area()));
    }

    @Test
    public void fontsPlaceGlyphsAndSkipSpaces() {
        Screen screen = Device.screen();
        RGroup group = new RGroup(screen, 4);
        for (int i = 0; i < 4; i++)
            new Sprite(group);
        Font font = new Font("Fonts/font_1");
        font.print(group, "1 2", 0.1f, 0.5f, 1f, Font.Align.CENTER);
        // Four sprites are ready, but "1 2" uses two: the space takes none.
        assertEquals(2, group.getCurSprites());
        float[] one = device.pixelsOf(group.getSprite(0)), two = device.pixelsOf(group.getSprite(1));
        // The glyph pair's midpoint lies at x 0.5 and the first glyph's top at y 1, so 0.5 and 1
        // give the point the centred text hangs from. The second glyph lies right of the first.
        assertEquals(device.toPixels(0.5f, 0)[0], (one[0] + two[2]) / 2, 0.01f);
        assertEquals(device.toPixels(0, 1f)[1], one[1], 0.01f);
        assertTrue(two[0] > one[2]);
        assertThrows(RuntimeException.class, () -> font.print(group, "x", 0.1f, 0, 0, Font.Align.LEFT));
    }

    /**
     * Logs every sprite the group asks and takes the touch only when named middle.
     */
    private static class Catcher extends ExtendedSprite {
        final List<String> log;
        final String name;

        Catcher(RGroup group, String name, List<String> log) {
            super(group, new Area(0, 0, 1, 1));
            this.name = name;
            this.log = log;
        }

        @Override
        protected boolean onTouchDown(Vec2 touch, int pointerID) {
            log.add(name);
            return name.equals("middle");
        }
    }

    @Test
    public void groupsAskTheirLastSpriteFirstAndStopAtTheOneThatTakesIt() {
        RGroup group = new RGroup(Device.screen(), 3);
        List<String> log = new ArrayList<>();
        new Catcher(group, "first", log);
        new Catcher(group, "middle", log);
        new Catcher(group, "last", log);
        // The group asks last, then middle, and stops at middle, which takes the touch, so first
        // is never asked. The group holds 3 sprites, so a fourth sprite or a count of 4 throws.
        assertTrue(group.fireOnTouchDown(0));
        assertEquals(List.of("last", "middle"), log);
        assertThrows(RuntimeException.class, () -> new Sprite(group));
        assertThrows(RuntimeException.class, () -> group.setCurSprites(4));
    }

    @Test
    public void aTurnedScaledSpriteIsTouchedInsideItsOwnBox() {
        RGroup group = new RGroup(Device.screen(), 1);
        ExtendedSprite sprite = new ExtendedSprite(group, new Area(0, 0, 1, 1), 0.5f, 0.5f, 0.2f, 0.05f,
                (float) (Math.PI / 2), 2f, 0);
        // After the quarter turn the long side runs upward: 0.35 above the centre is inside, while
        // 0.45 above and 0.35 to the side are outside.
        assertTrue(sprite.isMe(new Vec2(0.5f, 0.85f)));
        assertFalse(sprite.isMe(new Vec2(0.85f, 0.5f)));
        assertFalse(sprite.isMe(new Vec2(0.5f, 0.95f)));
    }

    @Test
    public void lineUpsPlaceShiftedSpritesAsTheirOwnUpdateDoes() {
        RGroup group = new RGroup(Device.screen(), 2);
        ArrayList<ExtendedSprite> line = new ArrayList<>();
        for (int i = 0; i < 2; i++)
            line.add(new ExtendedSprite(group, new Area(0, 0, 1, 1), 0, 0, 0.1f, 0.1f, 0, 1, 0.05f));
        // coords is the vertex array that all the group's sprites write into.
        float[] coords = (float[]) Device.field(RGroup.class, "coords", group);
        Vec2 center = new Vec2(0.5f, 0.5f);
        List<Runnable> lineUps = List.of(() -> ExtendedSprite.verticalLineUp(line, center, 1),
                () -> ExtendedSprite.horizontalLineUp(line, center, 1),
                () -> ExtendedSprite.horizontalLineUpWithoutPosY(line, center, 0.8f));
        for (Runnable lineUp : lineUps) {
            lineUp.run();
            // Snapshot of what the line-up wrote; forcing each sprite's own update must rewrite
            // the same values.
            float[] laidOut = coords.clone();
            for (ExtendedSprite sprite : line) {
                sprite.setAutoUpdate(true);
                sprite.update(0);
            }
            assertArrayEquals(laidOut, coords, 1e-6f);
        }
    }
}
