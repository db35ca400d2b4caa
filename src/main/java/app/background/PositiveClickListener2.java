/*
 * Handles the Yes answer to the sync question. It stores the grid position as theme_no, clears the
 * photo flag in both prefs and AppSettings, applies the background through the fragment, then
 * posts the position as the activity result.
 */
package app.background;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import settings.AppSettings;

class PositiveClickListener2 implements DialogInterface.OnClickListener {
    final ApplyClickListener2 applyListener;

    PositiveClickListener2(ApplyClickListener2 applyListener) {
        this.applyListener = applyListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // theme_no holds the grid position here, as on the "No" path.
        applyListener.fragment.prefsEditor.putInt("theme_no", applyListener.position);
        if (AppSettings.useApply) {
            applyListener.fragment.prefsEditor.apply();
        } else {
            applyListener.fragment.prefsEditor.commit();
        }
        // Cleared in both the stored prefs and the AppSettings copy, so the two agree.
        applyListener.fragment.prefsEditor.putBoolean("isPhotoSet", false);
        AppSettings.isPhotoSet = false;
        if (AppSettings.useApply) {
            applyListener.fragment.prefsEditor.apply();
        } else {
            applyListener.fragment.prefsEditor.commit();
        }
        // applyBackground queues SelectedBgPath without saving it; the flush right after writes
        // it.
        applyListener.fragment.applyBackground(applyListener.position);
        if (AppSettings.useApply) {
            applyListener.fragment.prefsEditor.apply();
        } else {
            applyListener.fragment.prefsEditor.commit();
        }
        // The result intent is sent only when the fragment is not standalone.
        if (!applyListener.fragment.standalone) {
            Intent mIntent = new Intent();
            mIntent.putExtra("selected", applyListener.position);
            applyListener.fragment.activity.setResult(Activity.RESULT_OK, mIntent);
        }
    }
}
