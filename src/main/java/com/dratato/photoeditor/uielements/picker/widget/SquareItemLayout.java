/*
 * RelativeLayout that always lays itself out as a square whose side is the width it is offered.
 */
package com.dratato.photoeditor.uielements.picker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareItemLayout extends RelativeLayout {

    public SquareItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareItemLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring with default sizes first makes getMeasuredWidth hold the width the parent
        // allows. Passing that width as an exact spec for both axes forces the height to match, so
        // a 200px-wide grid column yields a 200×200 item.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int squareWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(squareWidthSpec, squareWidthSpec);
    }
}
