/*
 * Handles No in the replace-photo alert: it records the position as theme_no and reports it as the
 * activity result, but never calls applyBackground, so isPhotoSet and the current background stay
 * as they were.
 */
package app.background;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import settings.AppSettings;

class NeonNoClickListener implements DialogInterface.OnClickListener {
    final NeonApplyClickListener listener;

    public void onClick(DialogInterface dialogInterface, int i) {
        // i here is the dialog button id (BUTTON_NEGATIVE, -2); theme_no and "selected" take the
        // grid position instead.
        this.listener.fragment.editor.putInt("theme_no", this.listener.position);
        if (AppSettings.useApply) {
            this.listener.fragment.editor.apply();
        } else {
            this.listener.fragment.editor.commit();
        }
        // The result is set only when the fragment is not embedded.
        if (!this.listener.fragment.isEmbedded) {
            Intent intent = new Intent();
            intent.putExtra("selected", this.listener.position);
            this.listener.fragment.activity.setResult(Activity.RESULT_OK, intent);
        }
    }

    NeonNoClickListener(NeonApplyClickListener applyClickListener) {
        this.listener = applyClickListener;
    }
}
