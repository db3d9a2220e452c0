/*
 * Shows the photo whose path arrives as the SELECTED_PHOTOS extra and lays a draggable text view
 * over it in captureLayout. Every edit in the text field is copied to that view at once. A tap on
 * a font row or OK in the colour dialog restyles the text. Done renders captureLayout into a
 * bitmap and passes it to Utils. Back goes to the screen picked from Global's record of where the
 * editor was opened.
 */
package com.dratato.photoeditor.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.adapters.FontAdapter;
import com.dratato.photoeditor.adapters.FontViewItem;
import com.dratato.photoeditor.adapters.SingleTextView;
import com.dratato.photoeditor.mirror.bitmap.BitmapResizer;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.ReadFromJsonInternal;
import com.dratato.photoeditor.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The text editor: the typed text lies on the photo, where the user drags it, in a downloaded
 * font and a colour of their choice. Done hands the picture on to ChooseActivity.
 */
public class TextEditorMain extends AppCompatActivity {
    /**
     * Rendered as a whole on Done, so whatever is placed inside it ends up in the handed-on
     * picture.
     */
    private FrameLayout captureLayout;
    private SingleTextView singleTextView;
    /**
     * Kept so the colour dialog opens on the colour chosen last; white until the user picks one.
     */
    private int textColor = Color.WHITE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_editor_main);
        captureLayout = findViewById(R.id.captureLayout);
        ImageView picture = findViewById(R.id.iv_1);
        String path = getIntent().getStringExtra("SELECTED_PHOTOS");
        // Without the extra no bitmap is decoded and the picture view is given null.
        Bitmap bitmap = path == null ? null : BitmapResizer.decodeFile(new File(path), 1500);
        picture.setImageBitmap(bitmap);

        singleTextView = new SingleTextView(this);
        singleTextView.setTextColor(textColor);
        // Added as the last child of captureLayout, so it draws above the children already there,
        // centred until the user drags it.
        captureLayout.addView(singleTextView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));

        EditText editText = findViewById(R.id.test_et);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                singleTextView.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ArrayList<FontViewItem> fonts = readFonts();
        FontAdapter fontAdapter = new FontAdapter(this, R.layout.item_layout_font, fonts, "");
        // -1 leaves every row unhighlighted until the user picks a font.
        fontAdapter.setSelectedIndex(-1);
        ListView fontList = findViewById(R.id.options_list);
        fontList.setAdapter(fontAdapter);
        fontList.setOnItemClickListener((parent, view, position, id) -> {
            fontAdapter.setSelectedIndex(position);
            fontAdapter.notifyDataSetChanged();
            // Loads the same file whose existence readFonts checked, so only fonts already on disk
            // can be applied here.
            singleTextView.setTypeface(Typeface.createFromFile(
                    new File(new File(getFilesDir(), "fonts"), fonts.get(position).getNameCheck())));
        });

        findViewById(R.id.color).setOnClickListener(v -> new AmbilWarnaDialog(this, textColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                textColor = color;
                singleTextView.setTextColor(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        }).show());
        findViewById(R.id.btn_save).setOnClickListener(v -> done());
        findViewById(R.id.btn_more).setOnClickListener(v -> onBackPressed());
    }

    /**
     * The fonts of scripts/fonts/01_Fonts.json whose files have been downloaded.
     */
    private ArrayList<FontViewItem> readFonts() {
        ArrayList<FontViewItem> fonts = new ArrayList<>();
        File fontsDir = new File(getFilesDir(), "fonts");
        try {
            // Every entry must have link and name_check; a missing one throws, which ends the loop
            // and returns the fonts gathered so far. optString gives an empty string for an absent
            // name, preview or style.
            JSONArray array = new JSONArray(ReadFromJsonInternal.asString(this, "scripts/fonts", "01_Fonts"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject font = array.getJSONObject(i);
                if (new File(fontsDir, font.getString("name_check")).exists()) {
                    // The number passed is the count of fonts kept so far plus one, so it counts
                    // downloaded fonts only: if just the first and third entries exist on disk
                    // they are numbered 1 and 2.
                    fonts.add(new FontViewItem(font.getString("link"), font.optString("name"), font.getString("name_check"),
                            String.valueOf(fonts.size() + 1), font.optString("preview"), font.optString("style")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fonts;
    }

    private void done() {
        // The output size is captureLayout's size on screen at the moment Done is tapped.
        Bitmap result = Utils.loadBitmapFromView(captureLayout, captureLayout.getWidth(), captureLayout.getHeight());
        Utils.handOnToChooseActivity(this, result);
    }

    @Override
    public void onBackPressed() {
        // btn_more ends here too; finish() removes this editor so coming back from the next screen
        // does not land on it again.
        if (Global.getTextEditorFrom() == Global.TextEditorFrom.START_TEXT) {
            startActivity(new Intent(this, StartActivity.class));
        } else {
            startActivity(new Intent(this, ChooseActivity.class));
        }
        finish();
    }
}
