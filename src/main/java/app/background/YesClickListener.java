/*
 * Handles Yes on the prompt about replacing the current photo. It stores the grid position as
 * theme_no and clears isPhotoSet in both preferences and AppSettings. It then applies the
 * background at that position and, unless the picker was opened from settings, returns the
 * position to the host activity.
 */
package app.background;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import settings.AppSettings;

class YesClickListener implements DialogInterface.OnClickListener {


    final ApplyClickListener3 applyListener;

    YesClickListener(ApplyClickListener3 applyClick) {

        this.applyListener = applyClick;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        applyListener.fragment.prefsEditor.putInt("theme_no", applyListener.position);
        if (AppSettings.useApply) {
            applyListener.fragment.prefsEditor.apply();
        } else {
            applyListener.fragment.prefsEditor.commit();
        }
        applyListener.fragment.prefsEditor.putBoolean("isPhotoSet", false);
        AppSettings.isPhotoSet = false;
        if (AppSettings.useApply) {
            applyListener.fragment.prefsEditor.apply();
        } else {
            applyListener.fragment.prefsEditor.commit();
        }
        // The commit right after this call persists the SelectedBgPath that applyBackground leaves
        // staged on the editor.
        applyListener.fragment.applyBackground(applyListener.position);
        if (AppSettings.useApply) {
            applyListener.fragment.prefsEditor.apply();
        } else {
            applyListener.fragment.prefsEditor.commit();
        }
        if (!applyListener.fragment.fromSettings) {
            Intent intent = new Intent();
            intent.putExtra("selected", applyListener.position);
            applyListener.fragment.activity.setResult(Activity.RESULT_OK, intent);
        }

    }
}
