package app.background;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import settings.AppSettings;

/**
 * "No" answer to the photo question. It keeps the photo and does not apply the background.
 */
class NegativeClickListener implements DialogInterface.OnClickListener {
    final ApplyClickListener applyListener;

    NegativeClickListener(ApplyClickListener applyClickListener) {
        this.applyListener = applyClickListener;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        // Here i is the dialog button identifier that Android passes in; the grid position is what
        // gets stored and returned as "selected".
        this.applyListener.fragment.editor.putInt("theme_no", this.applyListener.position);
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
