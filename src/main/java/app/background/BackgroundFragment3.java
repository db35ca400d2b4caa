/*
 * Shows a grid of background images and applies the one the user picks. The list neonUrls is
 * filled from the backgroundneon asset folder and from files already downloaded into the app's
 * giftheme folder on external storage, and the adapter renders it with Glide. A grid tap opens
 * showApplyDialog, whose apply button hands the position to NeonApplyClickListener, which in turn
 * calls applyBackground. applyBackground shows a progress dialog, writes the background flags and
 * downloads a remote image with Ion when the entry is an http URL. reloadBackgrounds then rebuilds
 * the list and dismisses that progress dialog.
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
import com.google.android.ads.nativetemplates.TemplateView;
import com.wallpaper.lighting.led.magical.keyboard.activity.DiyCustomActivity;
import com.wallpaper.lighting.led.magical.keyboard.common.CustomTextView;

import ads.NativeAdLoader;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import settings.AppSettings;
import adstyle.AdRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class BackgroundFragment3 extends Fragment {
    SharedPreferences prefs;
    /**
     * One editor, created in onCreateView, is shared with the listener classes; each caller stages
     * values on it and then writes them with apply() or commit(), depending on
     * AppSettings.useApply.
     */
    SharedPreferences.Editor editor;
    Activity activity;
    private NativeAdLoader adHelper;
    GridView gridView;
    String[] backgroundAssets;
    String[] neonAssets;
    BackgroundAdapter adapter;
    boolean isEmbedded;
    ArrayList backgroundUrls = new ArrayList();
    /**
     * The grid's data source: asset URLs come first, then absolute paths of downloaded
     * backgrounds. Grid positions index straight into this list.
     */
    ArrayList neonUrls = new ArrayList();
    /**
     * Created by applyBackground and dismissed by reloadBackgrounds or by the offline branch, so
     * reloadBackgrounds needs it to be non-null.
     */
    ProgressDialog progressDialog;
    int itemHeight;
    int columnCount;
    int rowCount;
    String fileName;
    File pngFile;
    /**
     * Name of the remote file without its extension; it names both the local png and the download
     * URL.
     */
    String baseName;
    boolean loaded = false;

    // Gives the listener classes access to the private ad helper
    static NativeAdLoader getAdHelper(BackgroundFragment3 fragment) {
        return fragment.adHelper;
    }

    /**
     * Returns the absolute path of every file in giftheme, the folder getPngFile downloads into.
     * listFiles gives null when the folder is missing, which yields an empty list.
     */
    private ArrayList listDownloadedBackgrounds() {
        ArrayList arrayList = new ArrayList();
        String string = Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/giftheme";
        File[] files = new File(string).listFiles();
        if (files != null) {
            for (File file : files) {
                arrayList.add(string + "/" + file.getName());
            }
        }
        return arrayList;
    }

    /**
     * Unlike listDownloadedBackgrounds, this returns bare file names from gifthumb, not full
     * paths; the list is empty when the folder does not exist.
     */
    private ArrayList listDownloadedThumbs() {
        ArrayList arrayList = new ArrayList();
        File[] files = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/gifthumb").listFiles();
        if (files != null) {
            for (File file : files) {
                arrayList.add(file.getName());
            }
        }
        return arrayList;
    }

    /**
     * Returns names relative to the asset folder, so the callers prefix the asset URL scheme and
     * the folder themselves.
     */
    private String[] listAssets(String str) throws IOException {
        return this.activity.getAssets().list(str);
    }

    /**
     * Creates the giftheme folder if needed, then builds giftheme/<baseName>.png and keeps it in
     * pngFile. baseName must already be set, and applyBackground sets it first.
     */
    private File getPngFile() {
        File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/giftheme");
        if (!file.exists()) {
            file.mkdirs();
        }
        this.pngFile = new File(file.getPath() + File.separator + this.baseName + ".png");
        return this.pngFile;
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a title-less, non-cancelable confirmation dialog for grid position i. One button only
     * dismisses it and shows an ad, the other applies through NeonApplyClickListener, and a native
     * ad with a white background is loaded into the dialog's TemplateView.
     */
    public void showApplyDialog(int i) {
        final Dialog dialog = new Dialog(getContext());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(2131558444);
        dialog.setCancelable(false);
        ((CustomTextView) dialog.findViewById(2131362666)).setText("Apply This Background ?");
        dialog.show();
        dialog.findViewById(2131362667).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                getAdHelper(BackgroundFragment3.this).showAd();
            }
        });
        dialog.findViewById(2131362671).setOnClickListener(new NeonApplyClickListener(this, i, dialog));
        AdRequest style = new AdRequest.AdRequestBuilder().setBackground(new ColorDrawable(Color.WHITE)).build();
        NativeAdLoader.loadNativeAd(getContext(), style, (TemplateView) dialog.findViewById(2131362365), (TextView) dialog.findViewById(2131362390));
    }

    /**
     * Rebuilds neonUrls from the assets and the downloaded files and refreshes the shared
     * AppSettings lists, then dismisses the progress dialog and refreshes the grid. It runs after
     * a download finishes or straight from applyBackground, so progressDialog must already exist.
     */
    public void reloadBackgrounds() {
        // A fresh list is assigned rather than cleared; the adapter reads the field on every call,
        // so it sees the new list.
        this.neonUrls = new ArrayList();
        AppSettings.downloadedThumbs = new ArrayList();
        AppSettings.downloadedBackgrounds = new ArrayList();
        try {
            this.neonAssets = listAssets("backgroundneon");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String name : this.neonAssets) {
            this.neonUrls.add("file:///android_asset/backgroundneon/" + name);
        }
        try {
            this.backgroundAssets = listAssets("background");
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        for (String name : this.backgroundAssets) {
            this.backgroundUrls.add("file:///android_asset/background/" + name);
        }
        AppSettings.downloadedThumbs = listDownloadedThumbs();
        AppSettings.downloadedBackgrounds = listDownloadedBackgrounds();
        // Downloaded entries go after the asset entries, so asset positions stay fixed and a new
        // download appears at the end.
        this.neonUrls.addAll(AppSettings.downloadedBackgrounds);
        this.progressDialog.dismiss();
        this.adapter.notifyDataSetChanged();
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * Applies grid position i. The background flags are written at once, then the entry's prefix
     * picks the path: an http URL is first downloaded to giftheme/<name>.png, while a /storage
     * path or an asset URL is used as it is. The SelectedBgPath value put at the end is only
     * staged, and the caller's next apply or commit writes it.
     */
    public void applyBackground(int i) {
        this.progressDialog = new ProgressDialog(getContext());
        this.progressDialog.setMessage("Please wait...");
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        AppSettings.isBgOn = true;
        AppSettings.isGifOn = false;
        this.editor.putBoolean("isBgOn", true);
        this.editor.putBoolean("isGifOn", false);
        if (AppSettings.useApply) {
            this.editor.apply();
        } else {
            this.editor.commit();
        }
        if (((String) this.neonUrls.get(i)).startsWith("http")) {
            this.fileName = new File((String) this.neonUrls.get(i)).getName();
            // A name with no dot, or with only a leading dot, leaves baseName at its previous
            // value.
            if (this.fileName.indexOf(".") > 0) {
                this.baseName = this.fileName.substring(0, this.fileName.lastIndexOf("."));
            }
            // With no network nothing is downloaded and the progress dialog is dismissed at once.
            if (AppSettings.isNetworkAvailable(this.activity)) {
                // The selected path and name are set before the download starts, so they already
                // point at the target file while it is being written.
                AppSettings.downloadFile = getPngFile();
                AppSettings.selectedBgPath = Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/giftheme/" + this.baseName + ".png";
                AppSettings.selectedBgName = this.baseName + ".png";
                // Ion writes the response into downloadFile and calls back when it is done; the
                // progress dialog stays up until then.
                Ion.with(requireContext()).load("http://bg-assets.example/app/assets/android/hindikeyboard/bg/" + this.baseName + ".png").write(AppSettings.downloadFile).setCallback(new FutureCallback() {
                    public void onCompleted(Exception exc, Object obj) {
                        onFileDownloaded(exc, (File) obj);
                    }

                    // Reloads whether or not the download failed; a failure deletes the partial
                    // file and switches the background off again.
                    public void onFileDownloaded(Exception exc, File file) {
                        if (exc != null) {
                            AppSettings.dropFailedDownload(BackgroundFragment3.this.editor);
                        }
                        BackgroundFragment3.this.reloadBackgrounds();
                    }
                });
            } else {
                this.progressDialog.dismiss();
            }
        } else if (((String) this.neonUrls.get(i)).startsWith("/storage")) {
            // The list is rebuilt before the path is read, so i is looked up in the rebuilt list.
            reloadBackgrounds();
            AppSettings.selectedBgPath = (String) this.neonUrls.get(i);
            if (AppSettings.useApply) {
                this.editor.apply();
            } else {
                this.editor.commit();
            }
        } else {
            reloadBackgrounds();
            AppSettings.selectedBgPath = (String) this.neonUrls.get(i);
            if (AppSettings.useApply) {
                this.editor.apply();
            } else {
                this.editor.commit();
            }
        }
        this.editor.putString("SelectedBgPath", AppSettings.selectedBgPath);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout is inflated without a parent, so it gets no layout params from the container.
        View inflate = layoutInflater.inflate(2131558511, null);
        this.activity = getActivity();
        this.adHelper = new NativeAdLoader(getActivity());
        DiyCustomActivity.tempPhotoFile = new File(requireActivity().getFilesDir(), "temp_photo.jpeg");
        // Picks grid sizing from the screen width. For example, a width of 600 falls in the middle
        // band and gives 7 columns, 5 rows and an item height of 290, while 700 and above gives
        // 12, 6 and 430.
        int i = AppSettings.screenWidth;
        if (i < 480) {
            this.columnCount = 5;
            this.rowCount = 5;
            this.itemHeight = 197;
        } else if (i < 700) {
            this.columnCount = 7;
            this.rowCount = 5;
            this.itemHeight = 290;
        } else {
            this.columnCount = 12;
            this.rowCount = 6;
            this.itemHeight = 430;
        }
        this.prefs = this.activity.getSharedPreferences(AppSettings.prefsName, Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
        try {
            this.neonAssets = listAssets("backgroundneon");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed asset listing leaves neonAssets null on this first run, so this loop throws. A
        // recreated view starts the kept list afresh, so entries are not added twice.
        this.neonUrls.clear();
        for (String name : this.neonAssets) {
            this.neonUrls.add("file:///android_asset/backgroundneon/" + name);
        }
        try {
            this.backgroundAssets = listAssets("background");
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        for (String name : this.backgroundAssets) {
            this.backgroundUrls.add("file:///android_asset/background/" + name);
        }
        AppSettings.downloadedThumbs = listDownloadedThumbs();
        AppSettings.downloadedBackgrounds = listDownloadedBackgrounds();
        this.neonUrls.addAll(AppSettings.downloadedBackgrounds);
        AppSettings.initialize(this.activity);
        this.gridView = (GridView) inflate.findViewById(2131362184);
        this.adapter = new BackgroundAdapter();
        this.gridView.setAdapter(this.adapter);
        // The tapped position equals the index in neonUrls and is passed on to the confirmation
        // dialog.
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                BackgroundFragment3.this.showApplyDialog(i);
            }
        });
        return inflate;
    }

    /**
     * Serves neonUrls to the grid. Each call reads the fragment's current field, so
     * notifyDataSetChanged picks up a list that reloadBackgrounds has replaced.
     */
    public class BackgroundAdapter extends BaseAdapter {
        BackgroundAdapter() {
        }

        public int getCount() {
            return BackgroundFragment3.this.neonUrls.size();
        }

        public Object getItem(int i) {
            return BackgroundFragment3.this.neonUrls.get(i);
        }

        /**
         * The position doubles as the id, so an entry's id changes when entries are inserted
         * before it.
         */
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses the recycled cell when one is given, then loads the entry with Glide, downsampled
         * to 500 by 500, with a placeholder shown meanwhile.
         */
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(2131558446, viewGroup, false);
            }
            Glide.with(BackgroundFragment3.this.requireContext()).load((String) BackgroundFragment3.this.neonUrls.get(i)).placeholder(2131232922).override(500, 500).into((ImageView) view.findViewById(2131362232));
            return view;
        }
    }
}
