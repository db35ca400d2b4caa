package com.wallpaper.lighting.led.magical.keyboard.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The TextView the app's layouts use for titles, buttons and toasts. */
public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument constructor, so views declared in XML cannot be
     * built without it.
     */
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
