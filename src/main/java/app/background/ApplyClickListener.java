/*
 * Handles the Apply button of the fragment's apply dialog for one grid position. It shows a custom
 * toast and clears the color-code flag. When a photo is set, it then opens an alert whose Yes and
 * No buttons go to PositiveClickListener and NegativeClickListener; otherwise it applies the
 * background at once and hands the position back to the host. In every case it then commits the
 * shared editor, closes the apply dialog and bumps the click counter it shares with the fragment's
 * Cancel button.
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

class ApplyClickListener implements View.OnClickListener {
    /**
     * Index into the fragment's backgroundUris, as passed from the grid tap.
     */
    final int position;
    final BackgroundFragment fragment;
    final Dialog alertDialog;

    ApplyClickListener(BackgroundFragment backgroundFragment, int i, Dialog dialog) {
        this.fragment = backgroundFragment;
        this.position = i;
        this.alertDialog = dialog;
    }

    public void onClick(View view) {
        View inflate = this.fragment.getLayoutInflater().inflate(R.layout.layout_custom_toast, (ViewGroup) view.findViewById(R.id.lln_root_toast));
        ((CustomTextView) inflate.findViewById(R.id.textView8)).setText("Background Apply Successfully");
        Toast toast = new Toast(this.fragment.getContext());
        // Placed 150 px above the bottom edge.
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 150);
        toast.setView(inflate);
        toast.show();
        AppSettings.isBgApplied = true;
        AppSettings.isColorCodeChange = false;
        this.fragment.editor.putBoolean("isColorCodeChange", false);
        // The alert only shows the question and this method does not wait for it, so the commit,
        // dismissal and click count below run straight away.
        if (AppSettings.isPhotoSet) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.activity);
            builder.setCancelable(false);
            builder.setMessage(R.string.dialog_message).setPositiveButton("Yes", new PositiveClickListener(this)).setNegativeButton("No", new NegativeClickListener(this)).show();
        } else {
            this.fragment.applyBackground(this.position);
            if (AppSettings.useApply)
                this.fragment.editor.apply();
            else
                this.fragment.editor.commit();
            if (!this.fragment.standalone) {
                Intent intent = new Intent();
                intent.putExtra("selected", this.position);
                // The result is set only when the fragment is hosted for a result, not when it runs
                // standalone.
                this.fragment.activity.setResult(Activity.RESULT_OK, intent);
            }
        }
        // This write saves isColorCodeChange and, on the direct branch, the SelectedBgPath string
        // that applyBackground puts after its own commit.
        if (AppSettings.useApply) {
            this.fragment.editor.apply();
        } else {
            this.fragment.editor.commit();
        }
        this.alertDialog.dismiss();

        // Counts 1 and 2 across Apply here and Cancel in the fragment, so the second close of
        // either kind shows the ad and resets the count to 0.
        this.fragment.clickCount++;
        if(this.fragment.clickCount == 2)
        {
            this.fragment.clickCount = 0;
            this.fragment.adHelper.showAd();
        }

    }
}
