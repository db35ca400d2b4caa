package com.wallpaper.lighting.led.magical.activity;

import androidx.appcompat.app.AppCompatActivity;

/** The keyboard test screen, registered in the manifest and titled by its label. */
public class KeyboardTestActivity extends AppCompatActivity {
}
