package com.wallpaper.lighting.led.magical.keyboard.common;

import android.app.Application;
import android.content.Context;

/** The app's Application: keeps the application context for code that has no other context. */
public class AppContextHolder extends Application {
    /**
     * Null until Application.onCreate runs, then set once per process.
     */
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so holding it statically keeps no
        // activity alive.
        appContext = getApplicationContext();
    }
}
