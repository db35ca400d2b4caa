package settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The app's shared settings: the preference file's name, the flags the background and photo
 * screens read and write, and the helpers they share.
 */
public class AppSettings {
    /**
     * Every screen opens its preferences under this name, so renaming it leaves earlier saved
     * settings unread.
     */
    public static String prefsName = "KeyboardSettings";
    /** Chooses SharedPreferences.Editor.apply over commit at every save. */
    public static boolean useApply = true;
    /**
     * Both stay 0 until initialize runs.
     */
    public static int screenWidth;
    public static int screenHeight;

    public static boolean isPhotoSet;
    public static boolean isColorCodeChange;
    public static boolean isBgApplied;
    public static boolean isBgOn;
    public static boolean isGifOn;

    public static ArrayList downloadedThumbs = new ArrayList();
    public static ArrayList downloadedBackgrounds = new ArrayList();
    public static File downloadFile;
    public static String selectedBgName;
    public static String selectedBgPath;

    /** Reads the screen size and the saved flags and background path. */
    public static void initialize(Activity activity) {
        // The sizes are in pixels for the display as it is oriented when this is called.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        SharedPreferences prefs = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        isPhotoSet = prefs.getBoolean("isPhotoSet", false);
        isBgOn = prefs.getBoolean("isBgOn", false);
        isGifOn = prefs.getBoolean("isGifOn", false);
        isColorCodeChange = prefs.getBoolean("isColorCodeChange", false);
        // The key's capitalisation differs from the field's name. The value is null when no
        // background path was ever saved.
        selectedBgPath = prefs.getString("SelectedBgPath", null);
    }

    public static boolean isNetworkAvailable(Activity activity) {
        // getActiveNetworkInfo returns null when there is no network, which is why the null check
        // below is needed.
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** After a failed background download: deletes the partial file and switches the background off. */
    public static void dropFailedDownload(SharedPreferences.Editor editor) {
        // downloadFile must be set before this is called.
        downloadFile.delete();
        // The in-memory flag and the stored flag are turned off together.
        isBgOn = false;
        editor.putBoolean("isBgOn", false);
        if (useApply) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * The largest power of two by which the image in options can be scaled down while both sides
     * stay at or above the requested size (and at least one pixel).
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Math.max keeps a zero request from doubling forever. Worked example: a 4320x8000 image
        // asked at 1080x2000 passes at 2 (2160, 4000) and at 4 (1080, 2000), fails at 8, and
        // returns 4.
        while (options.outWidth / (inSampleSize * 2) >= Math.max(reqWidth, 1)
                && options.outHeight / (inSampleSize * 2) >= Math.max(reqHeight, 1)) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private static File pickedImageCopy(Context context) {
        // The name is always the same, so each prepareUri call overwrites the copy left by the
        // previous pick.
        return new File(context.getCacheDir(), "picked_image");
    }

    /** A content: Uri has no readable path, so its image is copied into the app's cache first. */
    public static void prepareUri(Context context, Uri uri) {
        // file: and other schemes keep their own path, and nothing is copied.
        if (!"content".equals(uri.getScheme())) {
            return;
        }
        // Both streams are closed by try-with-resources, even when the copy fails.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(pickedImageCopy(context))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A failed copy is only logged; the path getPathFromUri returns may then lead to a
            // partial or absent file.
            e.printStackTrace();
        }
    }

    /** A file path for a picked image: a file: Uri's own path, or the copy prepareUri made. */
    public static String getPathFromUri(Context context, Uri uri) {
        // For a content: Uri, prepareUri must run first so that this path holds the image.
        return "content".equals(uri.getScheme()) ? pickedImageCopy(context).getPath() : uri.getPath();
    }
}
