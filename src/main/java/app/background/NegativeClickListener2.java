package app.background;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import settings.AppSettings;

/**
 * The "No" choice stores flags only and does not apply the background. Here which is the button
 * constant DialogInterface.BUTTON_NEGATIVE (-2); theme_no and "selected" take the grid position.
 */
class NegativeClickListener2 implements DialogInterface.OnClickListener {
    /**
     * Holds the apply click that opened the question, for its position and fragment.
     */
    final ApplyClickListener2 applyListener;

    NegativeClickListener2(ApplyClickListener2 applyListener) {
        this.applyListener = applyListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stores the grid position as theme_no. The same value is sent as "selected" below.
        applyListener.fragment.prefsEditor.putInt("theme_no", applyListener.position);
        // This path never calls applyBackground or clears isPhotoSet. The photo stays the
        // background, and the next apply asks again.
        if (AppSettings.useApply) {
            applyListener.fragment.prefsEditor.apply();
        } else {
            applyListener.fragment.prefsEditor.commit();
        }
        if (!applyListener.fragment.standalone) {
            Intent mIntent = new Intent();
            mIntent.putExtra("selected", applyListener.position);
            // This replaces any result set on the activity earlier.
            applyListener.fragment.activity.setResult(Activity.RESULT_OK, mIntent);
        }
    }
}
