/*
 * Hosts SettingsFragment in a bare AppCompatActivity and checks what each of its buttons starts.
 * The eight screen buttons must open their settings screens in the given order. Share must send
 * plain text with the store link through a chooser. Rate Now must open the market link, or the web
 * link when only that resolves. Feedback must compose mail, or show a toast when no app takes it.
 * Licences must load a bundled asset in a dialog. Every click idles the main looper before the
 * started intents are read.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.wallpaper.lighting.led.magical.R;
import com.wallpaper.lighting.led.magical.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * Set by the test before click or rateNow is used; both helpers depend on it.
     */
    private AppCompatActivity activity;

    /**
     * Idles the main looper after the click so that work the listener posts has run before the
     * test reads started activities, toasts or dialogs.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the rating dialog, presses its positive button and returns the intent that was started
     * next.
     */
    private Intent rateNow() {
        click(R.id.btnRate);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenScreensShareRateFeedbackAndLicences() throws Exception {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new SettingsFragment()).commitNow();
        ShadowActivity sa = shadowOf(activity);
        int[] ids = {R.id.btnDisplay, R.id.btnSound, R.id.btnSwipe, R.id.btnFontColor,
                R.id.btnFancyText, R.id.btnFontStyle, R.id.btnLanguage, R.id.btnGeneral};
        Class<?>[] screens = {DisplaySettingActivity.class, SoundSettingActivity.class,
                SwipeSettingActivity.class, FontColorSettingActivity.class, FancyTextActivity.class,
                FontStyleActivity.class, LanguageActivity.class, GeneralSettingActivity.class};
        // The ids and screens arrays are paired by index. getNextStartedActivity removes each
        // intent as it reads it, so every click must start exactly its own screen.
        for (int i = 0; i < ids.length; i++) {
            click(ids[i]);
            assertEquals(screens[i].getName(), sa.getNextStartedActivity().getComponent().getClassName());
        }

        // Built from the package name; the share text and the web fallback both use it.
        String store = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        click(R.id.btnShare);
        Intent chooser = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.linkaddtext) + "\n" + store,
                share.getStringExtra(Intent.EXTRA_TEXT));

        // With activity checking off, any intent starts whether or not something resolves it, so
        // the market link is tried first.
        assertEquals("market://details?id=" + activity.getPackageName(), rateNow().getDataString());
        // No app takes market: only the web link resolves, so Rate Now falls back to it.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(store));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web intent gets a resolver. With checkActivities on, starting the unresolved
        // market intent fails, which drives the fallback.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(store, rateNow().getDataString());
        // Switched off again so the next feedback click starts its intent unchecked.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        click(R.id.btnFeedback);
        Intent mail = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        // With no email app, feedback says so instead of crashing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.btnFeedback);
        assertEquals("No email app found", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        click(R.id.btnLicenses);
        AlertDialog licences = ShadowAlertDialog.getLatestAlertDialog();
        // The licences dialog's content view is the WebView.
        WebView page = (WebView) shadowOf(licences).getView();
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("file:///android_asset/licenses.html", url);
        // Strips the asset prefix and opens the file; a missing asset throws and fails the test.
        activity.getAssets().open(url.substring("file:///android_asset/".length())).close();
    }
}
