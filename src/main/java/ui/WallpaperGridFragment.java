/*
 * Shows the images in the app's backgroundwallpapers asset folder as a grid with rounded corners
 * and sets a chosen one as the home or lock screen wallpaper. onCreateView lists the asset paths
 * into imagePaths and hands that same list to ImageAdapter, which decodes each image for its cell.
 * A tap opens a confirm dialog, and accepting opens a home-or-lock choice. The choice calls
 * applyWallpaper, which centres the image on a screen-sized black bitmap before passing it to
 * WallpaperManager.
 */
package ui;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.wallpaper.lighting.led.magical.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import ads.NativeAdLoader;

public class WallpaperGridFragment extends Fragment {
    private GridView wallpaperGrid;
    /**
     * Holds asset-relative paths made of backgroundwallpapers/ and a file name. The adapter keeps
     * a reference to this same list, so grid positions match indexes here.
     */
    private List<String> imagePaths = new ArrayList<>();
    private NativeAdLoader adLoader;


    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        // position is the grid index, which maps straight to imagePaths because the adapter is
        // built on that list.
        String imagePath = imagePaths.get(position);
        showSetWallpaperDialog(imagePath);
    }

    private void onSetWallpaperAccepted(String imagePath, DialogInterface dialog, int which) {
        showScreenChoiceDialog(imagePath); // Show screen choice dialog
    }
    private static void cancelWallpaperDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    private void onScreenChosen(String imagePath, DialogInterface dialog, int which) {
        // The indexes follow the order of options in showScreenChoiceDialog: 0 is Home Screen and
        // 1 is Lock Screen. Any other value does nothing.
        if (which == 0) {
            applyWallpaper(imagePath, WallpaperManager.FLAG_SYSTEM);
        } else if (which == 1) {
            applyWallpaper(imagePath, WallpaperManager.FLAG_LOCK);
        }
    }


    private void loadAssetImages() {
        AssetManager assetManager = requireContext().getAssets();
        // A recreated view fills the kept list afresh, so paths are not added twice.
        imagePaths.clear();
        try {
            // list returns entry names without the folder, so the folder is put back in front to
            // get a path that assets.open can read.
            String[] files = assetManager.list("backgroundwallpapers");
            if (files != null) {
                for (String fileName : files) {
                    imagePaths.add("backgroundwallpapers/" + fileName);
                }
            }
        } catch (IOException e) {
            // An IOException can only come from list(), so after it the list stays empty and the
            // grid shows nothing.
            Toast.makeText(requireContext(), "Error loading images: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    private void applyWallpaper(String imagePath, int flag) {
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(requireContext());

            InputStream stream = requireContext().getAssets().open(imagePath);
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            stream.close();

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;

            // The image is fitted inside the screen. If it is relatively wider than the screen,
            // its width is pinned to the screen and its height follows from the aspect ratio;
            // otherwise its height is pinned. For example, a 1000x500 image (aspect 2.0) on a
            // 1080x2340 screen (about 0.46) becomes 1080x540.
            float imageAspect = (float) bitmap.getWidth() / bitmap.getHeight();
            float screenAspect = (float) screenWidth / screenHeight;

            Bitmap resizedBitmap;
            if (imageAspect > screenAspect) {
                int newWidth = screenWidth;
                int newHeight = (int) (newWidth / imageAspect);
                resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            } else {
                // For example, a 500x1000 image (aspect 0.5) on a 1080x1920 screen (0.5625) takes
                // this branch and becomes 960x1920.
                int newHeight = screenHeight;
                int newWidth = (int) (newHeight * imageAspect);
                resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            }

            // A new screen-sized canvas painted black supplies the bars around the fitted image.
            Bitmap wallpaperBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(wallpaperBitmap);
            canvas.drawColor(Color.BLACK);

            // These offsets centre the image. For the 1080x540 case, x is 0 and y is (2340 - 540)
            // / 2 = 900; for 960x1920, x is 60 and y is 0.
            int xOffset = (screenWidth - resizedBitmap.getWidth()) / 2;
            int yOffset = (screenHeight - resizedBitmap.getHeight()) / 2;
            canvas.drawBitmap(resizedBitmap, xOffset, yOffset, null);

            // null gives no visible crop hint, true allows backup, and flag picks home or lock.
            wallpaperManager.setBitmap(wallpaperBitmap, null, true, flag);

            Toast.makeText(requireContext(), "Wallpaper set successfully!", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            // Any exception ends here with a toast carrying its message, including the one thrown
            // when a failed decode leaves bitmap null.
            e.printStackTrace();
            Toast.makeText(requireContext(), "Failed to set wallpaper: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    private void showSetWallpaperDialog(String imagePath) {
        new AlertDialog.Builder(requireContext())
                .setTitle("Set Wallpaper")
                .setMessage("Do you want to set this image as your wallpaper?")
                .setPositiveButton("Accept", (dialog, which) -> onSetWallpaperAccepted(imagePath, dialog, which)) // Handle accepting wallpaper
                .setNegativeButton("Reject", (dialog, which) -> cancelWallpaperDialog(dialog, which)) // Handle canceling wallpaper dialog
                .show();
    }


    private void showScreenChoiceDialog(String imagePath) {
        String[] options = {"Home Screen", "Lock Screen"};

        new AlertDialog.Builder(requireContext())
                .setTitle("Choose Wallpaper Type")
                .setItems(options, (dialog, which) -> onScreenChosen(imagePath, dialog, which)) // Handle screen choice
                .show();
        // showAd runs as soon as the choice dialog is shown, not after a choice is made.
        adLoader.showAd();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_wallpaper_grid, container, false);
        wallpaperGrid = rootView.findViewById(R.id.wallpaperGrid);
        adLoader = new NativeAdLoader(getActivity());

        loadAssetImages();
        // loadAssetImages must run first. The adapter receives the list itself, so its count is
        // whatever was loaded.
        wallpaperGrid.setAdapter(new ImageAdapter(requireContext(), imagePaths));
        wallpaperGrid.setOnItemClickListener((parent, view, position, id) -> onItemClicked(parent, view, position, id));

        return rootView;
    }

    public class ImageAdapter extends BaseAdapter {
        private Context context;
        private List<String> images;

        public ImageAdapter(Context context, List<String> images) {
            this.context = context;
            this.images = images;
        }

        /**
         * Draws an opaque rounded rectangle on a transparent canvas, then draws the bitmap with
         * SRC_IN, so its pixels are kept only where that rectangle is opaque and the corners come
         * out transparent. The paint colour never shows in the result; only its full alpha
         * matters.
         */
        public static Bitmap roundCorners(Bitmap bitmap, int radius) {
            Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(outputBitmap);

            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xFF424242);
            canvas.drawRoundRect(rectF, radius, radius, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);

            return outputBitmap;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each cell fills the column width and is 850 px tall. CENTER_CROP fills the cell
                // without distortion and crops the overflow.
                imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 850));
            } else {
                // A recycled view is reused as it is, and the image for the new position is set
                // below.
                imageView = (ImageView) convertView;
            }

            try {
                // The full asset is decoded on every call, recycled views included, and then
                // rounded with a 150 px radius.
                InputStream inputStream = context.getAssets().open(images.get(position));
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                Bitmap roundedBitmap = roundCorners(bitmap, 150);
                imageView.setImageBitmap(roundedBitmap);
            } catch (IOException e) {
                // A missing or unreadable asset shows the ic_person drawable, so a reused view
                // does not keep its previous image.
                imageView.setImageResource(R.drawable.ic_person);
                e.printStackTrace();
            }
            return imageView;
        }
    }
}
