/*
 * Lets the user rotate and flip a picture before its background is erased. The image arrives as a
 * content URI in the launching intent and is decoded once into originalBitmap. Each rotate or flip
 * button replaces that field with a new transformed bitmap and shows it, so the edits build on
 * each other. The next button hands a copy of the result to EraseActivity through the static
 * output field, back returns to the screen Global records as the entry point, and the header
 * colours follow a skin name kept in shared preferences.
 */
package com.dratato.photoeditor.eraser.eraser.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.ChooseActivity;
import com.dratato.photoeditor.eraser.BGChangerActivity;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.processing.BitmapProcessing;

import java.io.IOException;
import java.io.InputStream;

public class BGChangerEditActivity extends AppCompatActivity {

    Bitmap originalBitmap;
    ImageButton rotateLeft, rotateRight, flipHorizontal, flipVertical;
    ImageButton btn_exit, btn_next;
    ImageView imageView;
    Context context;
    ConstraintLayout headerLayout;
    TextView headerTitle;
    ImageView sideNew;
    /**
     * Static so the next screen can reach the edited image without passing it through the intent;
     * it is set to null and then refilled with a fresh mutable copy in nextBtnClicked.
     */
    public static Bitmap output = null;
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    private String skinColorApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be set before bindview runs, since every findViewById there searches
        // this layout.
        setContentView(R.layout.activity_bg_changer_edit);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        bindview();

        context = this;

