/*
 * Shows a colour picker dialog with two linked GradientView controls and paints the current pick
 * as the background of a text view. The constructor does all the setup and calls show(), so
 * creating the dialog displays it. Callers read the result through GetSelectedColor or the public
 * selectedColor field. The passed context must be an ActivityCollageMain, since the constructor
 * casts it.
 */
package com.dratato.photoeditor.collage;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dratato.photoeditor.R;

public class ColorPickerDialog extends Dialog {
    public int selectedColor;
    private ActivityCollageMain activityCollageMain;
    SharedPreferences Tpdata;
    String prefString;


    /**
     * The SharedPreferences and key are only stored in fields. The cast below throws
     * ClassCastException for any other context type.
     */
    public ColorPickerDialog(Context context, final int selectedColor, SharedPreferences sp, String prefSt) {
        super(context);
        Tpdata = sp;
        prefString = prefSt;

        this.selectedColor = selectedColor;
        this.activityCollageMain= (ActivityCollageMain) context;
        Typeface x = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");

        // A transparent window background lets only the layout's own drawing show.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        setContentView(R.layout.activity_collage_main);
        // The dim settings are changed after show(), on the window that is already displayed.
        show();
        getWindow().getAttributes().dimAmount = 0.8f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        final TextView mTextView = findViewById(R.id.color);
        mTextView.setTypeface(x);
        final GradientView mTopGradient = findViewById(R.id.top);
        final GradientView mBottomGradient = findViewById(R.id.bottom);

        // The bottom view gets the starting colour and is attached to the top view before its
        // listener is set. The top view receives the same colour last.
        mBottomGradient.setColor(selectedColor);
        mTopGradient.setBrightnessGradientView(mBottomGradient);
        mBottomGradient.setOnColorChangedListener(new GradientView.OnColorChangedListener() {
            @Override
            public void onColorChanged(GradientView gv, int c) {
                // Until the first change, selectedColor holds the value passed to the constructor;
                // each change replaces it and repaints the text view.
                ColorPickerDialog.this.selectedColor = c;
                mTextView.setBackgroundColor(c);
            }
        });
        mTopGradient.setColor(selectedColor);
    }


    public int GetSelectedColor() {
        return selectedColor;
    }
}
