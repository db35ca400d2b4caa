/*
 * Hosts WallpaperGridFragment and drives it as a user would: tap a grid image, answer the
 * confirmation dialog, then pick a screen from a list dialog. Results are read from the
 * WallpaperManager shadow, which keeps one bitmap per flag. One test checks that accepting sets
 * only the chosen screen and that rejecting sets nothing. The other checks that wide and tall
 * images are scaled to fit and centred, with black bars filling the rest.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.wallpaper.lighting.led.magical.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperGridFragmentTest {
    private AppCompatActivity activity;
    private GridView grid;
    private WallpaperManager wm;

    /**
     * Runs before each test, so every test starts with a new activity, fragment and grid.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new WallpaperGridFragment()).commitNow();
        grid = activity.findViewById(R.id.wallpaperGrid);
        wm = WallpaperManager.getInstance(activity);
    }

    /**
     * Clicks each item whose asset path matches. If none matches, nothing is clicked and the
     * returned dialog is whichever was shown last.
     */
    private AlertDialog tap(String name) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (grid.getAdapter().getItem(i).equals("backgroundwallpapers/" + name)) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idles the looper so the button's posted work finishes before the test goes on.
     */
    private void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * screen is the row picked in the choice list; flag selects which stored bitmap to return. In
     * these tests row 0 sets the system wallpaper and row 1 sets the lock one.
     */
    private Bitmap apply(String name, int screen, int flag) {
        press(tap(name), DialogInterface.BUTTON_POSITIVE);
        ListView choice = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choice.performItemClick(choice.getAdapter().getView(screen, null, choice), screen, screen);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(wm).getBitmap(flag);
    }

    @Test
    public void acceptSetsChosenScreenRejectChangesNothing() {
        // The view is made again for the kept fragment, as on return from the back stack.
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.getFragments().get(0);
        fm.beginTransaction().detach(fragment).commitNow();
        fm.beginTransaction().attach(fragment).commitNow();
        grid = activity.findViewById(R.id.wallpaperGrid);
        // The rebuilt view must still list all three wallpapers.
        assertEquals(3, grid.getCount());
        Bitmap lock = apply("wallpaper_green.png", 1, WallpaperManager.FLAG_LOCK);
        DisplayMetrics m = activity.getResources().getDisplayMetrics();
        // The stored bitmap has the screen's full size, not the source image's size.
        assertEquals(m.widthPixels, lock.getWidth());
        assertEquals(m.heightPixels, lock.getHeight());
        assertNull(shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals("Wallpaper set successfully!", ShadowToast.getTextOfLatestToast());

        press(tap("wallpaper_red.png"), DialogInterface.BUTTON_NEGATIVE);
        // The same instance means no new lock bitmap was set after the reject.
        assertSame(lock, shadowOf(wm).getBitmap(WallpaperManager.FLAG_LOCK));
        assertNull(shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    /** Wide (120x60) and tall (60x120) images fill the screen's width or height, centred on black. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageIsFittedAndCentredOnBlack() {
        // Pixel reads need the NATIVE graphics mode set on this test. The wide 2:1 image is scaled
        // to width w, so it is w/2 high, leaving bars of (h - w/2)/2 above and below. For a
        // 320x480 screen that is 160 rows of image and a bar of 160.
        Bitmap wide = apply("wallpaper_red.png", 0, WallpaperManager.FLAG_SYSTEM);
        int w = wide.getWidth(), h = wide.getHeight(), bar = (h - w / 2) / 2;
        int red = Color.rgb(0xd0, 0x30, 0x30), blue = Color.rgb(0x30, 0x50, 0xd0);
        // Samples sit a couple of pixels inside each bar and inside the image edge, away from the
        // blended boundary row.
        assertEquals(Color.BLACK, wide.getPixel(w / 2, bar - 2));
        assertEquals(red, wide.getPixel(0, bar + 2));
        assertEquals(red, wide.getPixel(w - 1, h - bar - 3));
        assertEquals(Color.BLACK, wide.getPixel(w / 2, h - bar + 1));

        Bitmap tall = apply("wallpaper_blue.png", 0, WallpaperManager.FLAG_SYSTEM);
        // The tall 1:2 image is scaled to height h, so it is h/2 wide, with side bars of (w -
        // h/2)/2.
        bar = (w - h / 2) / 2;
        assertEquals(Color.BLACK, tall.getPixel(bar - 2, h / 2));
        assertEquals(blue, tall.getPixel(bar + 2, 0));
        assertEquals(blue, tall.getPixel(w - bar - 3, h - 1));
        assertEquals(Color.BLACK, tall.getPixel(w - bar + 1, h / 2));
    }
}