        Intent intent = getIntent();
        // With no intent data, or a stream BitmapFactory cannot decode (decodeStream then returns
        // null), originalBitmap stays null and every button handler returns without doing
        // anything.
        if(intent != null){
            Uri imageUri = intent.getData();
            if(imageUri != null){
                // Try-with-resources closes the stream even when decoding throws; a missing file
                // arrives as FileNotFoundException, an IOException, and is only logged.
                try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                    originalBitmap = BitmapFactory.decodeStream(in);
                    imageView.setImageBitmap(originalBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        colorChoice = getSharedPreferences("skin", MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();

        // When no skin has been saved the lookup yields "default", which setSkin maps to the plain
        // header.
        skinColorApp = colorChoice.getString("color", "default");

        // This runs after bindview because it colours the headerLayout and headerTitle found
        // there.
        setSkin(skinColorApp);
    }

    /**
     * Turns a bitmap by a quarter turn and returns a new bitmap with width and height swapped. The
     * source is drawn onto a square canvas as wide as its longer side, centred and rotated about
     * its own centre, and the rotated picture is cut out of the middle. Example: a 400x300 image
     * gets a 400x400 canvas shifted down by 50; after a 90 degree turn the picture covers x
     * 50..350 and y 0..400, so the crop starts at (50, 0) with size 300x400. The crop size assumes
     * degrees is 90 or -90.
     */
    public static Bitmap setRotation(Bitmap bitmap, float degrees) {

        int maxBitmapDim = 0;
        int translatex = 0, translatey = 0;
        // Only the shorter axis gets an offset, half the difference of the sides, which centres
        // the source in the square; a square image leaves both offsets at zero.
        if (bitmap.getHeight() > bitmap.getWidth()) {
            maxBitmapDim = bitmap.getHeight();
            translatex = (bitmap.getHeight() - bitmap.getWidth()) / 2;
        } else {
            maxBitmapDim = bitmap.getWidth();
            translatey = (bitmap.getWidth() - bitmap.getHeight()) / 2;
        }
        Bitmap bitmap1 = Bitmap.createBitmap(maxBitmapDim, maxBitmapDim, bitmap.getConfig());
        Canvas canvas = new Canvas(bitmap1);
        Matrix matrix = new Matrix();

        canvas.translate(translatex, translatey);
        matrix.setRotate(degrees, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
        canvas.drawBitmap(bitmap, matrix, null);

        // The offsets are crossed here because the turn swaps the axes: the margin that was
        // vertical before the rotation is horizontal after it.
        return Bitmap.createBitmap(bitmap1, translatey, translatex, bitmap.getHeight(), bitmap.getWidth());
    }

    /**
     * Looks up the views, sets the header title text and its italic font from assets, puts the
     * exit and next icons on the two header buttons, then wires the handlers in handle.
     */
    private void bindview(){
        imageView = findViewById(R.id.imageView);
        rotateLeft = findViewById(R.id.rotateLeft);
        rotateRight = findViewById(R.id.rotateRight);
        flipHorizontal = findViewById(R.id.flipHorizontal);
        flipVertical = findViewById(R.id.flipVertical);

        headerTitle = findViewById(R.id.title);
        headerTitle.setText(R.string.bg_changer_orientation_title);

        Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/CenturyGothicItalic.ttf");
        headerTitle.setTypeface(typeFace);

        headerLayout = findViewById(R.id.header_option);

        btn_exit = findViewById(R.id.btn_more);
        btn_next = findViewById(R.id.btn_save);

        sideNew = findViewById(R.id.more_new);

        btn_exit.setImageResource(R.drawable.exit_selector);
        btn_next.setImageResource(R.drawable.next_selector);

        handle();
    }

    private void handle(){
        btn_exit.setOnClickListener(view -> {
            onBackPressed();
        });

        btn_next.setOnClickListener(view -> {
            nextBtnClicked();
        });

        // The side badge and its text are hidden on this screen.
        sideNew.setVisibility(View.GONE);
        TextView sideNewText = findViewById(R.id.more_new_text);
        sideNewText.setVisibility(View.GONE);


        rotateRight.setOnClickListener(view -> {
            if (originalBitmap == null) return;
            // Each turn replaces originalBitmap, so four right turns bring the picture back to
            // where it started; the previous bitmap is simply dropped.
            originalBitmap = setRotation(originalBitmap, 90);
            imageView.setImageBitmap(originalBitmap);
            // Setting a new bitmap already requests a redraw; invalidate asks for it once more.
            imageView.invalidate();
        });

        rotateLeft.setOnClickListener(view -> {
            if (originalBitmap == null) return;
            originalBitmap = setRotation(originalBitmap, -90);
            imageView.setImageBitmap(originalBitmap);
            imageView.invalidate();
        });

        flipVertical.setOnClickListener(view -> {
            if (originalBitmap == null) return;
            originalBitmap = BitmapProcessing.flipBitmap(originalBitmap, true);
            imageView.setImageBitmap(originalBitmap);
            imageView.invalidate();
        });

        flipHorizontal.setOnClickListener(view -> {
            if (originalBitmap == null) return;
            originalBitmap = BitmapProcessing.flipBitmap(originalBitmap, false);
            imageView.setImageBitmap(originalBitmap);
            imageView.invalidate();
        });
    }


    /**
     * Does nothing until an image has been loaded.
     */
    public  void nextBtnClicked(){
        if (originalBitmap == null) return;
        // The high-resolution result held by EraseActivity is cleared so an earlier image does not
        // carry over into this new erase.
        EraseActivity.setHighResolutionOutput(null);
        output = null;
        // A mutable copy is handed on, so the next screen can draw on it without touching
        // originalBitmap.
        output = originalBitmap.copy(originalBitmap.getConfig(), true);
        startActivity(new Intent(this, EraseActivity.class));
        // Finishing removes this screen, so it is not left running beneath EraseActivity.
        finish();
    }

    @Override
    public void onBackPressed() {
        // goBack runs first so the chosen screen is started before the super call closes this one;
        // for any other entry point only the super call runs.
        goBack();
        super.onBackPressed();
    }

    private void goBack() {
        // The screen to reopen depends on where the eraser flow was entered, as recorded in
        // Global.
        switch (Global.getEraserFrom()) {
            case CHOOSE_ACTIVITY:
                startActivity(new Intent(this, ChooseActivity.class));
                finish();
                 break;
            case START:
                startActivity(new Intent(this, BGChangerActivity.class));
                finish();
                 break;
            default:
                break;
        }
    }

    /**
     * Picks a header drawable and a title colour by skin name: yellow and cyan get black text,
     * every other name white. "default" runs on into the default branch, so it and any unknown
     * name both end with the plain app_header and white text.
     */
    public void setSkin(String colorName) {
        switch (colorName) {
            case "yellow":
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                headerTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "blue":
                headerLayout.setBackgroundResource(R.drawable.app_header_2);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "red":
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "orange":
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "green":
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                headerLayout.setBackgroundResource(R.drawable.app_header_3);
                headerTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "pink":
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "default":
                headerLayout.setBackgroundResource(R.drawable.app_header);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
            default:
                headerLayout.setBackgroundResource(R.drawable.app_header);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }
}
