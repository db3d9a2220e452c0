/*
 * Shows the image whose file path comes in the "wallpaper_image_path" extra in a crop view, scaled
 * to the screen, and sets the cropped area as the device wallpaper. onCreate loads and sizes the
 * bitmap, wires the back and done buttons, then applies the skin colour from the "skin"
 * preferences to the drawer background, header and title. The done button crops, resizes the
 * result to the screen size, hands it to WallpaperManager and closes the activity on success.
 * applyWallpaper uses the wallpaperManager field, set near the end of onCreate, and pads a bitmap
 * to the wallpaper's desired minimum size.
 */
package com.dratato.photoeditor.activities;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.util.BitmapHelper;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.Utils;
import com.edmodo.cropper.CropImageView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class WallpaperActivity extends Activity {
    /**
     * Screen-sized image shown in the crop view; it stays null when the file cannot be loaded.
     */
    Bitmap bitmap;
    String bitmapPath;
    Bitmap bitmapToCrop;
    ImageButton btn_back;
    ImageButton btn_done;
    ImageButton btn_more;
    ImageButton btn_save;
    ConstraintLayout constraintLayout;
    Context context;
    CropImageView crop_image_view;
    private ConstraintLayout drawerLayout;
    ConstraintLayout footer;
    Global global;
    boolean isDrawerOpen;
    /**
     * File path taken from the intent extra; getStringExtra gives null when the extra is absent.
     */
    String path;
    /**
     * Screen size from BitmapHelper, used as the bounds both for decoding and for the resize that
     * follows.
     */
    int screenHeight;
    int screenWidth;
    private TextView textTitle;
    Uri uri;
    URL url;
    /**
     * Set at the end of onCreate and read only by applyWallpaper; the done button fetches its own
     * instance.
     */
    WallpaperManager wallpaperManager;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Passing the flag as both value and mask changes only that bit.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wallpaper);
        this.context = this;
        Intent intent = getIntent();
        this.global = (Global) getApplicationContext();
        this.path = intent.getStringExtra("wallpaper_image_path");
        // When no colour is stored, "default" selects the standard skin.
        String skin = getSharedPreferences("skin", MODE_PRIVATE).getString("color", "default");
        this.footer = findViewById(R.id.preview_header_2);
        this.constraintLayout = findViewById(R.id.header_option);
        // The shared header layout's extra items are removed from this screen with GONE, so they
        // take no space.
        findViewById(R.id.more_new).setVisibility(View.GONE);
        findViewById(R.id.more_new_text).setVisibility(View.GONE);
        findViewById(R.id.btn_more_text).setVisibility(View.GONE);
        findViewById(R.id.save_text).setVisibility(View.GONE);
        this.drawerLayout = findViewById(R.id.drawer_layout);
        this.textTitle = findViewById(R.id.title);
        this.textTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf"));
        this.textTitle.setText(getString(R.string.set_as_wallpaper_activity));
        this.btn_more = findViewById(R.id.btn_more);
        // The button is hidden but still takes up its layout space.
        this.btn_more.setVisibility(View.INVISIBLE);
        this.btn_save = findViewById(R.id.btn_save);
        this.btn_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
        this.btn_save.setImageResource(R.mipmap.info_blanco);
        this.crop_image_view = findViewById(R.id.wallpaper_CropImageView);
        this.btn_back = findViewById(R.id.wallpaper_btn_back);
        this.btn_done = findViewById(R.id.wallpaper_btn_done);
        this.screenWidth = BitmapHelper.getScreenWidth(this);
        this.screenHeight = BitmapHelper.getScreenHeight(this);
        try {
            this.url = new URL("file://" + this.path);
            this.uri = Uri.parse(this.url.toString());
            // Decoding gets the screen width and height as its bounds.
            this.bitmap = BitmapHelper.loadBitmap(this.uri.getPath(), this.screenWidth, this.screenHeight);
            if (this.bitmap == null) {
                // finish() does not return from onCreate; the remaining steps still run with bitmap
                // null.
                finish();
            } else {
                // A second pass scales the decoded bitmap to the screen width and height.
                this.bitmap = BitmapHelper.resizeBitmmap(this.bitmap, this.screenWidth, this.screenHeight);
            }
        } catch (MalformedURLException e) {
            // A bad URL is only logged; bitmap keeps its old value, null on a fresh create, and
            // the crop view is given that value.
            e.printStackTrace();
        }
        this.crop_image_view.setImageBitmap(this.bitmap);
        this.crop_image_view.setGuidelines(1);
        // A free aspect ratio lets the user crop any rectangle rather than a fixed shape.
        this.crop_image_view.setFixedAspectRatio(false);
        this.btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WallpaperActivity.this.finish();
            }
        });
        this.btn_done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(WallpaperActivity.this.getApplicationContext());
                try {
                    // The screen size is read again at click time, so the crop is scaled to the
                    // width and height in effect at that moment.
                    wallpaperManager.setBitmap(BitmapHelper.resizeBitmmap(WallpaperActivity.this.crop_image_view.getCroppedImage(), BitmapHelper.getScreenWidth(WallpaperActivity.this), BitmapHelper.getScreenHeight(WallpaperActivity.this)));
                } catch (IOException ioE) {
                    ioE.printStackTrace();
                    Toast.makeText(WallpaperActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    // On failure the activity stays open, so the user can try another crop.
                    return;
                }
                Toast.makeText(WallpaperActivity.this, "Your new wallpaper has been set", Toast.LENGTH_SHORT).show();
                // The activity closes only after setBitmap has returned without an exception.
                WallpaperActivity.this.finish();
            }
        });
        this.wallpaperManager = WallpaperManager.getInstance(this);
        // Applied last, after drawerLayout, constraintLayout and textTitle have all been looked
        // up, since setSkin uses each of them.
        setSkin(skin);
    }

    /**
     * Each colour sets three things: the drawer background, the header background and the title
     * text colour. Yellow and cyan use black title text; all other cases use white.
     */
    public void setSkin(String color) {
        switch (color) {
            case "orange":
                this.drawerLayout.setBackgroundResource(R.drawable.app_bg_2_6);
                this.constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                this.textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                this.drawerLayout.setBackgroundResource(R.drawable.app_bg_2_9);
                this.constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                this.textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                this.drawerLayout.setBackgroundResource(R.drawable.app_bg_2_5);
                this.constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                this.textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "red":
                this.drawerLayout.setBackgroundResource(R.drawable.app_bg_2_7);
                this.constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                this.textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "blue":
                this.drawerLayout.setBackgroundResource(R.drawable.app_bg_2_2);
                this.constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                this.textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                this.drawerLayout.setBackgroundResource(R.drawable.app_bg_2_3);
                this.constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                this.textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "pink":
                this.drawerLayout.setBackgroundResource(R.drawable.app_bg_2_8);
                this.constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                this.textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                this.drawerLayout.setBackgroundResource(R.drawable.app_bg_2_10);
                this.constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                this.textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "green":
                this.drawerLayout.setBackgroundResource(R.drawable.app_bg_2_4);
                this.constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                this.textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            // An unlisted colour runs this branch and, with no break, continues into the "default"
            // case, which sets the same standard skin again.
            default:
                this.drawerLayout.setBackgroundResource(R.drawable.app_bg_2);
                this.constraintLayout.setBackgroundResource(R.drawable.app_header);
                this.textTitle.setTextColor(getResources().getColor(R.color.white));
            case "default":
                this.drawerLayout.setBackgroundResource(R.drawable.app_bg_2);
                this.constraintLayout.setBackgroundResource(R.drawable.app_header);
                this.textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Sets the given bitmap as wallpaper, padded to WallpaperManager's desired minimum size when
     * one is reported. For example, with a desired size of 2160 by 1920, the bitmap is overlaid at
     * the centre of a new 2160 by 1920 bitmap. The toast goes through runOnUiThread so the method
     * can be called from a worker thread.
     */
    private void applyWallpaper(Bitmap bitmapToCrop) {
        try {
            // A width or height of zero or less means there is no desired size, so the bitmap is
            // set unchanged.
            if (this.wallpaperManager.getDesiredMinimumWidth() <= 0 || this.wallpaperManager.getDesiredMinimumHeight() <= 0) {
                this.wallpaperManager.setBitmap(bitmapToCrop);
            } else {
                this.wallpaperManager.setBitmap(BitmapHelper.overlayIntoCentre(BitmapHelper.createNewBitmap(this.wallpaperManager.getDesiredMinimumWidth(), this.wallpaperManager.getDesiredMinimumHeight()), bitmapToCrop));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(WallpaperActivity.this, "Your new wallpaper has been set.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hands this activity to Utils as the context; share and more below work the same way.
     */
    private void rate() {
        Utils.openRate(this);
    }

    private void share() {
        Utils.openShare(this);
    }

    /**
     * Back closes the activity at once, without setting a wallpaper.
     */
    public void onBackPressed() {
        finish();
    }

    private void more() {
        Utils.openMoreApps(this);
    }
}
