/*
 * Handles Yes in the replace-photo alert: it records the position as theme_no and clears
 * isPhotoSet in both the preferences and AppSettings. It then applies the background and, when the
 * fragment is not embedded, reports the position as the activity result.
 */
package app.background;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import settings.AppSettings;

class NeonYesClickListener implements DialogInterface.OnClickListener {
    final NeonApplyClickListener listener;

    NeonYesClickListener(NeonApplyClickListener applyClickListener) {
        this.listener = applyClickListener;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        this.listener.fragment.editor.putInt("theme_no", this.listener.position);
        if (AppSettings.useApply) {
            this.listener.fragment.editor.apply();
        } else {
            this.listener.fragment.editor.commit();
        }
        this.listener.fragment.editor.putBoolean("isPhotoSet", false);
        AppSettings.isPhotoSet = false;
        if (AppSettings.useApply) {
            this.listener.fragment.editor.apply();
        } else {
            this.listener.fragment.editor.commit();
        }
        // applyBackground stages SelectedBgPath after its own writes, so the apply or commit just
        // below is what stores it.
        this.listener.fragment.applyBackground(this.listener.position);
        if (AppSettings.useApply) {
            this.listener.fragment.editor.apply();
        } else {
            this.listener.fragment.editor.commit();
        }
        if (!this.listener.fragment.isEmbedded) {
            Intent intent = new Intent();
            intent.putExtra("selected", this.listener.position);
            this.listener.fragment.activity.setResult(Activity.RESULT_OK, intent);
        }
    }
}
