package android.app.wallpaper;

/**
 * Stand-in for the SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager names in its
 * methods; SDK 35 lacks it, so without it WallpaperManager cannot load in tests.
 */
public final class WallpaperDescription {
}
