/*
 * Handles the apply button of the background confirm dialog. It shows a long custom toast, marks a
 * background as applied and clears the colour-code flag. If a photo is set, it asks a yes/no sync
 * question whose listeners reach back through this object for the fragment and position. Otherwise
 * it applies at once and posts the position as the activity result. The question is shown without
 * waiting, so the editor flush, dialog dismissal and ad below run before the user answers.
 */
package app.background;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.wallpaper.lighting.led.magical.keyboard.R;
import com.wallpaper.lighting.led.magical.keyboard.common.CustomTextView;

import settings.AppSettings;

class ApplyClickListener2 implements View.OnClickListener {
    final int position;
    final BackgroundFragment2 fragment;
    final Dialog dialog;

    ApplyClickListener2(BackgroundFragment2 fragment, int position, Dialog dialog) {
        this.fragment = fragment;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LayoutInflater inflater = fragment.getLayoutInflater();
        View layout = inflater.inflate(R.layout.view_custom_toast, (ViewGroup) v.findViewById(R.id.toast_layout_root));
        CustomTextView text = layout.findViewById(R.id.text);
        text.setText("Background Apply Successfully");
        Toast toast1 = new Toast(fragment.getContext());
        toast1.setDuration(Toast.LENGTH_LONG);
        // Places the toast 150 pixels above the bottom edge.
        toast1.setGravity(Gravity.BOTTOM, 0, 150);
        toast1.setView(layout);
        toast1.show();

        AppSettings.isBgApplied = true;
        AppSettings.isColorCodeChange = false;
        fragment.prefsEditor.putBoolean("isColorCodeChange", false);
        if (AppSettings.isPhotoSet) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
            builder.setCancelable(false);
            builder.setMessage(R.string.is_sync)
                    .setPositiveButton("Yes", new PositiveClickListener2(ApplyClickListener2.this))
                    .setNegativeButton("No", new NegativeClickListener2(ApplyClickListener2.this)).show();
        } else {
            fragment.applyBackground(position);
            // applyBackground queues SelectedBgPath without saving it, so this flush is what
            // writes it, together with isColorCodeChange.
            if (AppSettings.useApply) {
                fragment.prefsEditor.apply();
            } else {
                fragment.prefsEditor.commit();
            }
            // The result intent is set only when the fragment is not standalone, and "selected"
            // carries the grid position.
            if (!fragment.standalone) {
                Intent mIntent = new Intent();
                mIntent.putExtra("selected", position);
                fragment.activity.setResult(Activity.RESULT_OK, mIntent);
            }
        }

        // Runs on both paths; on the photo path it is the only flush before the user answers the
        // question.
        if (AppSettings.useApply) {
            fragment.prefsEditor.apply();
        } else {
            fragment.prefsEditor.commit();
        }
        dialog.dismiss();
        fragment.getAdLoader().showAd();
    }
}
