/*
 * Plain SeekBar subclass whose constructors let it be built in code or inflated from layout XML.
 */
package com.dratato.photoeditor.neweditor.editor.filterscolor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar for an angle in degrees.
 */
public class DegreeSeekBar extends SeekBar {
    public DegreeSeekBar(Context context) {
        super(context);
    }

    public DegreeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
