package com.wallpaper.lighting.led.magical.activity;

import androidx.appcompat.app.AppCompatActivity;

/** A settings screen, registered in the manifest and titled by its label. */
public class GeneralSettingActivity extends AppCompatActivity {
}
