/*
 * Robolectric tests for the four background-picker tabs. Each tab fragment is hosted in a bare
 * AppCompatActivity, and its grid is checked to list every asset of its folder plus one downloaded
 * file. The apply dialog is then driven through Cancel and Apply, while the AppSettings statics,
 * saved preferences, toast and activity result are checked. A second test covers both answers to
 * the question shown when a photo background is already set.
 */
package app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.wallpaper.lighting.led.magical.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import settings.AppSettings;

/** The four background tabs: grid, apply dialog (Cancel, Apply) and the replace-photo question. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTabsTest {
    /**
     * Set by host(); each call builds a new activity.
     */
    private AppCompatActivity activity;
    private SharedPreferences prefs;
    /**
     * Absolute path of an empty file put in the download folder the tabs scan; it is expected as
     * the grid's last entry.
     */
    private String downloaded;

    @Before
    public void setUp() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // App-specific external path ending in "giftheme"; the tabs are expected to list files
        // found here after the bundled assets.
        File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + pkg + "/giftheme");
        dir.mkdirs();
        downloaded = dir + "/rose.png";
        new File(downloaded).createNewFile();
        // The same preference file the tabs write, so the test can check what was saved.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppSettings.prefsName, 0);
    }

    /**
     * Runs queued main-looper work, such as posted dialog and fragment work, before the next
     * assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GridView host(Fragment fragment) {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow runs onCreateView at once, so the fragment's view, expected to be the GridView
        // itself, exists on return.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return (GridView) fragment.getView();
    }

    /** Taps a grid cell, then the given button of the apply dialog it opens; returns that dialog. */
    private Dialog tapAndPress(GridView grid, int position, int button) {
        // Calls the grid's item listener directly, with the position used as both index and id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
        // The latest dialog is taken to be the one this tap opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        idle();
        // Both the cancel and the apply button are expected to dismiss the dialog.
        assertFalse(dialog.isShowing());
        return dialog;
    }

    private void checkTab(Fragment fragment, String folder, int cancel, int apply) throws Exception {
        // isGifOn starts as true so the Apply step can show that applying a static background
        // turns it off.
        prefs.edit().putBoolean("isGifOn", true).commit();
        GridView grid = host(fragment);
        // The view is made again for the kept fragment, as on return from the back stack.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        idle();
        grid = (GridView) fragment.getView();
        // Asset names as packaged; the adapter has to list them in this same order.
        String[] assets = activity.getAssets().list(folder);
        ListAdapter adapter = grid.getAdapter();
        assertTrue(assets.length > 1);
        // One extra entry for the downloaded file: with 5 assets the count is 6 and the file sits
        // at index 5.
        assertEquals(assets.length + 1, adapter.getCount());
        for (int i = 0; i < assets.length; i++) {
            assertEquals("file:///android_asset/" + folder + "/" + assets[i], adapter.getItem(i));
        }
        assertEquals(downloaded, adapter.getItem(assets.length));

        tapAndPress(grid, 0, cancel);
        // Cancel must leave every background setting untouched and set no result beyond the
        // default RESULT_CANCELED.
        assertFalse(AppSettings.isBgOn || prefs.contains("isBgOn") || prefs.contains("SelectedBgPath"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // Applying the last index checks that it maps to the downloaded file's path and not to an
        // asset URL.
        tapAndPress(grid, assets.length, apply);
        // The toast's custom view is read as a ViewGroup whose first child is the message
        // TextView.
        TextView toast = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
        assertEquals("Background Apply Successfully", toast.getText().toString());
        assertTrue(AppSettings.isBgOn && prefs.getBoolean("isBgOn", false));
        assertFalse(AppSettings.isGifOn || prefs.getBoolean("isGifOn", true));
        assertEquals(downloaded, prefs.getString("SelectedBgPath", null));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent carries the tapped index under "selected".
        assertEquals(assets.length, shadowOf(activity).getResultIntent().getIntExtra("selected", -1));
    }

    @Test
    public void backgroundTabAppliesTappedEntry() throws Exception {
        checkTab(new BackgroundFragment(), "backgroundblank", R.id.btnCancel, R.id.btnApply);
    }

    @Test
    public void flowerTabAppliesTappedEntry() throws Exception {
        checkTab(new BackgroundFragment2(), "backgroundflower", R.id.btnCancel, R.id.iv_applyIcon);
    }

    @Test
    public void neonTabAppliesTappedEntry() throws Exception {
        checkTab(new BackgroundFragment3(), "backgroundneon", R.id.bgtab_neon_cancel, R.id.bgtab_neon_apply);
    }

    @Test
    public void loveTabAppliesTappedEntry() throws Exception {
        checkTab(new BackgroundPickerFragment(), "backgroundlove", R.id.btnApplyCancel_Material, R.id.btnApplyOK_Material);
    }

    @Test
    public void replacePhotoQuestionYesAppliesAndClearsPhotoNoKeepsIt() {
        // Each row pairs a tab with that tab's own apply button id.
        Object[][] tabs = {{new BackgroundFragment(), R.id.btnApply}, {new BackgroundFragment2(), R.id.iv_applyIcon},
                {new BackgroundFragment3(), R.id.bgtab_neon_apply}, {new BackgroundPickerFragment(), R.id.btnApplyOK_Material}};
        for (Object[] tab : tabs) {
            // Cleared each round, so values left by the previous tab cannot satisfy this tab's
            // checks.
            prefs.edit().clear().putBoolean("isPhotoSet", true).commit();
            GridView grid = host((Fragment) tab[0]);
            int apply = (Integer) tab[1];

            tapAndPress(grid, 1, apply);
            AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.dialog_message), shadowOf(question).getMessage().toString());
            // Negative answer: the photo stays set and no background is stored, yet theme_no and
            // the "selected" result already hold the tapped index 1.
            question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            assertTrue(AppSettings.isPhotoSet && prefs.getBoolean("isPhotoSet", false));
            assertFalse(AppSettings.isBgOn || prefs.contains("isBgOn") || prefs.contains("SelectedBgPath"));
            assertEquals(1, prefs.getInt("theme_no", -1));
            assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("selected", -1));

            // The same cell again, now answered with the positive button: the photo flag is
            // cleared and the tapped entry becomes the saved background.
            tapAndPress(grid, 1, apply);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertFalse(AppSettings.isPhotoSet || prefs.getBoolean("isPhotoSet", true));
            assertEquals(1, prefs.getInt("theme_no", -1));
            assertTrue(AppSettings.isBgOn && prefs.getBoolean("isBgOn", false));
            // The saved path must equal whatever the adapter lists at index 1.
            assertEquals(grid.getAdapter().getItem(1), prefs.getString("SelectedBgPath", null));
        }
    }
}
