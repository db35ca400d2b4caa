/*
 * Hosts four top-level screens in one container and switches between them by showing and hiding
 * instead of replacing, so each fragment keeps its view and state. On first creation it adds all
 * four under the tags "screen0" to "screen3", with only the first visible. After recreation the
 * FragmentManager restores them, and the same tags are used to find them again. The order of
 * BUTTONS must match the screen indexes.
 */
package com.wallpaper.lighting.led.magical.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.wallpaper.lighting.led.magical.R;

import ui.NotesFragment;
import ui.SettingsFragment;
import ui.ThemesFragment;
import ui.WallpaperGridFragment;

/**
 * The launcher screen: buttons for Themes, Wallpapers, Notes and Settings over one container. The
 * four screens are added once and then shown or hidden, so each keeps its view and state.
 */
public class MainActivity extends AppCompatActivity {
    private static final int[] BUTTONS = {R.id.btnThemes, R.id.btnWallpapers, R.id.btnNotes, R.id.btnSettings};
    /**
     * Index i pairs with BUTTONS[i] and with the tag "screen" + i.
     */
    private final Fragment[] screens = new Fragment[BUTTONS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FragmentManager manager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            screens[0] = new ThemesFragment();
            screens[1] = new WallpaperGridFragment();
            screens[2] = new NotesFragment();
            screens[3] = new SettingsFragment();
            FragmentTransaction transaction = manager.beginTransaction();
            for (int i = 0; i < screens.length; i++) {
                // These tags are how the else branch finds the restored fragments after
                // recreation, so both places have to build them the same way.
                transaction.add(R.id.container, screens[i], "screen" + i);
                if (i > 0) {
                    transaction.hide(screens[i]);
                }
            }
            // commitNow attaches the fragments before onCreate goes on to wire the buttons.
            transaction.commitNow();
        } else {
            // Restored fragments keep their hidden or shown state, so nothing is shown again here.
            for (int i = 0; i < screens.length; i++) {
                screens[i] = manager.findFragmentByTag("screen" + i);
            }
        }
        for (int i = 0; i < BUTTONS.length; i++) {
            final int screen = i;
            findViewById(BUTTONS[i]).setOnClickListener(v -> showScreen(screen));
        }
    }

    /**
     * Shows one screen and hides the other three in one transaction; for example, screen 2 shows
     * Notes and hides indexes 0, 1 and 3.
     */
    private void showScreen(int screen) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < screens.length; i++) {
            if (i == screen) {
                transaction.show(screens[i]);
            } else {
                transaction.hide(screens[i]);
            }
        }
        transaction.commit();
    }
}
