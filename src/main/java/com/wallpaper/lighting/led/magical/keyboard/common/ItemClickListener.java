package com.wallpaper.lighting.led.magical.keyboard.common;

import android.widget.AdapterView;
import android.view.View;

/** Told which row of an {@link OptionsDialog} was tapped. */
public interface ItemClickListener {
    /**
     * The values come straight from the ListView's click; position is the index into the dialog's
     * options array.
     */
    void onItemClick(AdapterView<?> adapterView, View view, int position, long id);
}
