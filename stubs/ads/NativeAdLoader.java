package ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.ads.nativetemplates.TemplateView;

import adstyle.AdRequest;

/**
 * Stand-in for the ad network's loader (ads are not rebuilt): no ad is requested or shown, and a
 * native ad's template and label are hidden.
 */
public class NativeAdLoader {
    public NativeAdLoader(Activity activity) {
    }

    public void showAd() {
    }

    public void reset() {
    }

    public static void loadNativeAd(Context context, AdRequest request, TemplateView template, TextView label) {
        template.setVisibility(View.GONE);
        label.setVisibility(View.GONE);
    }
}
