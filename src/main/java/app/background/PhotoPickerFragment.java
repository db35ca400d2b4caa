/*
 * Lets the user pick a photo from the gallery and passes it on to a crop screen. The choose button
 * calls requestStoragePermission on Android 6.0 and later, or showPickerDialog directly before
 * that; the dialog starts a gallery pick with request code 98. onActivityResult decodes the picked
 * image at a reduced size, passes it through DiyCustomActivity.correctOrientation, writes it as
 * JPEG to the shared temp photo file and starts PhotoCropActivity with code 7. Code 99 runs the
 * same steps on the temp file itself. The native ad in the layout loads when the view is created.
 */
package app.background;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.ads.nativetemplates.TemplateView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.wallpaper.lighting.led.magical.keyboard.R;
import com.wallpaper.lighting.led.magical.keyboard.activity.DiyCustomActivity;
import com.wallpaper.lighting.led.magical.keyboard.activity.PhotoCropActivity;
import com.wallpaper.lighting.led.magical.keyboard.common.AppContextHolder;
import com.wallpaper.lighting.led.magical.keyboard.common.OptionsDialog;
import com.wallpaper.lighting.led.magical.keyboard.common.ItemClickListener;

import adstyle.AdRequest;
import settings.AppSettings;
import ads.NativeAdLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerFragment extends Fragment {

    Activity activity;
    ArrayList photoUris = new ArrayList();
    ArrayList pickedUris = new ArrayList();
    int columnCount;
    int spacing;
    int imageSize;
    SharedPreferences preferences;
    SharedPreferences.Editor prefsEditor;
    /**
     * Sent to the crop screen as the flg extra.
     */
    boolean fromSettings = false;
    private int unusedCounter = 0;

    public PhotoPickerFragment() {
        // Required empty public constructor
    }


    /**
     * Asks for read and write storage together. The picker opens only when both are granted; a
     * denial leaves the screen unchanged and shows no message.
     */
    public void requestStoragePermission() {
        Dexter.withContext(AppContextHolder.appContext)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {

                // Continues the request when a rationale is due, so the system prompt appears
                // again without an explanation screen.
                token.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {


                // check if all permissions are granted or not
                if (report.areAllPermissionsGranted()) {

                    showPickerDialog();
                }
            }
        }).check();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showPickerDialog() {
        // The item handler compares the tapped label against these texts, so the strings here and
        // the checks below must change together.
        String[] options = {"Choose From Library", "Cancel"};
        OptionsDialog dialog = new OptionsDialog(getContext(), options);
        dialog.setTitleText("Select Photo").setTitleColor(this.getResources().getColor(R.color.color1)).setHeaderText("a").setFooterText("b").show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        dialog.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                try {
                    if (options[i].equals("Choose From Library")) {
                        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        // Request code 98 routes the result to the gallery branch of
                        // onActivityResult.
                        startActivityForResult(intent, 98);
                        dialog.dismiss();
                    } else if (options[i].equals("Cancel")) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    // Catches a failure to start the picker, for example when no app handles the
                    // pick intent.
                    Toast.makeText(getContext(), "Not Supported Device", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Only RESULT_OK is handled, so a cancelled pick or crop returns without doing anything. Codes
     * 98 and 99 both end by opening the crop screen; any other code, including the crop screen's
     * own 7, only logs a warning.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            Bitmap photo;
            File file;
            FileOutputStream fileOutputStream = null;
            if (requestCode == 98) {
                Uri data = intent.getData();
                // The picked content URI is resolved to a file path through AppSettings before
                // decoding.
                AppSettings.prepareUri(getContext(), data);
                String imagePath = AppSettings.getPathFromUri(getContext(), data);
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode, with inJustDecodeBounds set, reads only the image size
                    // into options and allocates no pixels, so the sample size can be chosen
                    // before the real decode.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);
                    // The target is the screen width by the screen height minus 100; on a 1080 by
                    // 1920 screen that target is 1080 by 1820.
                    options.inSampleSize = AppSettings.calculateInSampleSize(options, AppSettings.screenWidth, AppSettings.screenHeight - 100);
                    options.inJustDecodeBounds = false;
                    photo = DiyCustomActivity.correctOrientation(new File(imagePath), BitmapFactory.decodeFile(imagePath, options));
                    // Overwrites the temp photo file that onCreateView pointed at the app's
                    // private folder.
                    fileOutputStream = new FileOutputStream(DiyCustomActivity.tempPhotoFile);
                    // Quality 100 keeps the JPEG as close to the decoded bitmap as the format
                    // allows.
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, such as a null path, returns here before the crop screen is
                    // started.
                    return;
                } finally {
                    // Closes the stream if an exception came after it was opened; on the normal
                    // path the stream is already closed and closing it again has no effect.
                    try {
                        if (fileOutputStream != null) fileOutputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                // The crop screen opens only when the copy above succeeded. "flg" passes along
                // whether the picker came from settings.
                Intent intent2 = new Intent(getContext(), PhotoCropActivity.class);
                intent2.putExtra("flg", this.fromSettings);
                startActivityForResult(intent2, 7);
            } else if (requestCode != 99) {
                Log.w("msg", "Try Again !");
            } else {
                // Code 99 reprocesses the temp photo file in place: it decodes the file at the
                // reduced size, runs it through correctOrientation and writes it back to the same
                // file.
                try {
                    BitmapFactory.Options options2 = new BitmapFactory.Options();
                    options2.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(DiyCustomActivity.tempPhotoFile.getAbsolutePath(), options2);
                    options2.inSampleSize = AppSettings.calculateInSampleSize(options2, AppSettings.screenWidth, AppSettings.screenHeight - 100);
                    options2.inJustDecodeBounds = false;
                    file = DiyCustomActivity.tempPhotoFile;
                    photo = DiyCustomActivity.correctOrientation(file, BitmapFactory.decodeFile(file.getAbsolutePath(), options2));
                    // The stream opens only after decodeFile has finished reading the file, so
                    // writing over the same file here works.
                    fileOutputStream = new FileOutputStream(DiyCustomActivity.tempPhotoFile);
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                } finally {
                    try {
                        if (fileOutputStream != null) fileOutputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                Intent intent3 = new Intent(getContext(), PhotoCropActivity.class);
                intent3.putExtra("flg", this.fromSettings);
                startActivityForResult(intent3, 7);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_photo_picker, null);
        this.activity = getActivity();
        // Points the static temp photo path at this app's private files folder;
        // BackgroundPickerFragment sets the same path.
        DiyCustomActivity.tempPhotoFile = new File(requireActivity().getFilesDir(), "temp_photo.jpeg");
        // Same width bands as the background picker; for example, a 720-wide screen gets 12
        // columns, spacing 6 and size 430.
        if (AppSettings.screenWidth < 480) {
            this.columnCount = 5;
            this.spacing = 5;
            this.imageSize = 197;
        } else if (AppSettings.screenWidth < 700) {
            this.columnCount = 7;
            this.spacing = 5;
            this.imageSize = 290;
        } else {
            this.columnCount = 12;
            this.spacing = 6;
            this.imageSize = 430;
        }
        this.preferences = this.activity.getSharedPreferences(AppSettings.prefsName, Context.MODE_PRIVATE);
        this.prefsEditor = this.preferences.edit();
        ((LinearLayout) inflate.findViewById(R.id.btnChoosePhoto)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runtime permission requests exist from Android 6.0 (API 23); earlier versions
                // grant storage at install time, so the dialog opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestStoragePermission();
                } else {
                    showPickerDialog();
                }
            }
        });


        // An opaque white background behind the native ad template.
        AdRequest build = new AdRequest.AdRequestBuilder().setBackground(new ColorDrawable(Color.WHITE)).build();

        // The template and title views come from this fragment's own layout, and loadNativeAd
        // fills them.
        TemplateView template = inflate.findViewById(R.id.my_template);
        TextView title = inflate.findViewById(R.id.ad_title);

        // Load and show ad
        NativeAdLoader.loadNativeAd(getContext(), build, template, title);

        return inflate;
    }
}
