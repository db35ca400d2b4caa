package com.wallpaper.lighting.led.magical.keyboard.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * The DIY keyboard screen, started from the Themes screen. It also holds the photo file that the
 * photo screens share and the EXIF orientation fix they apply to it.
 */
public class DiyCustomActivity extends AppCompatActivity {
    /**
     * Must be set before PhotoCropActivity starts, because its onCreate decodes this file at once.
     */
    public static File tempPhotoFile;

    /** Turns the bitmap upright by the orientation recorded in the file's EXIF data. */
    public static Bitmap correctOrientation(File file, Bitmap bitmap) throws IOException {
        // A file without an orientation tag reads as ORIENTATION_NORMAL and is returned unchanged.
        int orientation = new ExifInterface(file.getAbsolutePath())
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int degrees;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            degrees = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            degrees = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            degrees = 270;
        } else {
            // Normal, flipped and transposed orientations land here and return the very same
            // bitmap, not a copy.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // For example, a 40x20 bitmap tagged ROTATE_90 comes back as a new 20x40 bitmap, and the
        // source bitmap is left as it was.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
