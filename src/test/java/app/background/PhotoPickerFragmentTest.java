/*
 * Drives the photo picker fragment through Robolectric with native graphics. A host activity
 * carries the fragment, and the choose-photo button opens an options dialog. Its first row starts
 * a pick intent, and a simulated result sends a JPEG through orientation correction and size
 * reduction into DiyCustomActivity.tempPhotoFile. The crop activity then applies that photo to
 * AppSettings. host, tapChoosePhoto and tapRow must run in that order, since each works on what
 * the one before produced. Storage permissions are granted on the shadow application before the
 * tap; without them the fragment goes through Dexter and shows no dialog.
 */
package app.background;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;
import com.karumi.dexter.DexterActivity;
import com.wallpaper.lighting.led.magical.keyboard.R;
import com.wallpaper.lighting.led.magical.keyboard.activity.DiyCustomActivity;
import com.wallpaper.lighting.led.magical.keyboard.activity.PhotoCropActivity;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import settings.AppSettings;

/**
 * Native graphics mode is needed so Bitmap setPixel, compress and decode give real pixels and
 * sizes for the checks below.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerFragmentTest {
    /**
     * The two permissions granted before each tap; the denial test answers them with a two-element
     * result array in this same order.
     */
    static final String[] PERMS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Each test gets its own application, whose files dir holds the generated JPEGs and whose
     * content resolver shadow serves the registered streams.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** Records the fragment's own request codes. */
    public static class Picker extends PhotoPickerFragment {
        /**
         * Overwritten by every launch, so tests read it right after the launch they mean to check.
         */
        int code;

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            code = requestCode;
            // Still calls through so the shadow activity records the intent for
            // getNextStartedActivityForResult.
            super.startActivityForResult(intent, requestCode);
        }
    }

    /** A 40x20 JPEG, left half red, right half blue, with the given EXIF orientation. */
    static File jpeg(File file, int orientation) throws Exception {
        // 40 wide and 20 tall, so an orientation that turns by 90 degrees must come out 20 wide
        // and 40 tall.
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        // x runs over columns 0 to 19 and y over every row, which paints the whole left half red.
        for (int x = 0; x < 20; x++) for (int y = 0; y < 20; y++) b.setPixel(x, y, Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Full quality keeps JPEG colour error small enough for the 200 thresholds in
            // correctOrientationTurnsByExif.
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The orientation tag is added after compress, and saveAttributes rewrites the same file
        // in place.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    Picker host() {
        Picker f = new Picker();
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppSettings.initialize(a); // as the background tabs beside it do
        // commitNow creates the fragment's view at once, so requireView works as soon as host
        // returns.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    Dialog tapChoosePhoto(Picker f) {
        f.requireView().findViewById(R.id.btnChoosePhoto).performClick();
        // Runs the posted work from the click (the dialog, or the Dexter launch) before the latest
        // dialog is read; it stays null when none was shown.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    void tapRow(Dialog d, int row) {
        ListView list = d.findViewById(R.id.photo_options_list);
        // Builds a fresh row view and passes row as both position and id; row 0 starts the pick
        // and row 1 only closes the dialog.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void pickedPhotoIsTurnedCroppedAndApplied() throws Exception {
        shadowOf(app).grantPermissions(PERMS);
        Picker f = host();
        Dialog d = tapChoosePhoto(f);
        assertTrue(d.isShowing());
        assertEquals("Select Photo", ((android.widget.TextView) d.findViewById(R.id.photo_options_title)).getText().toString());

        tapRow(d, 0);
        assertFalse(d.isShowing());
        Activity host = f.requireActivity();
        IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The pick launch must come from the fragment itself with request code 98.
        assertEquals(98, f.code);

        Uri picked = Uri.parse("content://media/external/images/media/5");
        // The source is 40x20 and tagged ROTATE_90, and its bytes are served through the content
        // resolver for a content URI.
        byte[] bytes = Files.readAllBytes(jpeg(new File(app.getFilesDir(), "p.jpg"), ExifInterface.ORIENTATION_ROTATE_90).toPath());
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(bytes));
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        BitmapFactory.Options o = new BitmapFactory.Options();
        // The saved file decodes as 20 wide and 40 tall, which shows the turn was applied before
        // saving, and it is still a JPEG.
        BitmapFactory.decodeFile(DiyCustomActivity.tempPhotoFile.getPath(), o);
        assertEquals("image/jpeg", o.outMimeType);
        assertEquals(20, o.outWidth);
        assertEquals(40, o.outHeight);
        IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PhotoCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertTrue(crop.intent.hasExtra("flg"));
        // The crop launch follows on its own with request code 7 and carries the "flg" extra.
        assertEquals(7, f.code);

        PhotoCropActivity c = Robolectric.buildActivity(PhotoCropActivity.class, crop.intent).setup().get();
        // The crop screen shows the turned bitmap, so its height is 40.
        assertEquals(40, ((BitmapDrawable) ((ImageView) c.findViewById(R.id.photo_crop_image)).getDrawable()).getBitmap().getHeight());
        // isPhotoSet is static, so it is cleared first; the assert after apply then proves apply
        // set it.
        AppSettings.isPhotoSet = false;
        c.findViewById(R.id.photo_crop_apply).performClick();
        assertTrue(AppSettings.isPhotoSet);
        // Apply also persists the flag under "isPhotoSet" in the AppSettings.prefsName
        // preferences.
        assertTrue(app.getSharedPreferences(AppSettings.prefsName, 0).getBoolean("isPhotoSet", false));
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertTrue(c.isFinishing());
    }

    /** A photo four times the target size in each side is decoded at a quarter of it. */
    @Test
    public void largePhotoIsDecodedAtAReducedSize() throws Exception {
        shadowOf(app).grantPermissions(PERMS);
        Picker f = host();
        tapRow(tapChoosePhoto(f), 0);
        Activity host = f.requireActivity();
        IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        // The target size is screenWidth by screenHeight minus 100, and both sides are exact
        // multiples of four, so the expected quarter sizes w/4 and h/4 are whole numbers.
        int w = AppSettings.screenWidth * 4, h = (AppSettings.screenHeight - 100) * 4;
        File file = new File(app.getFilesDir(), "big.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The pixels don't matter here, only the encoded dimensions.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A file URI this time, so nothing is registered with the content resolver and the path is
        // read directly.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        BitmapFactory.Options o = new BitmapFactory.Options();
        // Reads only the header, enough to compare the dimensions without allocating the pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(DiyCustomActivity.tempPhotoFile.getPath(), o);
        assertEquals(w / 4, o.outWidth);
        assertEquals(h / 4, o.outHeight);
    }

    @Test
    public void denialCancelAndCancelledPickChangeNothing() throws Exception {
        Picker f = host();
        // Without granted permissions the tap shows no dialog, and the Dexter activity is started
        // instead.
        assertNull(tapChoosePhoto(f));
        // Dexter starts its activity through the application context, so the intent sits on the
        // application shadow and not on the host activity.
        Intent dexter = shadowOf(app).getNextStartedActivity();
        DexterActivity da = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        int denied = PackageManager.PERMISSION_DENIED;
        // Answers Dexter's own last permission request with its request code, denying both
        // entries.
        da.onRequestPermissionsResult(shadowOf(da).getLastRequestedPermission().requestCode, PERMS, new int[] {denied, denied});
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        // Clears the Dexter intent from the application queue before the next phase.
        shadowOf(app).clearNextStartedActivities();

        shadowOf(app).grantPermissions(PERMS);
        Dialog d = tapChoosePhoto(f);
        tapRow(d, 1);
        assertFalse(d.isShowing());
        // Row 1 closes the dialog without starting any activity.
        assertNull(shadowOf(f.requireActivity()).getNextStartedActivityForResult());

        tapRow(tapChoosePhoto(f), 0);
        IntentForResult pick = shadowOf(f.requireActivity()).getNextStartedActivityForResult();
        // A cancelled pick with null data must start no crop and write no temp photo.
        shadowOf(f.requireActivity()).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(f.requireActivity()).getNextStartedActivityForResult());
        assertFalse(DiyCustomActivity.tempPhotoFile.exists());
    }

    @Test
    public void correctOrientationTurnsByExif() throws Exception {
        File turned = jpeg(new File(app.getFilesDir(), "t.jpg"), ExifInterface.ORIENTATION_ROTATE_90);
        // BitmapFactory ignores the EXIF tag, so the raw 40x20 pixels are passed in beside the
        // file that carries the tag.
        Bitmap b = DiyCustomActivity.correctOrientation(turned, BitmapFactory.decodeFile(turned.getPath()));
        assertEquals(20, b.getWidth());
        assertEquals(40, b.getHeight());
        // A 90-degree clockwise turn moves the red left half to the top, so (10,5) is red and
        // (10,35) is blue; the thresholds allow for JPEG colour error.
        assertTrue(Color.red(b.getPixel(10, 5)) > 200 && Color.blue(b.getPixel(10, 35)) > 200);

        File upright = jpeg(new File(app.getFilesDir(), "u.jpg"), ExifInterface.ORIENTATION_NORMAL);
        Bitmap same = BitmapFactory.decodeFile(upright.getPath());
        // With NORMAL orientation the same bitmap instance comes back and no copy is made.
        assertSame(same, DiyCustomActivity.correctOrientation(upright, same));
    }

    @Test
    public void uriGivesAReadablePath() throws Exception {
        File file = new File(app.getFilesDir(), "f.jpg");
        // A file URI maps straight to its path, and the file need not exist for this.
        assertEquals(file.getPath(), AppSettings.getPathFromUri(app, Uri.fromFile(file)));

        Uri content = Uri.parse("content://media/external/images/media/9");
        byte[] bytes = {1, 2, 3, 4, 5};
        shadowOf(app.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(bytes));
        // A content URI needs prepareUri first; it copies the stream, and the path returned
        // afterwards points at that copy in the cache dir.
        AppSettings.prepareUri(app, content);
        File copy = new File(AppSettings.getPathFromUri(app, content));
        assertEquals(app.getCacheDir(), copy.getParentFile());
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
    }
}
