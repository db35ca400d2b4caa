/*
 * Shows a grid of keyboard backgrounds and applies the one the user picks. The grid list
 * backgroundUris holds the bundled backgroundblank assets followed by files already saved under
 * the app's external giftheme folder, and grid positions index that list. A tap opens an apply
 * dialog with a native ad. ApplyClickListener and its alert listeners then call applyBackground,
 * which sets the background flags in AppSettings and the shared editor and, for an http entry,
 * downloads a PNG with Ion before loadBackgrounds rebuilds the list. onCreateView must run first,
 * since it sets activity, editor, adapter and adHelper.
 */
package app.background;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.TemplateView;
import com.wallpaper.lighting.led.magical.keyboard.R;
import com.wallpaper.lighting.led.magical.keyboard.activity.DiyCustomActivity;
import com.wallpaper.lighting.led.magical.keyboard.common.CustomTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import adstyle.AdRequest;
import settings.AppSettings;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.async.future.FutureCallback;
import ads.NativeAdLoader;

public class BackgroundFragment extends Fragment {

    GridView gridView;
    String baseName;
    String fileName;
    File pngFile;
    Activity activity;
    boolean standalone;
    SharedPreferences prefs;
    /**
     * Values put here reach disk only at the next apply or commit, chosen by AppSettings.useApply.
     */
    SharedPreferences.Editor editor;
    /**
     * Grid sizing picked from the screen width in onCreateView.
     */
    int rows, columns, itemHeight;
    BackgroundAdapter adapter;
    String[] backgroundAssets;
    String[] blankAssets;
    /**
     * Holds blank-asset URIs first, then absolute download paths; the adapter reads this field on
     * every call, so reassigning it in loadBackgrounds takes effect at the next redraw.
     */
    ArrayList backgroundUris = new ArrayList();
    /**
     * URIs from the background asset folder, kept out of the grid list, so they take no grid
     * position.
     */
    ArrayList assetUris = new ArrayList();
    boolean selectedFlag = false;
    /**
     * Created by applyBackground and dismissed by loadBackgrounds or the offline branch, so
     * loadBackgrounds relies on applyBackground having run first.
     */
    ProgressDialog progressDialog;

    public class BackgroundAdapter extends BaseAdapter {
        public BackgroundAdapter() {
        }

        @Override 
        public int getCount() {
            return backgroundUris.size();
        }

        @Override 
        public Object getItem(int position) {
            return backgroundUris.get(position);
        }

        @Override 
        public long getItemId(int position) {
            // The position doubles as the item id, since entries have no other key.
            return position;
        }

        @Override 
        public View getView(int position, View view, ViewGroup parent) {
            // A fresh item is inflated only when no recycled view is given; a reused view just
            // gets a new image.
            if (view == null)
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.background_item, parent, false);

