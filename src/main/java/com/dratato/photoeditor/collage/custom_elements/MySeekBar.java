package com.dratato.photoeditor.collage.custom_elements;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The collage editor's seek bar. Its look comes from the layout; it behaves as a plain SeekBar.
 */
public class MySeekBar extends SeekBar {

    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
