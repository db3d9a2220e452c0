/*
 * Lets the user trace a freehand outline over a photo and turns the traced area into a new image
 * that opens in EditImageActivity. onCreate takes the source path from the Global application
 * object and decodes it at roughly screen size. It then scales the image to fit the screen,
 * applies its EXIF rotation and hands it to a FreehandCropView added to the root layout. The save
 * button reads that view's drawing cache, trims the transparent margins, inserts the result into
 * MediaStore and passes the uri on. Cancel, back and a failed insert all clear MySingleton's
 * freehand flag, delete MySingleton.uriToDelete and, on the first try, drop the last bitmap from
 * MySingleton.photoEditorBitmaps. isSecondButtonPreset picks whether the crop view or the preview
 * ImageView is shown, and it survives recreation together with the cropped bitmap.
 */
package com.dratato.photoeditor.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.neweditor.FreehandCropView;
import com.dratato.photoeditor.neweditor.main.activity.EditImageActivity;
import com.dratato.photoeditor.util.Global;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class CroppingFreehandActivity extends Activity {

    Context m_context;
    Global m_global;

    /**
     * Preferences file "skin"; its "color" key chooses the theme that setSkin applies.
     */
    private SharedPreferences colorChoice;
    ImageView preview;
    Bitmap croppedImage;
    FreehandCropView freeView;
    ConstraintLayout rel_root;
    String bitmapPath;

    /**
     * setSkin sets the flag that matches the applied skin to false; each flag starts out true.
     */
    boolean defaultSwitch = true;
    boolean blueSwitch = true;
    boolean cyanSwitch = true;
    boolean greenSwitch = true;
    boolean yellowSwitch = true;
    boolean orangeSwitch = true;
    boolean redSwitch = true;
    boolean pinkSwitch = true;
    boolean purpleSwitch = true;
    boolean blackSwitch = true;

    ImageButton cancel, save;
    TextView  title, exitText, saveText;

    LinearLayout headerLayout;

    /**
     * True while the preview ImageView is shown instead of the crop view. Only
     * showFirstButtonPreset and showSecondButtonPreset change it, and onCreate restores it from
     * saved state.
     */
    boolean isSecondButtonPreset = false;

    /**
     * Bundle keys shared by onSaveInstanceState and onCreate.
     */
    private static String SAVE_INSTANCE_STATE_IS_SECOND_BUTTON_PRESET = "SecondPreset";
    private static String SAVE_INSTANCE_STATE_CROPPED_BITMAP = "BitmapImage";

    private Handler handler;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(SAVE_INSTANCE_STATE_IS_SECOND_BUTTON_PRESET, isSecondButtonPreset);

        // The bitmap is stored only once a crop exists, so a restore before any save leaves
        // croppedImage null.
        if (croppedImage != null) {
            outState.putParcelable(SAVE_INSTANCE_STATE_CROPPED_BITMAP, croppedImage);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cropping_free_hand);

        // Saved state is read before the views are built; croppedImage is only shown later, if the
        // second preset is being restored.
        if (savedInstanceState != null) {
            isSecondButtonPreset = savedInstanceState.getBoolean(SAVE_INSTANCE_STATE_IS_SECOND_BUTTON_PRESET);

            croppedImage = savedInstanceState.getParcelable(SAVE_INSTANCE_STATE_CROPPED_BITMAP);
        }

        m_context = this;
        // The cast throws ClassCastException unless the application object is a Global.
        m_global = (Global) getApplicationContext();
        colorChoice = this.getSharedPreferences("skin", MODE_PRIVATE);

        // If the key is missing, the value falls back to "default", which setSkin treats like any
        // unknown name.
        String skinColor = colorChoice.getString("color", "default");

        rel_root = findViewById(R.id.cropping_free_hand_activity_rel_root);

        preview = findViewById(R.id.cropping_free_hand_activity_preview);

        title = findViewById(R.id.title);

        cancel = findViewById(R.id.exitEditMode);
        cancel.setImageResource(R.drawable.cancel_selector);

        save = findViewById(R.id.save);
        save.setImageResource(R.drawable.done_selector);

        exitText = findViewById(R.id.exitText);
        saveText = findViewById(R.id.saveText);

        headerLayout = findViewById(R.id.photoEditor_header);

        saveText.setText(R.string.text_button_done);
        exitText.setText(R.string.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel does the same shared cleanup as onBackPressed and as a failed save.
                MySingleton.isFreeHandCropSelected = false;

                getContentResolver().delete(MySingleton.uriToDelete, null, null);
                // On the first try the most recently added bitmap is removed, so the list must not
                // be empty here; remove(-1) would throw.
                if (MySingleton.isFirstTry)
                    MySingleton.photoEditorBitmaps.remove(MySingleton.photoEditorBitmaps.size() - 1);

                finish();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                // The crop is applied on the view first, and then the view's drawing cache is
                // taken as the result bitmap.
                freeView.cropImage();

                croppedImage = freeView.getDrawingCache();
                // The bitmap is marked as having alpha so that cropBitmapTransparency reads
                // transparent pixels by their real alpha rather than treating them as opaque.
                croppedImage.setHasAlpha(true);

                // The result is null when no pixel has alpha above zero.
                croppedImage = cropBitmapTransparency(croppedImage);

                preview.setImageBitmap(croppedImage);

                String uri;

                // insertImage returns the new entry's content uri as a string, or null if the
                // insert fails. The title is built from the current Date's toString.
                uri = MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), croppedImage, "IMG_" + Calendar.getInstance().getTime(), null);

                Log.d("CroppingState", "Putanja bez cropa: " + uri);

                // A failed insert follows the same cleanup path as cancel.
                if(uri == null) {
                    Log.d("CroppingStatePath", "Path is null!");

                    MySingleton.isFreeHandCropSelected = false;

                    getContentResolver().delete(MySingleton.uriToDelete, null, null);
                    if (MySingleton.isFirstTry)
                        MySingleton.photoEditorBitmaps.remove(MySingleton.photoEditorBitmaps.size() - 1);

                    finish();
                } else {

                    Log.d("CroppingStatePath", "Path is not null!");

                    // Resets the shared editor state. Because isFirstTry is now false, later
                    // cancels no longer remove a bitmap from the list.
                    MySingleton.isFirstTry = false;
                    MySingleton.indexOfPicture = -1;
                    MySingleton.brojKlika = 0;

                    // The cropped bitmap is appended to the shared list, and the uri string
                    // travels to the editor under the "SELECTED_PHOTOS" key.
                    MySingleton.photoEditorBitmaps.add(croppedImage);

                    Intent intent = new Intent(getApplicationContext(), EditImageActivity.class);
                    intent.putExtra("SELECTED_PHOTOS", uri);

                    // Both the earlier entry and the one just inserted are deleted before the
                    // editor starts. After that the pixels remain in photoEditorBitmaps and
                    // croppedImage.
                    getContentResolver().delete(MySingleton.uriToDelete, null, null);
                    Uri toDelete = Uri.parse(uri);
                    getContentResolver().delete(toDelete, null, null);

                    startActivity(intent);
                    finish();
                }

            }
        });

        title.setText(R.string.text_freehand_crop);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        title.setTypeface(font);

        bitmapPath = "";

        // A modified picture path takes priority over the originally selected one.
        if (m_global.getIsSelectedPictureModified())
        {
            Log.d("CroppingState", "Condition 1");
            bitmapPath = m_global.getModifiedPicturePath();

        } else
        {
            Log.d("CroppingState", "Condition 2");
            bitmapPath = m_global.getSelectedPicturePath();


        }
        Log.d("CroppingState", bitmapPath);


        // The screen size serves both as the limit for downsampling and as the target box for
        // fitting.
        int screenWidth, screenHeight;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        ExifInterface exif = null;
        // If the EXIF data can't be read, exif stays null, orientation and degree stay 0, and no
        // rotation is applied.
        try {
            exif = new ExifInterface(bitmapPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int orientation = 0;
        int degree = 0;

        if (exif != null) {
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            degree = exifToDegrees(orientation);
        }

        Matrix rotationMatrix = new Matrix();

        // A readable file with no orientation tag yields ORIENTATION_NORMAL, which is 1, so this
        // test passes. exifToDegrees then gives 0, and preRotate(0) changes nothing.
        if (orientation != 0f) {
            rotationMatrix.preRotate(degree);
        }

        try {
            // First pass: only the bounds are decoded, so outWidth and outHeight are filled in
            // without allocating pixels.
            InputStream is = new FileInputStream(bitmapPath);
            BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
            sizeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, sizeOptions);
            is.close();

            int imageWidth = sizeOptions.outWidth;
            int imageHeight = sizeOptions.outHeight;

            InputStream in = new FileInputStream(bitmapPath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This is integer division, so an image smaller than the screen gives 0, which the
            // decoder treats as 1. Example: a 4000x3000 image on a 1080x1920 screen gives max(3,
            // 1) = 3. The decoder rounds that down to the power of two 2, producing 2000x1500.
            options.inSampleSize = Math.max(imageWidth / screenWidth,
                    imageHeight / screenHeight);
            Bitmap sourceBitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            // decodeStream returns null for unreadable data. Turning that into an IOException
            // sends it to the catch below, which leaves freeView null.
            if (sourceBitmap == null) throw new IOException("Image could not be decoded: " + bitmapPath);

            Matrix m = new Matrix();
            // CENTER keeps the aspect ratio, so values[0] (scale x) and values[4] (scale y) are
            // equal. Example: 2000x1500 into 1080x1920 uses min(0.54, 1.28) = 0.54, giving
            // 1080x810.
            m.setRectToRect(new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()), new RectF(0, 0, screenWidth, screenHeight), Matrix.ScaleToFit.CENTER);
            float[] values = new float[9];
            m.getValues(values);

            int targetWidth = (int) (sourceBitmap.getWidth() * values[0]);
            int targetHeight = (int) (sourceBitmap.getHeight() * values[4]);

            Bitmap resizedBitmap = Bitmap.createScaledBitmap(sourceBitmap, targetWidth, targetHeight, true);

            // Rotation happens after the resize, so a 90 or 270 degree turn swaps the fitted
            // dimensions, for example 1080x810 becomes 810x1080.
            Bitmap rotatedBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0,
                    resizedBitmap.getWidth(), resizedBitmap.getHeight(),
                    rotationMatrix, true);

            // Alpha is enabled so that the areas the crop view clears can become transparent.
            rotatedBitmap.setHasAlpha(true);

            // freeView is assigned only on success; any IOException leaves it null, and the
            // activity then finishes below.
            freeView = new FreehandCropView(m_context, rotatedBitmap);
        } catch (IOException e) {
            Log.e("Image", e.getMessage(), e);
        }

        if(freeView != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // In portrait the view is placed above the footer wrapper; both orientations use a 5
            // px margin.
            if(m_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.setMargins(5, 5, 5, 5);
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.cropping_free_hand_activity_footer_wrapper);
            } else {
                layoutParams.setMargins(5, 5, 5, 5);
            }

            freeView.setLayoutParams(layoutParams);
            freeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            rel_root.addView(freeView);
        } else {
            finish();
            // The return stops the preset and skin code, which needs freeView, from running after
            // finish().
            return;
        }

        // A restored second preset shows the saved crop in the preview in place of the crop view.
        if(isSecondButtonPreset) {
            showSecondButtonPreset();


            if(croppedImage != null) {
                preview.setImageBitmap(croppedImage);
            }

        } else {
            showFirstButtonPreset();
        }

        setSkin(skinColor);
    }

    /**
     * Maps a skin name to a root background, a header background and a title colour; cyan and
     * yellow use black titles, all others white. Any unrecognised name gets the same result as
     * "default".
     */
    public void setSkin(String skinName) {
        switch (skinName) {
            case "blue":
                blueSwitch = false;
                rel_root.setBackgroundResource(R.drawable.app_bg_2_2);
                headerLayout.setBackgroundResource(R.drawable.app_header_2);
                title.setTextColor(getResources().getColor(R.color.white));
                break;

            case "cyan":
                cyanSwitch = false;
                rel_root.setBackgroundResource(R.drawable.app_bg_2_3);
                headerLayout.setBackgroundResource(R.drawable.app_header_3);
                title.setTextColor(getResources().getColor(R.color.black));
                break;

            case "green":
                greenSwitch = false;
                rel_root.setBackgroundResource(R.drawable.app_bg_2_4);
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                title.setTextColor(getResources().getColor(R.color.white));
                break;

            case "yellow":
                yellowSwitch = false;
                rel_root.setBackgroundResource(R.drawable.app_bg_2_5);
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                title.setTextColor(getResources().getColor(R.color.black));
                break;

            case "orange":
                orangeSwitch = false;
                rel_root.setBackgroundResource(R.drawable.app_bg_2_6);
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
                title.setTextColor(getResources().getColor(R.color.white));
                break;

            case "red":
                redSwitch = false;
                rel_root.setBackgroundResource(R.drawable.app_bg_2_7);
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                title.setTextColor(getResources().getColor(R.color.white));
                break;

            case "pink":
                pinkSwitch = false;
                rel_root.setBackgroundResource(R.drawable.app_bg_2_8);
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                title.setTextColor(getResources().getColor(R.color.white));
                break;

            case "purple":
                purpleSwitch = false;
                rel_root.setBackgroundResource(R.drawable.app_bg_2_9);
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
                title.setTextColor(getResources().getColor(R.color.white));
                break;

            case "black":
                blackSwitch = false;
                rel_root.setBackgroundResource(R.drawable.app_bg_2_10);
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                title.setTextColor(getResources().getColor(R.color.white));
                break;

            case "default":
                defaultSwitch = false;
                rel_root.setBackgroundResource(R.drawable.app_bg_2);
                headerLayout.setBackgroundResource(R.drawable.app_header);
                title.setTextColor(getResources().getColor(R.color.white));
                break;

            default:
                defaultSwitch = false;
                rel_root.setBackgroundResource(R.drawable.app_bg_2);
                headerLayout.setBackgroundResource(R.drawable.app_header);
                title.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Only the second preset is re-applied here, which keeps the preview visible after the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(isSecondButtonPreset) {
            showSecondButtonPreset();
        }
    }

    @Override
    public void onBackPressed() {

        // The shared cleanup runs on every back press, whichever branch follows.
        MySingleton.isFreeHandCropSelected = false;

        getContentResolver().delete(MySingleton.uriToDelete, null, null);
        if (MySingleton.isFirstTry)
            MySingleton.photoEditorBitmaps.remove(MySingleton.photoEditorBitmaps.size() - 1);

        // From the preview, back returns to the crop view; from the crop view, it closes the
        // activity.
        if(isSecondButtonPreset) {
            showFirstButtonPreset();
        } else {
            finish();
        }

    }

    /**
     * Shows the crop view and hides the preview. It needs freeView to be non-null, which onCreate
     * guarantees before calling it.
     */
    private void showFirstButtonPreset() {

        isSecondButtonPreset = false;

        freeView.setVisibility(View.VISIBLE);
        preview.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the crop view and shows the preview that holds croppedImage.
     */
    private void showSecondButtonPreset() {

        isSecondButtonPreset = true;

        freeView.setVisibility(View.INVISIBLE);

        preview.setVisibility(View.VISIBLE);
    }

    private Bitmap cropBitmapTransparency(Bitmap sourceBitmap)
    {
        //finds the bounding box of the non-transparent pixels in the image to be cropped
        int minX = sourceBitmap.getWidth();
        // The minimums start past the last index and the maximums at -1, so any non-transparent
        // pixel pulls both into range.
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        // Every pixel is read with getPixel, so the cost grows with width times height. Example:
        // in a 100x100 bitmap whose only visible pixels lie in x 10..19 and y 30..39, the bounds
        // become 10, 19, 30, 39, and the result is a 10x10 bitmap taken from (10, 30).
        for(int y = 0; y < sourceBitmap.getHeight(); y++)
        {
            for(int x = 0; x < sourceBitmap.getWidth(); x++)
            {
                if(((sourceBitmap.getPixel(x, y) >> 24) & 0xFF) > 0) //Non transparent pixel, (alpha > 0)
                {
                    if(x < minX) minX = x;
                    if(x > maxX) maxX = x;//X bounds
                    if(y < minY) minY = y;
                    if(y > maxY) maxY = y;//Y bounds
                }
            }
        }
        // If nothing was found, the maximums stay below the minimums and null is returned.
        if((maxX < minX) || (maxY < minY)) return null; //Bitmap is entirely transparent
        //crops the image to the bounds calculated
        Bitmap bmp = Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
        //returns the cropped image
        return bmp;
    }

    /**
     * Only the three pure rotations map to degrees; normal, undefined, flipped and transposed
     * values all return 0.
     */
    private int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }
}
