package app.background;

import android.content.DialogInterface;
import android.content.Intent;

import settings.AppSettings;

/**
 * Keeps the photo background but still saves a theme number and returns a result.
 */
class BackgroundFragment3$ApplyClickListener$NoClickListener implements DialogInterface.OnClickListener {
    final BackgroundFragment3$ApplyClickListener listener;

    public void onClick(DialogInterface dialogInterface, int i) {
        // i here is the dialog button id (BUTTON_NEGATIVE, -2), not the grid position, so theme_no
        // and "selected" receive -2.
        this.listener.fragment.editor.putInt("theme_no", i);
        if (AppSettings.useApply) {
            this.listener.fragment.editor.apply();
        } else {
            this.listener.fragment.editor.commit();
        }
        if (!this.listener.fragment.isEmbedded) {
            Intent intent = new Intent();
            intent.putExtra("selected", i);
            this.listener.fragment.activity.setResult(-1, intent);
        }
    }

    BackgroundFragment3$ApplyClickListener$NoClickListener(BackgroundFragment3$ApplyClickListener applyClickListener) {
        this.listener = applyClickListener;
    }
}