            // Glide decodes at most 500 by 500 and shows the selected-item drawable until loading
            // ends; loading into a reused ImageView replaces the earlier request on it.
            Glide.with(requireContext()).load((String) backgroundUris.get(position)).
                    placeholder(R.drawable.selected_item_bg).
                    override(500, 500).
                    into((ImageView) view.findViewById(R.id.imgBackground));
            return view;
        }
    }

    /**
     * Returns the full path of each file in the giftheme folder; a missing folder makes listFiles
     * return null, and the list comes back empty.
     */
    private ArrayList listGiftThemePaths() {
        ArrayList assets = new ArrayList();
        String str = Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/giftheme";
        File[] listFiles = new File(str).listFiles();
        if (listFiles != null) {
            for (File file2 : listFiles) {
                assets.add(str + "/" + file2.getName());
            }
        }
        return assets;
    }

    /**
     * Works like listGiftThemePaths but on the gifthumb folder, and keeps only file names, not
     * full paths.
     */
    private ArrayList listGiftThumbNames() {
        String fileName = Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/gifthumb";
        ArrayList assets = new ArrayList();
        File[] listFiles = new File(fileName).listFiles();
        if (listFiles != null) {
            File[] files = listFiles;
            for (File file2 : files) {
                assets.add(file2.getName());
            }
        }
        return assets;
    }

    /**
     * Lists names inside the given folder of the APK's assets; needs activity from onCreateView.
     */
    private String[] listAssets(String path) throws IOException {
        return activity.getAssets().list(path);
    }

    /**
     * Creates the giftheme folder if absent and returns the target named after baseName, e.g.
     * baseName sky gives giftheme/sky.png, also keeping it in pngFile.
     */
    private File getPngFile() {
        File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/giftheme");
        if (!file.exists()) {
            file.mkdirs();
        }
        pngFile = new File(file.getPath() + File.separator + baseName + ".png");
        return pngFile;
    }

    @Override 
    public void onResume() {
        super.onResume();
    }

    @Override 
    public void onStart() {
        super.onStart();
    }

    /**
     * Builds the confirm dialog for one grid position; Apply goes to ApplyClickListener, and
     * Cancel closes it and counts toward the shared ad counter.
     */
    public void showApplyDialog(final int position) {
        final Dialog alertDialog = new Dialog(getContext());
        // The transparent window lets the custom layout draw its own shape; the title feature is
        // dropped before setContentView, as Android needs window features requested before content
        // is added.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.custome_background_dialog);
        // Not cancelable, so only the two buttons close it.
        alertDialog.setCancelable(false);
        ((CustomTextView) alertDialog.findViewById(R.id.txtTitle)).setText("Apply This Background ?");
        alertDialog.show();
        alertDialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();

                // Every second close of the dialog triggers the ad helper
                clickCount++;
                if (clickCount == 2) {
                    clickCount = 0;
                    adHelper.showAd();
                }
            }
        });
        alertDialog.findViewById(R.id.btnApply).setOnClickListener(new ApplyClickListener(this, position, alertDialog));

        // The native ad is requested after the dialog is on screen, into its template view on a
        // white background.
        AdRequest build = new AdRequest.AdRequestBuilder().setBackground(new ColorDrawable(Color.WHITE)).build();
        TemplateView templateView = alertDialog.findViewById(R.id.my_template);
        NativeAdLoader.loadNativeAd(getContext(), build, templateView, alertDialog.findViewById(R.id.Headline));
    }

    @Override 
    public void onStop() {
        super.onStop();
    }

   /**
    * Shared by Cancel here and Apply in ApplyClickListener; reaching 2 shows an ad and resets it.
    */
   int clickCount = 0;
   /**
    * Created in onCreateView, before any dialog can call it.
    */
   NativeAdLoader adHelper;

    /**
     * Rebuilds the grid list and the downloaded lists in AppSettings from the assets and the gift
     * folders, then closes the progress dialog and refreshes the grid.
     */
    public void loadBackgrounds() {
        // A new list is assigned rather than cleared; the adapter sees it at notifyDataSetChanged.
        backgroundUris = new ArrayList();
        AppSettings.downloadedThumbs = new ArrayList();
        AppSettings.downloadedBackgrounds = new ArrayList();

        try {
            blankAssets = listAssets("backgroundblank");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String str : blankAssets) {
            backgroundUris.add("file:///android_asset/backgroundblank/" + str);
        }

        try {
            backgroundAssets = listAssets("background");
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        for (String str2 : backgroundAssets) {
            assetUris.add("file:///android_asset/background/" + str2);
        }

        // Downloads follow the blank assets, so with 3 blank assets the first downloaded file sits
        // at position 3.
        AppSettings.downloadedThumbs = listGiftThumbNames();
        AppSettings.downloadedBackgrounds = listGiftThemePaths();
        backgroundUris.addAll(AppSettings.downloadedBackgrounds);

        progressDialog.dismiss();
        adapter.notifyDataSetChanged();

    }

    /**
     * Turns the static background on and GIF off, then resolves the entry at position: an http
     * entry is downloaded into giftheme, and any other entry becomes the selected path after the
     * list is reloaded.
     */
    public void applyBackground(int position) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AppSettings.isBgOn = true;
        AppSettings.isGifOn = false;
        editor.putBoolean("isBgOn", true);
        editor.putBoolean("isGifOn", false);
        // The on/off flags are written before any download starts.
        if (AppSettings.useApply)
            editor.apply();
        else
            editor.commit();
        // Example: an entry ending in /bg/sky.jpg gives fileName sky.jpg through File.getName, and
        // baseName sky.
        if (((String) backgroundUris.get(position)).startsWith("http")) {
            File file = new File((String) backgroundUris.get(position));
            this.fileName = file.getName();
            // A name with no dot after its first character leaves baseName at its earlier value.
            if (this.fileName.indexOf(".") > 0) {
                this.baseName = this.fileName.substring(0, this.fileName.lastIndexOf("."));
            }
            // Offline, nothing is downloaded and the progress dialog is closed at once.
            if (AppSettings.isNetworkAvailable(activity)) {
                // Remote background: download it into the giftheme folder, then reload the list
                AppSettings.downloadFile = getPngFile();
                // The selected path and name point at the file being written, and are set before
                // the download finishes.
                AppSettings.selectedBgPath = Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/giftheme/" + this.baseName + ".png";
                AppSettings.selectedBgName = this.baseName + ".png";
                // The remote file is requested as baseName.png whatever the entry's own extension,
                // and is written straight into downloadFile.
                Ion.with(requireContext()).load("http://assets.example/app/assets/android/hindikeyboard/bg/" + this.baseName + ".png")
                        .write(AppSettings.downloadFile)
                        .setCallback(new FutureCallback() {

                            @Override
                            public void onCompleted(Exception exception, Object result) {
                                onFileDownloaded(exception, (File) result);
                            }

                            // A failed download leaves no partial file and switches the
                            // background off again. The list is reloaded either way, which also
                            // closes the progress dialog.
                            public void onFileDownloaded(Exception e, File file) {
                                if (e != null)
                                    AppSettings.dropFailedDownload(editor);
                                loadBackgrounds();
                            }
                        });

            } else {
                progressDialog.dismiss();
            }
        } else if (!((String) backgroundUris.get(position)).startsWith("/storage")) {
            loadBackgrounds();
            AppSettings.selectedBgPath = (String) backgroundUris.get(position);
            if (AppSettings.useApply)
                editor.apply();
            else
                editor.commit();
        } else {
            loadBackgrounds();
            AppSettings.selectedBgPath = (String) backgroundUris.get(position);
            if (AppSettings.useApply)
                editor.apply();
            else
                editor.commit();
        }
        // Put after the writes above, so it reaches disk with the caller's next apply or commit;
        // on the offline branch the previous selectedBgPath is stored again.
        editor.putString("SelectedBgPath", AppSettings.selectedBgPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_background, null);
        activity = getActivity();
        adHelper = new NativeAdLoader(getActivity());

        // Points the DIY activity's temp photo at temp_photo.jpeg in the app's internal files
        // folder.
        DiyCustomActivity.tempPhotoFile = new File(requireActivity().getFilesDir(), "temp_photo.jpeg");
        // Example: a screen width of 600 falls in the middle band, giving 7 columns, 5 rows and
        // item height 290.
        if (AppSettings.screenWidth < 480) {
            columns = 5;
            rows = 5;
            itemHeight = 197;
        } else if (AppSettings.screenWidth < 700) {
            columns = 7;
            rows = 5;
            itemHeight = 290;
        } else {
            columns = 12;
            rows = 6;
            itemHeight = 430;
        }
        // A single editor is kept and shared by all the listener classes.
        prefs = activity.getSharedPreferences(AppSettings.prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
        try {
            blankAssets = listAssets("backgroundblank");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A recreated view starts the kept list afresh, so entries are not added twice.
        backgroundUris.clear();
        for (String str : blankAssets) {
            backgroundUris.add("file:///android_asset/backgroundblank/" + str);
        }

        try {
            backgroundAssets = listAssets("background");
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        for (String str2 : backgroundAssets) {
            assetUris.add("file:///android_asset/background/" + str2);
        }
          // Same list building as loadBackgrounds, without the progress dialog or refresh, since
          // the adapter is not created yet.
          AppSettings.downloadedThumbs = listGiftThumbNames();
          AppSettings.downloadedBackgrounds = listGiftThemePaths();
          backgroundUris.addAll(AppSettings.downloadedBackgrounds);

        AppSettings.initialize(activity);
        gridView = (GridView) view.findViewById(R.id.gridBackground);
        adapter = new BackgroundAdapter();
        gridView.setAdapter(adapter);

        // The tapped position is passed on unchanged, so it indexes backgroundUris directly.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long j) {
                showApplyDialog(i);
            }
        });

        return view;
    }
}
