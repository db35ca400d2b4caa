package app.background;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import settings.AppSettings;

/**
 * "No" on the replace-photo prompt keeps the photo. Here i is the dialog button constant
 * (BUTTON_NEGATIVE, -2); theme_no and "selected" take the grid position.
 */
class NoClickListener implements DialogInterface.OnClickListener {


    final ApplyClickListener3 applyListener;

    NoClickListener(ApplyClickListener3 applyClick) {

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

        if (!applyListener.fragment.fromSettings) {
            Intent intent = new Intent();
            intent.putExtra("selected", applyListener.position);
            applyListener.fragment.activity.setResult(Activity.RESULT_OK, intent);
        }

    }
}
