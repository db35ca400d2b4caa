/*
 * Shows a grid of background images and applies the one the user picks. The grid lists the bundled
 * backgroundflower assets first, then image files in the app's giftheme folder under external
 * storage. Tapping a cell opens a confirm dialog that carries a native ad; its apply button hands
 * off to ApplyClickListener2, which calls applyBackground. applyBackground records the choice in
 * AppSettings and in a preferences editor shared with the listeners, then downloads a remote image
 * into giftheme or uses the local path. loadBackgrounds then rescans the sources, closes the
 * progress dialog and refreshes the grid.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.ads.nativetemplates.TemplateView;
import com.wallpaper.lighting.led.magical.keyboard.R;
import com.wallpaper.lighting.led.magical.keyboard.activity.DiyCustomActivity;
import com.wallpaper.lighting.led.magical.keyboard.common.CustomTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import ads.NativeAdLoader;
import adstyle.AdRequest;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import settings.AppSettings;

public class BackgroundFragment2 extends Fragment {
    BackgroundAdapter adapter;
    Activity activity;
    String fileName;
    String baseName;
    File pngFile;
    /**
     * One editor, shared with the apply listeners: puts pile up until an apply or commit writes
     * them all, and AppSettings.useApply chooses which of the two is used.
     */
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    int columnCount, rowCount, itemHeight;
    ProgressDialog progressDialog;
    GridView backgroundGrid;
    boolean standalone;
    /**
     * Grid source, with flower asset URLs first and giftheme file paths after them; a grid
     * position is an index into this list.
     */
    ArrayList backgroundPaths = new ArrayList();
    ArrayList assetPaths = new ArrayList();
    String[] flowerFiles, backgroundFiles;
    boolean initialized = false;
    private NativeAdLoader adLoader;

    NativeAdLoader getAdLoader() {
        return adLoader;
    }

    /**
     * Returns the full paths of the giftheme folder's entries. A missing or unreadable folder
     * makes listFiles return null, which gives an empty list; entry order is whatever listFiles
     * returns.
     */
    private ArrayList listGiftThemes() {
        ArrayList listfiles = new ArrayList();

        String targetPath = Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/giftheme";


        File targetDirector = new File(targetPath);
        File[] files = targetDirector.listFiles();

        if (files != null) {
            for (File file : files) {
                listfiles.add(targetPath + "/" + file.getName());
            }
        }


        return listfiles;
    }

    /**
     * Unlike listGiftThemes, this collects bare file names from gifthumb, not full paths.
     */
    private ArrayList listGiftThumbs() {
        ArrayList listfiles = new ArrayList();

        String targetPath = Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/gifthumb";


        File targetDirector = new File(targetPath);
        File[] files = targetDirector.listFiles();

        if (files != null) {
            for (File file : files) {
                listfiles.add(file.getName());
            }
        }
        return listfiles;
    }


    /**
     * Returns names relative to path, without the folder prefix, so callers add it. Needs activity
     * to be set, which onCreateView does before its first call.
     */
    private String[] listAssets(String path) throws IOException {
        return activity.getAssets().list(path);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public void showApplyDialog(final int position) {
        final Dialog dialog = new Dialog(getContext());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_grid);
        // Not cancelable, so only Cancel or the apply icon close it, and both of them also show an
        // ad.
        dialog.setCancelable(false);
        ((CustomTextView) dialog.findViewById(R.id.txtApplyTheme)).setText("Apply This Background ?");
        dialog.show();
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                adLoader.showAd();
            }
        });
        // The listener keeps this dialog so it can dismiss it after applying, and keeps the
        // position to index backgroundPaths.
        dialog.findViewById(R.id.iv_applyIcon).setOnClickListener(new ApplyClickListener2(BackgroundFragment2.this, position, dialog));
        AdRequest templateStyle = new AdRequest.AdRequestBuilder().setBackground(new ColorDrawable(Color.WHITE)).build();
        TemplateView template = (TemplateView) dialog.findViewById(R.id.my_template);
        TextView adTitle = (TextView) dialog.findViewById(R.id.adTitle);
        // Fills the native ad template inside the dialog, styled with a white background, after
        // the dialog is already showing.
        NativeAdLoader.loadNativeAd(getContext(), templateStyle, template, adTitle);
    }

    /**
     * Rebuilds the grid list and the thumb and background lists in AppSettings from the assets and
     * giftheme. It dismisses progressDialog, so it must run only after applyBackground has created
     * one, as every call here does.
     */
    public void loadBackgrounds() {
        // A new list replaces the old one rather than clearing it; the adapter still sees it
        // because it reads the field on each call.
        backgroundPaths = new ArrayList();
        AppSettings.downloadedThumbs = new ArrayList();
        AppSettings.downloadedBackgrounds = new ArrayList();
        try {
            // If listing throws, flowerFiles keeps the array from the previous listing.
            flowerFiles = listAssets("backgroundflower");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String innerFileName : flowerFiles) {
            backgroundPaths.add("file:///android_asset/backgroundflower/" + innerFileName);
        }

        try {
            backgroundFiles = listAssets("background");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String innerFileName : backgroundFiles) {
            assetPaths.add("file:///android_asset/background/" + innerFileName);
        }
        AppSettings.downloadedThumbs = listGiftThumbs();
        AppSettings.downloadedBackgrounds = listGiftThemes();

        // Example: 4 flower assets and 2 giftheme files give 6 cells, positions 0 to 3 for the
        // assets and 4 and 5 for the files.
        backgroundPaths.addAll(AppSettings.downloadedBackgrounds);
        progressDialog.dismiss();
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void applyBackground(int position) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AppSettings.isBgOn = true;
        AppSettings.isGifOn = false;
        prefsEditor.putBoolean("isBgOn", true);
        prefsEditor.putBoolean("isGifOn", false);
        if (AppSettings.useApply) {
            prefsEditor.apply();
        } else {
            prefsEditor.commit();
        }
        if (((String) backgroundPaths.get(position)).startsWith("http")) {
            // Example: an entry ending in "/bg/rose.jpg" gives fileName "rose.jpg"; the dot is at
            // index 4, so baseName becomes "rose" and the download is saved as rose.png.
            fileName = new File((String) backgroundPaths.get(position)).getName();
            // A name with no dot, or one that starts with a dot, leaves baseName as the previous
            // call set it.
            if (fileName.indexOf(".") > 0) {
                baseName = this.fileName.substring(0, this.fileName.lastIndexOf("."));
            }
            // The download runs only when isNetworkAvailable returns true for this activity;
            // otherwise the progress dialog is closed at once.
            if (AppSettings.isNetworkAvailable(activity)) {
                AppSettings.downloadFile = getPngFile();
                // Points to the same file the download writes, and is set before the download
                // finishes.
                AppSettings.selectedBgPath = Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/giftheme/" + baseName + ".png";
                AppSettings.selectedBgName = baseName + ".png";
                Ion.with(requireContext()).load("http://assets.example/app/assets/android/hindikeyboard/bg/" + baseName + ".png").write(AppSettings.downloadFile).setCallback(new FutureCallback() {
                    @Override
                    public void onCompleted(Exception e, Object o) {
                        // The future's result is the file it wrote to, so it is cast to File.
                        onDownloadComplete(e, (File) o);
                    }

                    // When e is non-null, the partial file is deleted and the background is
                    // switched off again. Either way, the grid picks up whatever now sits in
                    // giftheme.
                    public void onDownloadComplete(Exception e, File file) {
                        if (e != null) {
                            AppSettings.dropFailedDownload(prefsEditor);
                        }
                        loadBackgrounds();
                    }
                });
            } else {
                // This path makes no loadBackgrounds call, so the progress dialog is closed here
                // instead.
                progressDialog.dismiss();
            }
        } else if (((String) backgroundPaths.get(position)).startsWith("/storage")) {
            // Rescan first, so the path below is read from the rebuilt list at the same position.
            loadBackgrounds();
            AppSettings.selectedBgPath = (String) backgroundPaths.get(position);
            if (AppSettings.useApply) {
                prefsEditor.apply();
            } else {
                prefsEditor.commit();
            }
        } else {
            loadBackgrounds();
            AppSettings.selectedBgPath = (String) backgroundPaths.get(position);
            if (AppSettings.useApply) {
                prefsEditor.apply();
            } else {
                prefsEditor.commit();
            }
        }
        // Not flushed here: ApplyClickListener2 and PositiveClickListener2 call apply or commit
        // after this returns. On the http path with no network, selectedBgPath keeps its earlier
        // value, and that value is queued again.
        prefsEditor.putString("SelectedBgPath", AppSettings.selectedBgPath);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View view = paramLayoutInflater.inflate(R.layout.fragment_background2, null);
        activity = getActivity();
        // Created before any dialog can open; showApplyDialog uses it directly and
        // ApplyClickListener2 reaches it through getAdLoader.
        adLoader = new NativeAdLoader(getActivity());
        // Sets a static on DiyCustomActivity to temp_photo.jpeg in the app's private files folder.
        DiyCustomActivity.tempPhotoFile = new File(requireActivity().getFilesDir(), "temp_photo.jpeg");

        // grid metrics depend on the screen size
        if (AppSettings.screenWidth < 480) {
            rowCount = 5;
            columnCount = 5;
            itemHeight = 197;
        } else if (AppSettings.screenWidth < 700) {
            // A width of 600 fails the < 480 test and passes the < 700 one, giving 7 rows, 5
            // columns and item height 290; widths of 700 and up take the last branch.
            rowCount = 7;
            columnCount = 5;
            itemHeight = 290;
        } else {
            rowCount = 12;
            columnCount = 6;
            itemHeight = 430;
        }
        prefs = activity.getSharedPreferences(AppSettings.prefsName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        try {
            flowerFiles = listAssets("backgroundflower");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A recreated view starts the kept list afresh, so entries are not added twice.
        backgroundPaths.clear();
        for (String innerFileName : flowerFiles) {
            backgroundPaths.add("file:///android_asset/backgroundflower/" + innerFileName);
        }

        try {
            backgroundFiles = listAssets("background");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String innerFileName : backgroundFiles) {
            assetPaths.add("file:///android_asset/background/" + innerFileName);
        }
        AppSettings.downloadedThumbs = listGiftThumbs();
        AppSettings.downloadedBackgrounds = listGiftThemes();

        backgroundPaths.addAll(AppSettings.downloadedBackgrounds);

        AppSettings.initialize(activity);

        backgroundGrid = view.findViewById(R.id.gridView);

        adapter = new BackgroundAdapter();
        backgroundGrid.setAdapter(adapter);
        // The clicked position is passed straight on and indexes backgroundPaths, which is the
        // adapter's source.
        backgroundGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                showApplyDialog(position);
            }
        });
        return view;
    }

    /**
     * Creates giftheme if it is missing and returns giftheme/<baseName>.png, also storing it in
     * pngFile; baseName must already be set.
     */
    private File getPngFile() {
        File filePath = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/giftheme");
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        pngFile = new File(filePath.getPath() + File.separator + baseName + ".png");
        return pngFile;
    }

    public class BackgroundAdapter extends BaseAdapter {
        public int getCount() {
            // Reads the field on each call, so after loadBackgrounds swaps in a new list,
            // notifyDataSetChanged shows it.
            return backgroundPaths.size();
        }

        public Object getItem(int paramInt) {
            return backgroundPaths.get(paramInt);
        }

        public long getItemId(int paramInt) {
            return paramInt;
        }

        /**
         * Reuses a recycled cell when one is given. Glide then loads the asset URL or file path,
         * with the bitmap sized to 500x500 and bg_border passed as the placeholder.
         */
        public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
            if (paramView == null) {
                paramView = LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.view_background, paramViewGroup, false);
            }
            (
                    (RequestBuilder) (
                            (RequestBuilder) Glide
                                    .with(BackgroundFragment2.this.requireContext())
                                    .load((String) backgroundPaths.get(paramInt))
                                    .placeholder(R.drawable.bg_border))
                            .override(500, 500)
            )

                    .into((ImageView) paramView.findViewById(R.id.imageView));

            return paramView;
        }
    }
}
