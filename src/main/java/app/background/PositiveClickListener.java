/*
 * Handles Yes on the alert ApplyClickListener shows when a photo is set. It stores the position as
 * theme_no, clears isPhotoSet in the preferences and AppSettings, and applies the chosen
 * background through the fragment. Unless the fragment runs standalone, it then returns the
 * position to the host activity as selected. Each preference change is written through apply or
 * commit, as AppSettings.useApply picks.
 */
package app.background;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import settings.AppSettings;

class PositiveClickListener implements DialogInterface.OnClickListener {
    final ApplyClickListener applyListener;

    PositiveClickListener(ApplyClickListener applyClickListener) {
        this.applyListener = applyClickListener;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        this.applyListener.fragment.editor.putInt("theme_no", this.applyListener.position);
        if (AppSettings.useApply) {
            this.applyListener.fragment.editor.apply();
        } else {
            this.applyListener.fragment.editor.commit();
        }
        this.applyListener.fragment.editor.putBoolean("isPhotoSet", false);
        AppSettings.isPhotoSet = false;
        if (AppSettings.useApply) {
            this.applyListener.fragment.editor.apply();
        } else {
            this.applyListener.fragment.editor.commit();
        }
        this.applyListener.fragment.applyBackground(this.applyListener.position);
        // This write also saves the SelectedBgPath that applyBackground puts after its own commit.
        if (AppSettings.useApply) {
            this.applyListener.fragment.editor.apply();
        } else {
            this.applyListener.fragment.editor.commit();
        }
        if (!this.applyListener.fragment.standalone) {
            Intent intent = new Intent();
            intent.putExtra("selected", this.applyListener.position);
            this.applyListener.fragment.activity.setResult(Activity.RESULT_OK, intent);
        }
    }
}
