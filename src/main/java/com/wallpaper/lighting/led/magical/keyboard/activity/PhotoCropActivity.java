/*
 * Shows the photo in DiyCustomActivity.tempPhotoFile. On Apply it records that a photo background
 * is set, both in AppSettings and in the shared preference file, then returns RESULT_OK to its
 * caller. tempPhotoFile must be set before this activity starts.
 */
package com.wallpaper.lighting.led.magical.keyboard.activity;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.wallpaper.lighting.led.magical.keyboard.R;

import settings.AppSettings;

/**
 * The crop screen of the photo tab: shows the picked photo (DiyCustomActivity.tempPhotoFile);
 * Apply makes it the keyboard background and returns RESULT_OK.
 */
public class PhotoCropActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_activity_crop);
        ImageView photo = findViewById(R.id.photo_crop_image);
        // Decoded at full size; no EXIF rotation is applied here.
        photo.setImageBitmap(BitmapFactory.decodeFile(DiyCustomActivity.tempPhotoFile.getAbsolutePath()));
        findViewById(R.id.photo_crop_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static flag is set together with the saved one, so code in this process sees
                // the change without reading the preferences again.
                AppSettings.isPhotoSet = true;
                SharedPreferences.Editor editor = getSharedPreferences(AppSettings.prefsName, MODE_PRIVATE).edit();
                editor.putBoolean("isPhotoSet", true);
                // AppSettings.useApply picks the asynchronous apply or the blocking commit.
                if (AppSettings.useApply) {
                    editor.apply();
                } else {
                    editor.commit();
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
