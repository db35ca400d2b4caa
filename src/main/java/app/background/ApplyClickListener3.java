/*
 * Handles the OK button of the apply-background dialog. It shows a custom toast, marks a
 * background as applied in the static AppSettings flags and clears the color-code flag. It then
 * either applies the tapped grid position at once or, when a photo is already set, asks first
 * through an alert whose Yes and No listeners read this object's fragment and position. The apply
 * dialog is dismissed and an ad is shown in both cases, before that alert is answered.
 */
package app.background;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.wallpaper.lighting.led.magical.keyboard.R;
import com.wallpaper.lighting.led.magical.keyboard.common.CustomTextView;

import settings.AppSettings;

class ApplyClickListener3 implements View.OnClickListener {

    final Dialog dialog;
    final BackgroundPickerFragment fragment;
    final int position;

    ApplyClickListener3(BackgroundPickerFragment fragment, int position, Dialog dialog) {
        this.fragment = fragment;
        this.position = position;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {
        View inflate = fragment.getLayoutInflater().inflate(R.layout.toast_layout, (ViewGroup) view.findViewById(R.id.toast_layout_root));
        ((CustomTextView) inflate.findViewById(R.id.txtToast)).setText("Background Apply Successfully");
        Toast toast = new Toast(fragment.getContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 150);
        toast.setView(inflate);
        toast.show();
        AppSettings.isBgApplied = true;
        AppSettings.isColorCodeChange = false;
        this.fragment.prefsEditor.putBoolean("isColorCodeChange", false);

        // The alert cannot be cancelled, so the user must choose Yes or No, but onClick keeps
        // running past show() without waiting for the answer.
        if (AppSettings.isPhotoSet) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
            builder.setCancelable(false);
            builder.setMessage(R.string.preference_ChangePhotoAsBackground).setPositiveButton("Yes", new YesClickListener(this)).setNegativeButton("No", new NoClickListener(this)).show();
        } else {
            fragment.applyBackground(position);
            if (AppSettings.useApply) {
                fragment.prefsEditor.apply();

            } else {
                fragment.prefsEditor.commit();
            }
            if (!fragment.fromSettings) {
                Intent intent = new Intent();
                intent.putExtra("selected", position);
                // A result is returned only when the picker was not opened from settings.
                fragment.activity.setResult(Activity.RESULT_OK, intent);
            }
        }
        // Runs in both branches. It persists isColorCodeChange and, on the direct path, the
        // SelectedBgPath that applyBackground only staged on the editor.
        if (AppSettings.useApply) {
            fragment.prefsEditor.apply();
        } else {
            fragment.prefsEditor.commit();
        }

        dialog.dismiss();
        fragment.getAdManager().showAd();
    }


}
