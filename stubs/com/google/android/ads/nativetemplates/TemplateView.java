package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for the ad network's native-ad template: an empty frame that layouts can hold. */
public class TemplateView extends FrameLayout {
    /**
     * Reads no template attribute and inflates nothing, unlike the library's TemplateView, which
     * inflates its chosen template layout.
     */
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
