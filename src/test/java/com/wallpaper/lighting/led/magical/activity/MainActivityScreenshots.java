package com.wallpaper.lighting.led.magical.activity;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start command (see README): launches MainActivity through its real lifecycle, taps each of
 * the four buttons and saves what the screen shows as target/screen-<name>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class MainActivityScreenshots {
    /**
     * Indexes match MainActivityTest.BUTTONS, so entry i names the screen that button i opens.
     */
    static final String[] NAMES = {"themes", "wallpapers", "notes", "settings"};

    @Test
    public void startAndShowEachScreen() throws Exception {
        // visible() attaches and lays out the decor view; without it the width and height are 0,
        // and createBitmap rejects a zero size.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        for (int screen = 0; screen < NAMES.length; screen++) {
            activity.findViewById(MainActivityTest.BUTTONS[screen]).performClick();
            // Image loads finish on background threads and post their results to the main looper;
            // the pager's scroll runs on the looper's clock.
            for (int i = 0; i < 20; i++) {
                // Twenty rounds give about 1 s of real time for background loads and 2 s of looper
                // time (20 × 100 ms).
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            save(activity.getWindow().getDecorView(), "target/screen-" + NAMES[screen] + ".png");
        }
    }

    static void save(View view, String path) throws IOException {
        // The bitmap matches the decor view's size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target/ must already exist or the
        // stream fails to open.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
