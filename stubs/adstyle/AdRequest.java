package adstyle;

import android.graphics.drawable.ColorDrawable;

/** Stand-in for the ad network's native-ad style; with no ad served, the background is unused. */
public class AdRequest {
    public static class AdRequestBuilder {
        public AdRequestBuilder setBackground(ColorDrawable background) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
