/*
 * Shows a grid of backgrounds and applies the one the user taps. onCreateView builds
 * backgroundUris from the backgroundlove asset folder, followed by every entry in the giftheme
 * folder on external storage, and BackgroundAdapter draws that list with Glide. A tap opens
 * showApplyDialog, whose OK button hands the position to ApplyClickListener3, which calls
 * applyBackground. That method either downloads a remote image with Ion and then calls
 * reloadBackgrounds, or records a local path at once. State is shared through static AppSettings
 * fields and one prefsEditor created in onCreateView, so onCreateView must run before the dialog
 * and apply methods.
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
import com.wallpaper.lighting.led.magical.keyboard.R;
import com.wallpaper.lighting.led.magical.keyboard.activity.DiyCustomActivity;
import com.wallpaper.lighting.led.magical.keyboard.common.CustomTextView;

import adstyle.AdRequest;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import settings.AppSettings;
import ads.NativeAdLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class BackgroundPickerFragment extends Fragment {

    Activity activity;
    /**
     * Grid data in display order: backgroundlove asset URIs first, then absolute paths of
     * downloaded files. Grid positions index directly into this list, and applyBackground branches
     * on each entry's prefix.
     */
    ArrayList backgroundUris = new ArrayList();
    /**
     * One editor shared with ApplyClickListener3, YesClickListener and NoClickListener. Values put
     * on it persist only at the next apply or commit, whichever AppSettings.useApply selects.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Name of the selected download without its extension; it names both the remote file that is
     * fetched and the local file it is saved to.
     */
    String baseFileName;
    BackgroundAdapter backgroundAdapter;
    GridView gridView;
    ProgressDialog progressDialog;
    /**
     * When false, choosing a background also sets RESULT_OK with the chosen position on the host
     * activity.
     */
    boolean fromSettings;
    String selectedFileName;
    File themeFile;
    SharedPreferences preferences;
    /**
     * Filled from the background asset folder but not shown by the adapter, which reads only
     * backgroundUris.
     */
    ArrayList assetBackgroundUris = new ArrayList();
    String[] assetBackgroundNames;
    String[] backgroundLoveAssetNames;
    /**
     * Grid sizing, chosen from the screen width in onCreateView.
     */
    int columnCount;
    int spacing;
    int imageSize;
    private NativeAdLoader adManager;
    boolean unusedFlag = false;
    private int unusedCounter = 0;


    public BackgroundPickerFragment() {

        // Required empty public constructor
    }

    NativeAdLoader getAdManager() {
        return adManager;
    }

    /**
     * Returns full paths of the entries in the giftheme folder; listFiles returns null when the
     * folder is missing or unreadable, which yields an empty list.
     */
    private ArrayList listDownloadedBackgrounds() {

        ArrayList arrayList = new ArrayList();

        String strBackgroundPath = Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/giftheme";
        File fileBackground = new File(strBackgroundPath);
        File[] arrBackgroundFile = fileBackground.listFiles();
        if (arrBackgroundFile != null) {
            for (File path : arrBackgroundFile) {

                arrayList.add(strBackgroundPath + "/" + path.getName());
            }
        }
        return arrayList;
    }

    /**
     * Same scan of the gifthumb folder, but returns bare file names rather than full paths.
     */
    private ArrayList listDownloadedThumbs() {

        ArrayList arrayList = new ArrayList();

        String strThumbPath = Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/gifthumb";
        File fileThumb = new File(strThumbPath);

        File[] arrThumbFile = fileThumb.listFiles();
        if (arrThumbFile != null) {
            for (File path : arrThumbFile) {

                arrayList.add(path.getName());
            }
        }
        return arrayList;
    }

    private String[] listAssets(String str) throws IOException {
        return activity.getAssets().list(str);
    }

    /**
     * Creates the giftheme folder if needed and returns giftheme/<baseFileName>.png, so
     * baseFileName must be set first; the result is also kept in themeFile.
     */
    private File getThemeFile() {
        File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/giftheme");
        if (!file.exists()) {
            file.mkdirs();
        }

        themeFile = new File(file.getPath() + File.separator + baseFileName + ".png");

        return themeFile;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the confirmation dialog for one grid position. Cancel dismisses it and shows an ad,
     * while OK is handled by ApplyClickListener3, which receives this dialog so it can dismiss it
     * too.
     */
    public void showApplyDialog(final int position) {
        final Dialog dialog = new Dialog(getContext());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The title must be turned off before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_apply_material);
        dialog.setCancelable(false);
        ((CustomTextView) dialog.findViewById(R.id.tvApplyTitle_Material)).setText("Apply This Background ?");


        dialog.show();

        dialog.findViewById(R.id.btnApplyCancel_Material).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                adManager.showAd();
            }
        });

        dialog.findViewById(R.id.btnApplyOK_Material).setOnClickListener(new ApplyClickListener3(this, position, dialog));

        // Opaque white behind the native ad template.
        AdRequest build = new AdRequest.AdRequestBuilder().setBackground(new ColorDrawable(Color.WHITE)).build();

        TemplateView template = (TemplateView) dialog.findViewById(R.id.my_template);
        TextView title = (TextView) dialog.findViewById(R.id.ad_title);

        // Load and show ad
        NativeAdLoader.loadNativeAd(getContext(), build, template, title);
    }

    /**
     * Rebuilds the grid list after an apply and refreshes the adapter. It dismisses
     * progressDialog, so it relies on applyBackground having created one; the download callback
     * and both local branches call it only after that.
     */
    public void reloadBackgrounds() {

        backgroundUris = new ArrayList();
        AppSettings.downloadedThumbs = new ArrayList();
        AppSettings.downloadedBackgrounds = new ArrayList();
        try {
            backgroundLoveAssetNames = listAssets("backgroundlove");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If listing fails, the exception is only printed and the loop uses the names from the
        // previous successful listing.
        for (String asset : backgroundLoveAssetNames) {
            backgroundUris.add("file:///android_asset/backgroundlove/" + asset);
        }
        try {
            assetBackgroundNames = listAssets("background");
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        for (String asset2 : assetBackgroundNames) {
            assetBackgroundUris.add("file:///android_asset/background/" + asset2);
        }
        AppSettings.downloadedThumbs = listDownloadedThumbs();
        AppSettings.downloadedBackgrounds = listDownloadedBackgrounds();
        // Downloaded paths go after the asset entries, in the same order onCreateView builds.
        backgroundUris.addAll(AppSettings.downloadedBackgrounds);
        progressDialog.dismiss();
        this.backgroundAdapter.notifyDataSetChanged();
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
     * Applies the background at grid index i. It turns the background flag on and the GIF flag
     * off, persists both, then chooses a branch by the entry's prefix: http entries are downloaded
     * into giftheme, and everything else becomes selectedBgPath directly.
     */
    public void applyBackground(int i) {
        // The progress dialog stays up until reloadBackgrounds or the offline branch dismisses it.
        this.progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        AppSettings.isBgOn = true;
        AppSettings.isGifOn = false;
        this.prefsEditor.putBoolean("isBgOn", true);
        this.prefsEditor.putBoolean("isGifOn", false);
        if (AppSettings.useApply) {
            this.prefsEditor.apply();
        } else {
            this.prefsEditor.commit();
        }

        if (((String) this.backgroundUris.get(i)).startsWith("http")) {
            // File.getName takes the text after the last slash, so an entry ending in /sky.jpg
            // gives sky.jpg and baseFileName sky; the file is then fetched and saved as sky.png.
            this.selectedFileName = new File((String) this.backgroundUris.get(i)).getName();

            // A name with no dot, or with only a leading dot, leaves baseFileName at its earlier
            // value.
            if (this.selectedFileName.indexOf(".") > 0) {
                this.baseFileName = this.selectedFileName.substring(0, this.selectedFileName.lastIndexOf("."));
            }

            // A download happens only while a network is available; otherwise the progress
            // dialog is dismissed at once.
            if (AppSettings.isNetworkAvailable(activity)) {
                // selectedBgPath and selectedBgName are set before the download runs and name the
                // same file that getThemeFile returns.
                AppSettings.downloadFile = getThemeFile();
                AppSettings.selectedBgPath = Environment.getExternalStorageDirectory() + "/Android/data/" + requireContext().getPackageName() + "/giftheme/" + this.baseFileName + ".png";
                AppSettings.selectedBgName = this.baseFileName + ".png";
                // Refresh the grid once the download has finished
                Ion.with(this.requireContext()).load("http://wallpaper-assets.example/app/assets/android/hindikeyboard/bg/" + this.baseFileName + ".png").write(AppSettings.downloadFile).setCallback(new FutureCallback<File>() {

                    @Override
                    public void onCompleted(Exception e, File response) {
                        // Runs whether or not e is set; a failure deletes the partial file and
                        // switches the background off again. The reload also closes the
                        // progress dialog.
                        if (e != null) {
                            AppSettings.dropFailedDownload(prefsEditor);
                        }
                        reloadBackgrounds();

                    }
                });
            } else {
                progressDialog.dismiss();
            }

        } else if (((String) this.backgroundUris.get(i)).startsWith("/storage")) {

            reloadBackgrounds();

            AppSettings.selectedBgPath = (String) this.backgroundUris.get(i);
            if (AppSettings.useApply) {
                this.prefsEditor.apply();

            } else {
                this.prefsEditor.commit();

            }
        } else {
            // android_asset URIs reach this branch and are stored as the path unchanged, since
            // Glide can load them directly.
            reloadBackgrounds();

            AppSettings.selectedBgPath = (String) this.backgroundUris.get(i);
            if (AppSettings.useApply) {
                this.prefsEditor.apply();

            } else {
                this.prefsEditor.commit();
            }
        }
        // This runs after the branches' own commits, so the value is only staged.
        // ApplyClickListener3 and YesClickListener persist it with the apply or commit they run
        // right after this call. In the download branch it runs before the download ends, with the
        // path already set.
        this.prefsEditor.putString("SelectedBgPath", AppSettings.selectedBgPath);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_background_picker, null);

        // activity, adManager, preferences and prefsEditor are all set in this method, and the
        // dialog and apply methods read them later.
        this.activity = getActivity();
        this.adManager = new NativeAdLoader(getActivity());
        // Shares the static temp photo path with PhotoPickerFragment, which sets the same file.
        DiyCustomActivity.tempPhotoFile = new File(requireActivity().getFilesDir(), "temp_photo.jpeg");
        // Width bands: under 480 gives 5 columns, 480 to 699 gives 7, and 700 or more gives 12.
        // For example, a width of exactly 480 fails the first test and gets 7 columns.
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

        // The editor is created once per view and kept for the whole apply flow.
        this.preferences = this.activity.getSharedPreferences(AppSettings.prefsName, Context.MODE_PRIVATE);
        this.prefsEditor = this.preferences.edit();
        try {
            this.backgroundLoveAssetNames = listAssets("backgroundlove");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A recreated view starts the kept list afresh, so entries are not added twice.
        this.backgroundUris.clear();
        for (String asset : this.backgroundLoveAssetNames) {
            this.backgroundUris.add("file:///android_asset/backgroundlove/" + asset);
        }
        try {
            this.assetBackgroundNames = listAssets("background");
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        for (String asset2 : this.assetBackgroundNames) {
            this.assetBackgroundUris.add("file:///android_asset/background/" + asset2);
        }
        AppSettings.downloadedThumbs = listDownloadedThumbs();
        AppSettings.downloadedBackgrounds = listDownloadedBackgrounds();
        this.backgroundUris.addAll(AppSettings.downloadedBackgrounds);

        AppSettings.initialize(this.activity);
        this.gridView = (GridView) inflate.findViewById(R.id.gridViewBackgrounds);
        this.backgroundAdapter = new BackgroundAdapter();
        this.gridView.setAdapter(this.backgroundAdapter);
        // The tapped position equals a backgroundUris index, because the adapter returns that
        // list's size and items in order.
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
                showApplyDialog(position);
            }
        });
        return inflate;
    }

    /**
     * Draws backgroundUris in order, one cell per entry; item IDs are simply positions.
     */
    public class BackgroundAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return BackgroundPickerFragment.this.backgroundUris.size();
        }

        @Override
        public Object getItem(int i) {
            return BackgroundPickerFragment.this.backgroundUris.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses the recycled cell when the grid offers one, and inflates a new one otherwise.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.background_grid_item, viewGroup, false);
            }
            // Glide loads asset URIs and absolute file paths alike and shows the placeholder
            // meanwhile; override decodes each image at 500 by 500, which bounds the memory used
            // per cell.
            Glide.with(BackgroundPickerFragment.this.requireContext()).load((String) BackgroundPickerFragment.this.backgroundUris.get(i)).placeholder(R.drawable.placeholder).override(500, 500).into((ImageView) view.findViewById(R.id.ivItemThumb));
            return view;
        }
    }

}
