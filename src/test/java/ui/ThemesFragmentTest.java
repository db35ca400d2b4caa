/*
 * Starts MainActivity and checks its Themes screen. Each of the eight tab titles must select the
 * matching page class in the ViewPager. The pager's pages must come back after the hosting
 * fragment's view is destroyed and made again. The DIY button must start its screen for a result
 * under the fragment's own request code 8. The keyboard button must start the keyboard test
 * screen.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.wallpaper.lighting.led.magical.R;
import com.wallpaper.lighting.led.magical.activity.KeyboardTestActivity;
import com.wallpaper.lighting.led.magical.activity.MainActivity;
import com.wallpaper.lighting.led.magical.keyboard.activity.DiyCustomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Field;
import java.util.ArrayDeque;

import app.background.BackgroundFragment;
import app.background.BackgroundFragment2;
import app.background.BackgroundFragment3;
import app.background.BackgroundPickerFragment;
import app.background.LiveBackgroundFragment;
import app.background.PhotoPickerFragment;
import app.background.ThemeGridFragment;
import themes.MyThemesFragment;

/** The Themes screen as MainActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class ThemesFragmentTest {
    /**
     * JUnit makes a new test-class instance per test method, so each test gets a freshly set-up
     * activity.
     */
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void eightTitledTabsSwitchToTheirPages() {
        // Paired by index with pages; each title is compared exactly with the tab's text.
        String[] titles = {"BACKGROUND", "FlOWER", "NEON", "LOVE", "MY THEMES", "KEYS", "MY PHOTO", "LIVE BACKGROUND"};
        Class<?>[] pages = {BackgroundFragment.class, BackgroundFragment2.class, BackgroundFragment3.class,
                BackgroundPickerFragment.class, MyThemesFragment.class, ThemeGridFragment.class,
                PhotoPickerFragment.class, LiveBackgroundFragment.class};
        ViewPager pager = activity.findViewById(R.id.viewPager);
        SmartTabLayout tabs = activity.findViewById(R.id.tabLayout);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(8, adapter.getCount());
        // Visits each index 0 to 7 once, out of order, so switches also jump between pages that
        // are not neighbours.
        for (int tab : new int[]{5, 2, 7, 0, 6, 1, 4, 3}) {
            assertEquals(titles[tab], ((TextView) tabs.getTabAt(tab)).getText().toString());
            tabs.getTabAt(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tab, pager.getCurrentItem());
            assertEquals(pages[tab], adapter.getItem(tab).getClass());
            assertTrue("page " + tab + " is the one shown", adapter.getItem(tab).getUserVisibleHint());
        }
    }

    @Test
    public void pagesShowAgainWhenTheViewIsMadeAgain() {
        FragmentManager fm = activity.getSupportFragmentManager();
        // The Themes fragment that MainActivity added under this tag.
        Fragment themes = fm.findFragmentByTag("screen0");
        // Child count before the view is rebuilt; the rebuilt pager must match it.
        int pages = ((ViewPager) activity.findViewById(R.id.viewPager)).getChildCount();
        assertTrue(pages > 0);
        // Detach destroys the fragment's view while keeping the instance; attach then creates a
        // new view.
        fm.beginTransaction().detach(themes).commitNow();
        fm.beginTransaction().attach(themes).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up again from the new view, because the earlier pager belonged to the destroyed
        // one.
        ViewPager pager = themes.requireView().findViewById(R.id.viewPager);
        assertEquals(pages, pager.getChildCount());
    }

    @Test
    public void diyButtonStartsTheDiyScreenForRequest8() throws Exception {
        activity.findViewById(R.id.diy_button).performClick();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DiyCustomActivity.class.getName(), started.intent.getComponent().getClassName());
        // The default passed is true, so this passes only if the extra is present and false.
        assertFalse(started.intent.getBooleanExtra("NotificationFlg", true));
        // The fragment manager keeps the fragment's own request code for the result it awaits.
        Field launched = FragmentManager.class.getDeclaredField("mLaunchedFragments");
        launched.setAccessible(true);
        Object info = ((ArrayDeque<?>) launched.get(activity.getSupportFragmentManager())).peekLast();
        Field requestCode = info.getClass().getDeclaredField("mRequestCode");
        requestCode.setAccessible(true);
        assertEquals(8, requestCode.getInt(info));
    }

    @Test
    public void keyboardButtonStartsTheKeyboardTestScreen() {
        activity.findViewById(R.id.keyboard_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeyboardTestActivity.class.getName(), started.getComponent().getClassName());
    }
}
