/*
 * A Dialog configured through chained setters. The title, header, footer and title colour are kept
 * in fields and copied into the views only in onCreate, so they have to be set before the dialog
 * is first shown. The option strings fill a ListView through an ArrayAdapter, and row taps are
 * passed on to an optional ItemClickListener.
 */
package com.wallpaper.lighting.led.magical.keyboard.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wallpaper.lighting.led.magical.keyboard.R;

/** A dialog with a title, a header, a list of options and a footer; a tapped row goes to the listener. */
public class OptionsDialog extends Dialog {
    private final String[] options;
    private String titleText;
    private int titleColor;
    /**
     * A separate flag is needed because every int, 0 included, is a valid colour; without it the
     * layout's own title colour would be overridden even when no colour was set.
     */
    private boolean titleColorSet;
    private String headerText;
    private String footerText;
    private ItemClickListener itemClickListener;

    public OptionsDialog(Context context, String[] options) {
        super(context);
        this.options = options;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because a window feature can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.photo_options_dialog);
        TextView title = findViewById(R.id.photo_options_title);
        title.setText(titleText);
        if (titleColorSet) {
            title.setTextColor(titleColor);
        }
        ((TextView) findViewById(R.id.photo_options_header)).setText(headerText);
        ((TextView) findViewById(R.id.photo_options_footer)).setText(footerText);
        ListView list = findViewById(R.id.photo_options_list);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, options));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is read when the tap happens, so one set after the dialog is shown
                // still gets taps.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    /**
     * Returns this so the setters chain; calling a setter after onCreate does not change views
     * already shown.
     */
    public OptionsDialog setTitleText(String text) {
        titleText = text;
        return this;
    }

    public OptionsDialog setTitleColor(int color) {
        titleColor = color;
        titleColorSet = true;
        return this;
    }

    public OptionsDialog setHeaderText(String text) {
        headerText = text;
        return this;
    }

    public OptionsDialog setFooterText(String text) {
        footerText = text;
        return this;
    }

    /**
     * Returns void, so it can only end a chain.
     */
    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }
}
