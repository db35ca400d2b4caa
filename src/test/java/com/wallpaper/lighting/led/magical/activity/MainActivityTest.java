/*
 * Checks that MainActivity opens on the themes screen and that each of the four buttons brings up
 * only its own screen, using for each screen one view that only that screen holds and testing
 * whether it is shown.
 */
package com.wallpaper.lighting.led.magical.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wallpaper.lighting.led.magical.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Index i here matches index i in CONTENT, and the screenshot test reuses this array.
     */
    static final int[] BUTTONS = {R.id.btnThemes, R.id.btnWallpapers, R.id.btnNotes, R.id.btnSettings};
    /** A view that only its own screen holds: the pager, the grid, the notes list, a settings button. */
    static final int[] CONTENT = {R.id.viewPager, R.id.wallpaperGrid, 0x7f0a0295, R.id.btnDisplay};

    @Test
    public void opensOnThemesAndEachButtonBringsItsScreenUp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertOnlyShown(activity, 0);
        // Visits screens 1, 2 and 3 and then returns to 0, so switching back to the first screen
        // is checked too.
        for (int screen : new int[]{1, 2, 3, 0}) {
            activity.findViewById(BUTTONS[screen]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertOnlyShown(activity, screen);
        }
    }

    static void assertOnlyShown(MainActivity activity, int screen) {
        for (int i = 0; i < CONTENT.length; i++) {
            // Each view must be shown exactly when its index is the chosen screen; the message
            // names both indices.
            assertEquals("screen " + i + " while " + screen + " is chosen", i == screen,
                    activity.findViewById(CONTENT[i]).isShown());
        }
    }
}
