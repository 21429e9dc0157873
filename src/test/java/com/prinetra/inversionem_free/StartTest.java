/*
 * Checks that the app opens on the menu screen, with its four size buttons centred across and
 * stacked with equal gaps.
 */
package com.prinetra.inversionem_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prinetra.inversionem_free.menu_screen.MenuScreen;

import glthread.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.RectBounds;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * MenuScreen lists 5x5 first, and verticalLineUp places the first sprite lowest in the world,
     * whose y grows upward: 2x2 shows at the top.
     */
    @Test
    public void opensOnTheMenuWithItsButtonsCentredAndEvenlySpaced() {
        new Device();
        assertTrue(Device.screen() instanceof MenuScreen);
        assertEquals("screen_Menu", Device.name(Device.screen()));
        RectBounds world = Device.screen().getWorldBounds();
        float s = ((ExtendedSprite) Device.object("sprite_btn_5_5")).height();
        // Four buttons of the 5x5 button's height leave the rest of the world height for five
        // equal gaps: one below, three between and one above. For example, height 1 and s 0.1 give
        // a gap of 0.12.
        float gap = (world.height() - 4 * s) / 5;
        String[] order = {"sprite_btn_5_5", "sprite_btn_4_4", "sprite_btn_3_3", "sprite_btn_2_2"};
        for (int i = 0; i < order.length; i++) {
            ExtendedSprite button = (ExtendedSprite) Device.object(order[i]);
            assertEquals(world.center.x, button.posX(), 1e-5f);
            // Button i is centred one gap plus half a button above the bottom, then i more steps
            // of button height plus gap.
            assertEquals(world.bottom() + gap + s / 2 + i * (s + gap), button.posY(), 1e-5f);
        }
    }
}
