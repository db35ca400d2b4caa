/*
 * Handles the apply button of the confirmation dialog for one grid position. It shows a custom
 * long toast, marks the background applied and clears the color-code flag. If a photo is set, an
 * alert asks whether to replace it and hands the answer to NeonYesClickListener or
 * NeonNoClickListener. Otherwise it applies at once and reports the position as the activity
 * result.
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

import com.wallpaper.lighting.led.magical.keyboard.common.CustomTextView;

import settings.AppSettings;

class NeonApplyClickListener implements View.OnClickListener {
    final BackgroundFragment3 fragment;
    final int position;
    final Dialog dialog;

    /**
     * The alert is shown without waiting for an answer, so the confirmation dialog is dismissed
     * and the ad shown here before Yes or No runs.
     */
    public void onClick(View view) {
        Toast toast = new Toast(this.fragment.getContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(this.fragment.getLayoutInflater().inflate(2131558461, (ViewGroup) view.findViewById(2131362082)));
        toast.setGravity(Gravity.BOTTOM, 0, 150);
        ((CustomTextView) toast.getView().findViewById(2131362670)).setText("Background Apply Successfully");
        toast.show();
        AppSettings.isBgApplied = true;
        AppSettings.isColorCodeChange = false;
        this.fragment.editor.putBoolean("isColorCodeChange", false);
        if (AppSettings.isPhotoSet) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.activity);
            builder.setCancelable(false);
            builder.setMessage(2131951616).setPositiveButton("Yes", new NeonYesClickListener(this)).setNegativeButton("No", new NeonNoClickListener(this)).show();
        } else {
            this.fragment.applyBackground(this.position);
            if (AppSettings.useApply) {
                this.fragment.editor.apply();
            } else {
                this.fragment.editor.commit();
            }
            if (!this.fragment.isEmbedded) {
                Intent intent = new Intent();
                intent.putExtra("selected", this.position);
                this.fragment.activity.setResult(Activity.RESULT_OK, intent);
            }
        }
        // This write also stores the isColorCodeChange value put above, on both paths.
        if (AppSettings.useApply) {
            this.fragment.editor.apply();
        } else {
            this.fragment.editor.commit();
        }
        this.dialog.dismiss();
        BackgroundFragment3.getAdHelper(this.fragment).showAd();
    }

    NeonApplyClickListener(BackgroundFragment3 backgroundFragment3, int i, Dialog dialog) {
        this.fragment = backgroundFragment3;
        this.position = i;
        this.dialog = dialog;
    }
}
