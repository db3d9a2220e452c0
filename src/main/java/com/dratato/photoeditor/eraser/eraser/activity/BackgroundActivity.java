/*
 * Lets the user place the cut-out photo held in EraseActivity.highResolutionOutput over a
 * background, then saves a capture of the composed layout and opens ChooseActivity. The background
 * can be a tinted default image, a gallery picture or an item from downloadable packs. Packs are
 * browsed as sections, then categories, then items: sections come from a local JSON file, and
 * startCategory downloads a section's category list. Downloading a category (downloadd) fetches
 * its item files, and loadBackgroundAdapter lists them as thumbnails. Shared fields (app,
 * sections, categories, gPosition, viewGlobal, positionGlobal) and the chosen section and category
 * in Global carry state across these steps and the ad callbacks. Interstitial ads gate every fifth
 * section opening and the Next button, and a rewarded ad can unlock a category download.
 */
package com.dratato.photoeditor.eraser.eraser.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.ChooseActivity;
import com.dratato.photoeditor.adapters.Category;
import com.dratato.photoeditor.adapters.CategoryAdapter;
import com.dratato.photoeditor.adapters.Section;
import com.dratato.photoeditor.adapters.SectionAdapter;
import com.dratato.photoeditor.database.DbHelper;
import com.dratato.photoeditor.eraser.adapter.BGChangerBGAdapter;
import com.dratato.photoeditor.eraser.adapter.BGChangerBackground;
import com.dratato.photoeditor.eraser.utils.Constant;
import com.dratato.photoeditor.eraser.view.background.CollageView;
import com.dratato.photoeditor.eraser.view.background.MultiTouchListener;
import com.dratato.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.dratato.photoeditor.util.Async;
import com.dratato.photoeditor.util.CheckIfSubscribed;
import com.dratato.photoeditor.util.DownloadFileInternal;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.IsInternetConnected;
import com.dratato.photoeditor.util.ReadFromJsonInternal;
import com.dratato.photoeditor.util.StartBilling;
import com.dratato.photoeditor.util.Utils;
import com.github.rongi.rotate_layout.layout.RotateLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The activity handles view clicks and all four seek bars itself. It also implements the legacy
 * rewarded-video listener, whose callbacks at the end of the class do nothing; rewarded unlocks go
 * through the newer RewardedAd callback in download.
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class BackgroundActivity extends AppCompatActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, RewardedVideoAdListener {

    // region VARIABLES
    private static final String TAG = "TEST";
    /**
     * Panel of background tools (color, gallery photo, packs, rotation) shown and hidden by
     * buttonBG in onClick.
     */
    LinearLayout bgButtons;
    /**
     * orientation is the rotation panel toggled by bg_changer_rotate; headerLayout is the header
     * bar whose drawable setSkin picks.
     */
    ConstraintLayout orientation, headerLayout;
    TextView headerTitle;
    /**
     * Row view of the category whose download button was pressed last, kept so the rewarded-ad
     * callback can call downloadd on that row after the ad ends.
     */
    View viewGlobal;

    /**
     * The flip buttons and their labels are hidden in bindview; rotation is done through
     * rotateView and handlePicture instead.
     */
    ImageButton bg_changer_rotate, bg_changer_color, flip_horizontal, flip_vertical,
            bg_changer_colorWheel, colorWheel_bg, btn_exit, btn_next, btn_addPhoto, bg_packs_btn, btn_bg_changer_remove, left_rotation, right_rotation;

    ImageView imageResetOpacity, imageResetBrightness, imageResetContrast, imageResetSaturation, buttonBlend, buttonBG,
            ft_remove, eyedropperBtn, imageSave, frameImage, menuDiv, sideNew, imageBack;

    /**
     * Single default background drawable, loaded into frameImage at startup and again by
     * clearFrameImage.
     */
    Integer[] bgImage = {R.drawable.bg1};

    /**
     * Start values, set in bindview and restored by the reset buttons: opacity 255, brightness
     * 127, contrast 63, saturation 256.
     */
    SeekBar opacitySeekbar, brightnessSeekbar, contrastSeekbar, saturationSeekbar;
    private Uri editedPhoto;
    /**
     * Shows the cut-out photo. The seek bars replace its bitmap with filtered copies, and
     * handlePicture and MultiTouchListener move, turn and scale it.
     */
    CollageView collageView;
    private ArrayList<View> mViews;
    /**
     * Legacy rewarded-video instance, created in onCreate and destroyed in onDestroy.
     */
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Replaced with a new object by every loadRewardedAd call, including after each shown ad
     * closes, so a fresh ad is loading for the next unlock.
     */
    RewardedAd rewardedAd;
    /**
     * interstitialAd_collage gates opening a section from showAds, and interstitialAds gates the
     * Next button; each close listener reloads its ad and then continues the action that was held
     * back.
     */
    private InterstitialAd interstitialAd_collage, interstitialAds;

    BGChangerBGAdapter backgroundAdapter;
    /**
     * The 22-slot array is replaced in bindview by the colors resource array, whose length sets
     * how many swatches colorBtnsHandle builds.
     */
    private int[] valueColors = new int[22];

    /**
     * Static lists, reset in bindview. backgrounds is rebuilt by loadBackgroundAdapter and indexed
     * by the thumbnail click listener.
     */
    private static ArrayList<String> urlsToBGs;
    private static ArrayList<BGChangerBackground> backgrounds;
    private final int ACTION_REQUEST_GALLERY = 99;    // To start gallery
    private final int CALL_CHOOSER_FROM_BG_CLICK = 5;
    /**
     * isColorOpen is true while the color picker is closed, meaning the next press of
     * bg_changer_color opens it. bg_packs_bool is true while the pack browser panel is shown.
     */
    boolean bg_packs_bool = false, isColorOpen = true;
    /**
     * gPosition is the index in sections of the last clicked section. startCategory reads it with
     * no arguments, so it must be set before an ad is shown whose close callback continues into
     * startCategory.
     */
    private int gPosition, defaultColor = 0;// default color in RGB format
    /**
     * gSkinColor holds the skin name at the time of the section click; the download, offline and
     * unlock dialogs use it to pick their background drawables.
     */
    private String gSkinColor, application;
    /**
     * Folder name used in every storage path, "scripts/<app>" for JSON and
     * "downloaded_categories/<app>" for item files; set in onCreate.
     */
    String app = "";
    RelativeLayout captureLayout;
    ArrayList<Category> categories;
    /**
     * Passed to AmbilWarnaDialog so the wheel picker also offers an alpha slider.
     */
    boolean showAlpha = true;
    private SharedPreferences.Editor colorChoiceEditor;
    private String skinColorApp;

    /**
     * bg_changer_temp_linear always refers to one of bg_main_sections or bg_main_categories: the
     * level of the pack browser currently in use, which onBackPressed and the pack button show,
     * hide or step back from.
     */
    LinearLayout bg_packs, colorBtns, bg_main_sections, bg_main_categories, mainCategory, colorPicker, bg_changer_temp_linear, colorsSelector;
    ArrayList<Section> sections;
    RecyclerView downloadedBGpack;
    CategoryAdapter categoryAdapter;
    /**
     * coloringcolor is the last tint applied to frameImage from a swatch or the color wheel.
     */
    int height, width, coloringcolor;
    Context context;
    /**
     * Start color of the wheel dialog. It is set from a resource only on API 23 and up (otherwise
     * it stays 0) and is updated when a swatch is tapped.
     */
    private int colorDefault;

    /**
     * Container turned in steps of 90 degrees by the left and right rotation buttons.
     */
    RotateLayout rotateView;

    private DbHelper dbHelper;
    /**
     * Category index paired with viewGlobal for the rewarded-ad unlock path.
     */
    int positionGlobal;

    ConstraintLayout navBar, linearBlend;

    /**
     * The application object, cast to Global; it receives the saved picture path in leavePage and
     * savePicture.
     */
    Global global;

    /**
     * Current slider values. onProgressChanged keeps all three color values so that each change
     * re-filters the original photo with every setting, rather than stacking filters on an already
     * filtered bitmap.
     */
    int opacityProgress = 255, brightnessProgress = 127, contrastProgress = 63, saturationProgress = 256;
    TextView text_remove;

    /**
     * nextPressed tells the shared IronSource interstitial close callback whether the ad was shown
     * for the Next button (save and leave) or for a section click (open categories).
     */
    boolean isRewarded = false, isRewardedIron = false, isSections = true, nextPressed = false;

    /**
     * Registered in onStart and unregistered in onStop. When Wi-Fi is switched on, the ad SDKs are
     * initialised and fresh ads are requested.
     */
    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String extraWifiState = WifiManager.EXTRA_WIFI_STATE;
            // A broadcast without the extra yields WIFI_STATE_UNKNOWN, which matches no case, so
            // nothing happens.
            int wifiState = intent.getIntExtra(extraWifiState,
                    WifiManager.WIFI_STATE_UNKNOWN);

            switch (wifiState) {
                case WifiManager.WIFI_STATE_ENABLED:
                    loadAds();
                    initAds();
                    break;
            }
        }
    };

    // endregion

    // region FUNCTIONS IN ACTIVITY LIFECYCLE

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full Screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // bindview runs right after setContentView because it looks up views and immediately
        // places EraseActivity.highResolutionOutput into collageView.
        setContentView(R.layout.activity_background);
        bindview();
        // context is assigned after bindview. The listeners bindview creates read it only when
        // clicked, by which time it is set.
        context = this;
        Log.d("BackgroundActivityState", "Background onCreated call");

        // The interstitial objects created by loadAds must exist before the Next button or a
        // section click calls isLoaded on them.
        initAds();
        loadAds();

        dbHelper = new DbHelper(this);

        global = (Global) getApplicationContext();

        // Reads the folder name from the "bg_changer" preferences, default empty. The switch below
        // overrides it for the listed chosen-application codes, and any other code keeps the
        // stored value.
        app = PreferencesHelper.read(getApplicationContext(), "bg_changer", "string", "application", "");
        SharedPreferences prefs = getSharedPreferences("skin", MODE_PRIVATE);
        String skinColor = prefs.getString("color", "default");

        switch (Global.getChosenApplication()) {
            case 12:
                app = "frames_christmas";
                break;

            case 13:
                app = "borders_christmas";
                break;

            case 14:
                app = "montages_christmas";
                break;

            case 15:
                app = "stickers_christmas";
                break;

            case 16:
                app = "backgrounds_christmas";
                break;

            case 19:
                app = "face_stickers_christmas";
                break;

            case 21:
                app = "tattoos_christmas";
                break;
        }

        // imageBack and btn_exit are the same view (btn_more). A view keeps one click listener, so
        // the goBack listener set later in onCreate replaces this one.
        imageBack = findViewById(R.id.btn_more);
        imageBack.setOnClickListener(this);

        // Screen size in pixels, stored in height and width.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        mViews = new ArrayList<>();
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);

        btn_exit.setOnClickListener(view -> goBack());

        // Subscribers save at once. Otherwise a loaded Google interstitial is shown first, then an
        // IronSource one, and with neither ready the save runs directly; both ad close callbacks
        // then start leavePage.
        btn_next.setOnClickListener(view -> {
            // Set before any ad is shown so the IronSource close callback takes the save path
            // instead of startCategory.
            nextPressed = true;
            MySingleton.isFirstImage = true;
            if (CheckIfSubscribed.check(BackgroundActivity.this)) {
                new leavePage().execute();
            } else {
                if (interstitialAds.isLoaded()) {
                    interstitialAds.show();
                } else if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial();
                } else {
                    new leavePage().execute();
                }
            }
        });

        bg_changer_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the rotation panel also closes the color picker if it is open
                // (isColorOpen false), so the two panels never share the screen.
                if (orientation.getVisibility() == View.GONE) {
                    orientation.setVisibility(View.VISIBLE);
                    bg_changer_rotate.setBackgroundResource(R.drawable.photo_rotate_pressed);
                    menuDiv.setVisibility(View.GONE);
                    if (!isColorOpen) {
                        isColorOpen = true;
                        bg_changer_color.setBackgroundResource(R.drawable.color_picker_color_normal);
                        colorPicker.setVisibility(View.GONE);
                        colorsSelector.setVisibility(View.GONE);
                    }

                } else {
                    orientation.setVisibility(View.GONE);
                    bg_changer_rotate.setBackgroundResource(R.drawable.photo_rotate_normal);
                    menuDiv.setVisibility(View.VISIBLE);
                }
            }
        });


        left_rotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button adds 90 degrees and the right button subtracts 90; for example
                // two left presses from 0 give 180.
                rotateView.setAngle(rotateView.getAngle() + 90);
            }
        });

        right_rotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateView.setAngle(rotateView.getAngle() - 90);
            }
        });

        // colorBtnsHandle needs valueColors and colorBtns, both filled by bindview above.
        colorBtnsHandle();
        colorChoiceEditor = getSharedPreferences("skin", MODE_PRIVATE).edit();
        skinColorApp = skinColor;
        // The header is skinned from the "skin" preference, whose default value "default" falls to
        // the switch's default branch.
        setSkin(skinColor);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the registration in onStart, so the receiver is registered only between
        // onStart and onStop.
        unregisterReceiver(wifiStateReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, intentFilter);
    }

    /**
     * Maps a skin name to a header drawable and title color. Yellow and cyan get black title text,
     * every other listed name gets white, and unknown names use the plain header with white text.
     */
    public void setSkin(String skin) {
        switch (skin) {
            case "yellow":
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                headerTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "green":
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "blue":
                headerLayout.setBackgroundResource(R.drawable.app_header_2);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "red":
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                headerLayout.setBackgroundResource(R.drawable.app_header_3);
                headerTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "purple":
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "orange":
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "pink":
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                headerLayout.setBackgroundResource(R.drawable.app_header);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the legacy rewarded-video instance created in onCreate.
        rewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    /**
     * Back steps out one level at a time. In the pack browser, the categories list returns to
     * sections, and the sections list closes the browser. Otherwise any open tool panel is closed
     * and the color and rotation buttons are reset. With nothing open, it returns to
     * EraseActivity.
     */
    @Override
    public void onBackPressed() {
        if (bg_packs_bool) {
            if (bg_changer_temp_linear.equals(bg_main_categories)) {
                bg_changer_temp_linear.setVisibility(View.GONE);
                bg_changer_temp_linear = bg_main_sections;
                bg_changer_temp_linear.setVisibility(View.VISIBLE);
            } else {
                bg_changer_temp_linear.setVisibility(View.GONE);
                bg_packs_bool = false;
            }
        } else if (bgButtons.getVisibility() == View.VISIBLE || linearBlend.getVisibility() == View.VISIBLE || orientation.getVisibility() == View.VISIBLE) {
            bgButtons.setVisibility(View.GONE);
            linearBlend.setVisibility(View.GONE);
            orientation.setVisibility(View.GONE);
            bg_changer_rotate.setBackgroundResource(R.drawable.photo_rotate_normal);
            menuDiv.setVisibility(View.GONE);
            colorPicker.setVisibility(View.GONE);
            colorsSelector.setVisibility(View.GONE);
            isColorOpen = true;
            bg_changer_color.setBackgroundResource(R.drawable.color_picker_color_normal);
            colorPicker.setVisibility(View.GONE);
            colorsSelector.setVisibility(View.GONE);
            buttonBlend.setSelected(false);
            buttonBG.setSelected(false);
            bg_changer_temp_linear.setVisibility(View.GONE);
        } else {
            goBack();
        }
    }

    /**
     * Saves the composition and moves on. The capture is taken before the work step, then the
     * bitmap is written to a temp file and its path stored, and finally the progress dialog closes
     * and ChooseActivity starts while both editing activities finish.
     */
    private class leavePage extends AsyncTask<Bitmap, Void, Void> {

        ProgressDialog pDialog;
        Bitmap myBitmap;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            pDialog = new ProgressDialog(BackgroundActivity.this);
            pDialog.setTitle(getResources().getString(R.string.saving_image));
            pDialog.setMessage(getResources().getString(R.string.wait_image_saving));
            // The dialog cannot be cancelled, so the user cannot act on the screen while the
            // capture is saved.
            pDialog.setCancelable(false);
            pDialog.show();
            // The bitmap is drawn from captureLayout at its current on-screen size, which includes
            // the background, the photo and all applied filters and transforms.
            myBitmap = Utils.loadBitmapFromView(captureLayout, captureLayout.getWidth(), captureLayout.getHeight());
        }

        @Override
        protected Void doInBackground(Bitmap... params) {
            String file = Utils.saveTempBitmap(myBitmap, BackgroundActivity.this);
            global.setIsSelectedPictureEdited(false);
            global.setSelectedPicturePath("file://" + file);
            // The same bitmap is also appended to the shared MySingleton list.
            MySingleton.bitmapPhoto.add(myBitmap);
            MySingleton.isSubMenuChoosen = false;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            Intent intent = new Intent(BackgroundActivity.this, ChooseActivity.class);
            startActivity(intent);
            // Finishes the EraseActivity instance held in its static field, so back from
            // ChooseActivity does not return to the eraser.
            EraseActivity.eraseActivity.finish();
            BackgroundActivity.this.finish();
        }
    }

    interface Listener {
        void onFinish();
    }

    /**
     * Starts a new EraseActivity and finishes this one.
     */
    void goBack() {
        startActivity(new Intent(this, EraseActivity.class));
        finish();
    }

    /**
     * Binds views, sets their starting state and attaches the listeners for the color, gallery and
     * pack buttons. The pack button listener holds the section-list loading code.
     */
    private void bindview() {

        // Context.getColor(int) exists only from API 23, so below that colorDefault stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            colorDefault = getColor(R.color.default_colorpicker);
        }

        navBar = findViewById(R.id.navBar);
        ft_remove = findViewById(R.id.ft_remove);
        text_remove = findViewById(R.id.remove_text);

        // The remove control and its label are kept in the layout but made invisible, so they
        // still take up their space.
        ft_remove.setVisibility(View.INVISIBLE);
        text_remove.setVisibility(View.INVISIBLE);

        headerTitle = findViewById(R.id.title);
        headerTitle.setText(R.string.bg_changer_bg_title);
        Typeface fontTitle = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        headerTitle.setTypeface(fontTitle);

        eyedropperBtn = findViewById(R.id.eyedropper_menu_two);
        eyedropperBtn.setVisibility(View.GONE);

        sideNew = findViewById(R.id.more_new);
        sideNew.setVisibility(View.GONE);
        TextView sideNewText = findViewById(R.id.more_new_text);
        sideNewText.setVisibility(View.GONE);
        TextView sideBackText = findViewById(R.id.btn_more_text);
        sideBackText.setText(R.string.back);

        orientation = findViewById(R.id.orientation);

        rotateView = findViewById(R.id.rotateView);

        bg_changer_rotate = findViewById(R.id.bg_changer_rotate);

        left_rotation = findViewById(R.id.left_rotation);
        right_rotation = findViewById(R.id.right_rotation);

        flip_horizontal = findViewById(R.id.flip_horizontal);
        flip_horizontal.setVisibility(View.GONE);
        TextView flip_horizontal_text = findViewById(R.id.horizontal_text);
        flip_horizontal_text.setVisibility(View.GONE);
        flip_vertical = findViewById(R.id.flip_vertical);
        flip_vertical.setVisibility(View.GONE);
        TextView flip_vertical_text = findViewById(R.id.vertical_text);
        flip_vertical_text.setVisibility(View.GONE);

        btn_exit = findViewById(R.id.btn_more);

        btn_next = findViewById(R.id.btn_save);

        // The resource array replaces the 22-slot default; its length sets how many swatches
        // colorBtnsHandle builds.
        valueColors = getResources().getIntArray(R.array.valueColors);

        urlsToBGs = new ArrayList<>();
        backgrounds = new ArrayList<>();
        downloadedBGpack = findViewById(R.id.bgPacksList);
        bg_packs = findViewById(R.id.bg_packs);
        colorBtns = findViewById(R.id.all_menu_two_colors_text);
        headerLayout = findViewById(R.id.header_option);
        bg_packs_btn = findViewById(R.id.bg_changer_bg_pack);
        bg_changer_colorWheel = findViewById(R.id.color_picker_menu_two);
        // Both fields are bound to the same view id, so they name one button: its click opens the
        // wheel dialog, and its background shows the chosen color.
        colorWheel_bg = findViewById(R.id.color_picker_menu_two);
        mainCategory = findViewById(R.id.bg_main_categories);
        colorsSelector = findViewById(R.id.colorSelector);
        bg_changer_color = findViewById(R.id.bg_changer_color);
        colorPicker = findViewById(R.id.btns_menu_two);
        btn_addPhoto = findViewById(R.id.bg_changer_add_photo);
        btn_bg_changer_remove = findViewById(R.id.bg_changer_remove_bg);
        categories = new ArrayList<>();

        coloringcolor = getResources().getColor(R.color.aldutor_black);

        btn_exit.setImageResource(R.drawable.back_selector);
        btn_next.setImageResource(R.drawable.next_selector);

        opacitySeekbar = findViewById(R.id.opacitySeekbar);
        // Each seek bar reports to this activity's onProgressChanged, which tells them apart by
        // view id.
        opacitySeekbar.setOnSeekBarChangeListener(this);
        brightnessSeekbar = findViewById(R.id.brightnessSeekbar);
        brightnessSeekbar.setOnSeekBarChangeListener(this);
        contrastSeekbar = findViewById(R.id.contrastSeekbar);
        contrastSeekbar.setOnSeekBarChangeListener(this);
        saturationSeekbar = findViewById(R.id.saturationSeekbar);
        saturationSeekbar.setOnSeekBarChangeListener(this);


        // The listeners are attached first, so these calls can reach onProgressChanged before
        // collageView is bound. The null check in the opacity case and the try blocks in the
        // others absorb that.
        opacitySeekbar.setProgress(255);
        brightnessSeekbar.setProgress(127);
        contrastSeekbar.setProgress(63);
        saturationSeekbar.setProgress(256);

        imageResetOpacity = findViewById(R.id.imageResetOpacity);
        imageResetBrightness = findViewById(R.id.imageResetBrightness);
        imageResetContrast = findViewById(R.id.imageResetContrast);
        imageResetSaturation = findViewById(R.id.imageResetSaturation);
        imageResetOpacity.setOnClickListener(this);
        imageResetBrightness.setOnClickListener(this);
        imageResetContrast.setOnClickListener(this);
        imageResetSaturation.setOnClickListener(this);

        bg_main_sections = findViewById(R.id.bg_main_sections);
        // The pack browser starts at the sections level.
        bg_changer_temp_linear = bg_main_sections;

        bg_main_categories = findViewById(R.id.bg_main_categories);

        menuDiv = findViewById(R.id.menuDiv);

        captureLayout = findViewById(R.id.captureLayout);

        collageView = findViewById(R.id.collageView);

        // Tapping the photo toggles the nav bar. Showing it closes the tool panels, resets the
        // rotate button and disables the background and adjust buttons. Hiding it enables them
        // again. buttonBG and buttonBlend are bound further down, which is fine because this runs
        // only on a tap.
        collageView.setOnClickListener(v -> {

            if (navBar.getVisibility() == View.VISIBLE) {
                navBar.setVisibility(View.GONE);

                buttonBG.setEnabled(true);
                buttonBlend.setEnabled(true);
            } else if (navBar.getVisibility() == View.GONE) {
                navBar.setVisibility(View.VISIBLE);
                linearBlend.setVisibility(View.GONE);
                bgButtons.setVisibility(View.GONE);
                orientation.setVisibility(View.GONE);
                bg_changer_rotate.setBackgroundResource(R.drawable.photo_rotate_normal);
                menuDiv.setVisibility(View.GONE);


                buttonBG.setBackgroundResource(R.drawable.photo_background_normal);
                buttonBG.setEnabled(false);
                buttonBlend.setBackgroundResource(R.drawable.photo_adjust_normal);
                buttonBlend.setEnabled(false);
            }
        });

        // Same view id as btn_next, so imageSave and btn_next name the same button.
        imageSave = findViewById(R.id.btn_save);

        frameImage = findViewById(R.id.frameImage);
        frameImage.setImageResource(bgImage[0]);

        // Tapping the background only hides the nav bar and re-enables the background and adjust
        // buttons.
        frameImage.setOnClickListener(v -> {

            navBar.setVisibility(View.GONE);

            buttonBG.setEnabled(true);
            buttonBlend.setEnabled(true);
        });

        bgButtons = findViewById(R.id.bgButtons);
        linearBlend = findViewById(R.id.linearBlend);
        buttonBlend = findViewById(R.id.buttonBlend);
        buttonBG = findViewById(R.id.buttonBG);

        // region SETTING UP VIEWS
        captureLayout.setOnClickListener(this);
        buttonBlend.setOnClickListener(this);
        buttonBG.setOnClickListener(this);

        // set Bitmap to CollageView
        if (getIntent() != null) {
            // The photo comes from EraseActivity's static field. If it is null, collageView is
            // left empty and the slider filters have nothing to work on.
            if (EraseActivity.highResolutionOutput != null) {
                addImage(EraseActivity.highResolutionOutput);
                buttonBlend.setSelected(false);
                linearBlend.setVisibility(View.GONE);
            }
        }

        bg_changer_color.setOnClickListener(view -> {

            // The background is reset to the default image on every press, whether the palette is
            // opening or closing; a swatch tint then colors that image.
            clearFrameImage();
            if (isColorOpen) {

                // Opening the palette closes the rotation panel and the pack browser, so only one
                // panel shows below the photo.
                isColorOpen = false;
                bg_changer_color.setBackgroundResource(R.drawable.color_picker_color_pressed);
                colorPicker.setVisibility(View.VISIBLE);
                colorsSelector.setVisibility(View.VISIBLE);
                orientation.setVisibility(View.GONE);
                bg_changer_rotate.setBackgroundResource(R.drawable.photo_rotate_normal);
                bg_packs_bool = false;
                bg_packs_btn.setBackgroundResource(R.drawable.photo_bg_pack_normal);
                bg_packs.setVisibility(View.GONE);
                bg_changer_temp_linear.setVisibility(View.GONE);
            } else {

                bg_changer_color.setBackgroundResource(R.drawable.color_picker_color_normal);
                isColorOpen = true;
                colorPicker.setVisibility(View.GONE);
                colorsSelector.setVisibility(View.GONE);
            }

        });

        btn_bg_changer_remove.setOnClickListener(view -> {
            clearFrameImage();
            // A new MultiTouchListener is attached on each press; the view keeps only the latest
            // one.
            collageView.setOnTouchListener(new MultiTouchListener());
            isColorOpen = true;
            colorPicker.setVisibility(View.GONE);
            colorsSelector.setVisibility(View.GONE);
        });

        // Closes the palette and the pack browser, then opens the gallery picker; the chosen image
        // arrives in onActivityResult with request code 6.
        btn_addPhoto.setOnClickListener(view -> {
            collageView.setOnTouchListener(new MultiTouchListener());
            bg_changer_color.setBackgroundResource(R.drawable.color_picker_color_normal);
            isColorOpen = true;
            colorPicker.setVisibility(View.GONE);
            colorsSelector.setVisibility(View.GONE);
            colorsSelector.setVisibility(View.GONE);
            colorPicker.setVisibility(View.GONE);
            colorsSelector.setVisibility(View.GONE);
            OpenGalleryBackgroundImage();
            bg_packs_bool = false;
            bg_changer_temp_linear.setVisibility(View.GONE);
        });

        // The skin is read again here so section clicks can store it in gSkinColor for the dialogs
        // opened later.
        SharedPreferences prefs = getSharedPreferences("skin", MODE_PRIVATE);
        String skinColor = prefs.getString("color", "default");

        // When the browser is closed, this opens the current level. At the sections level the list
        // is rebuilt from the local JSON on every opening; at the categories level the existing
        // list is shown again. When the browser is open, this closes it.
        bg_packs_btn.setOnClickListener(v -> {
            collageView.setOnTouchListener(new MultiTouchListener());
            bg_changer_color.setBackgroundResource(R.drawable.color_picker_color_normal);
            isColorOpen = true;
            colorPicker.setVisibility(View.GONE);
            colorsSelector.setVisibility(View.GONE);
            bg_packs_btn.setBackgroundResource(R.drawable.photo_bg_pack_pressed);
            if (!bg_packs_bool) {

                if (bg_changer_temp_linear.equals(bg_main_sections)) {

                    // Reads the file "sections" under "scripts/<app>"; for app
                    // "backgrounds_christmas" the folder is "scripts/backgrounds_christmas".
                    String json = ReadFromJsonInternal.asString(BackgroundActivity.this, "scripts".concat("/").concat(app), "sections");
                    sections = new ArrayList<>();

                    try {
                        JSONArray sectionsArray = new JSONArray(json);

                        for (int i = 0; i < sectionsArray.length(); i++) {

                            // Only entries whose "show" is true are listed. A JSON error stops the
                            // loop, but the sections parsed before it stay in the list.
                            if (sectionsArray.getJSONObject(i).getBoolean("show") == true) {
                                sections.add(new Section(sectionsArray.getJSONObject(i).getInt("id"), sectionsArray.getJSONObject(i).getString("name"), sectionsArray.getJSONObject(i).getString("name_check"), sectionsArray.getJSONObject(i).getInt("number"), sectionsArray.getJSONObject(i).getString("link"), sectionsArray.getJSONObject(i).getString("icon_img"), sectionsArray.getJSONObject(i).getString("package_link")));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    RecyclerView recyclerView = findViewById(R.id.sections_bg_changer);

                    SectionAdapter sectionAdapter = new SectionAdapter(sections, BackgroundActivity.this);
                    recyclerView.setAdapter(sectionAdapter);
                    DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
                    // The adapter is recreated on each opening, but a divider is added only while
                    // the list has none, so dividers do not stack up.
                    if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(itemDecoration);
                    itemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider));
                    recyclerView.setLayoutManager(new LinearLayoutManager(BackgroundActivity.this));

                    sectionAdapter.setOnSectionClickListeners((view, position) -> {

                        application = app;
                        if (application.equals("backgrounds_christmas")) app = "backgrounds_christmas";

                        // Click counter stored per app folder, default 1. Reads of 1, 2, 3 and 4
                        // open the section directly and store 2 to 5. The fifth click reads 5,
                        // goes through showAds and resets the counter to 1.
                        int clicked = PreferencesHelper.read(getApplicationContext(), app, "int", "click", 1);

                        // every fifth section click goes through an ad first
                        if (clicked == 5) {

                            gSkinColor = skinColor;
                            // Stored before showAds because an ad's close callback continues into
                            // startCategory, which takes no arguments and reads gPosition.
                            gPosition = position;
                            showAds();
                            PreferencesHelper.write(getApplicationContext(), app, "int", "click", 1);
                        } else {

                            gSkinColor = skinColor;
                            gPosition = position;
                            startCategory();
                            PreferencesHelper.write(getApplicationContext(), app, "int", "click", clicked + 1);
                        }

                    });

                    bg_changer_temp_linear.setVisibility(View.GONE);
                    bg_changer_temp_linear = bg_main_sections;
                    bg_changer_temp_linear.setVisibility(View.VISIBLE);
                } else if (bg_changer_temp_linear.equals(bg_main_categories)) {
                    bg_changer_temp_linear.setVisibility(View.GONE);
                    bg_changer_temp_linear = bg_main_categories;
                    bg_changer_temp_linear.setVisibility(View.VISIBLE);
                }
                // Marks the browser open so the next press of the pack button closes it.
                bg_packs_bool = true;
                bg_changer_temp_linear.setVisibility(View.VISIBLE);
            } else {
                bg_packs_bool = false;
                bg_changer_temp_linear.setVisibility(View.GONE);
                bg_packs_btn.setBackgroundResource(R.drawable.photo_bg_pack_normal);
            }
        });
        // endregion

    }
    // endregion

    //region ENHANCE AND FT FUNCTIONS

    public void handlePicture(View v) {
        // Applies one step of a transform to the photo, chosen by the id of the pressed view:
        // rotate by 90 degrees, flip by adding 180 degrees about the Y or X axis, scale by 0.1, or
        // move by 7 pixels.
        if (v.getId() == R.id.ft_left) {
            collageView.setRotation(collageView.getRotation() - 90);

        } else if (v.getId() == R.id.ft_right) {
            collageView.setRotation(collageView.getRotation() + 90);

        } else if (v.getId() == R.id.ft_vertical) {
            collageView.setRotationY(collageView.getRotationY() + 180);

        } else if (v.getId() == R.id.ft_horizontal) {
            collageView.setRotationX(collageView.getRotationX() + 180);

        } else if (v.getId() == R.id.ft_zoom_in) {
            collageView.setScaleX(collageView.getScaleX() + 0.1f);
            collageView.setScaleY(collageView.getScaleY() + 0.1f);

        } else if (v.getId() == R.id.ft_zoom_out) {
            // Zoom-out stops only when both scales are below 0.2. From 0.25 one press gives 0.15,
            // and further presses leave the photo at that size.
            if (collageView.getScaleX() < 0.2 && collageView.getScaleY() < 0.2) {

            } else {
                collageView.setScaleX(collageView.getScaleX() - 0.1f);
                collageView.setScaleY(collageView.getScaleY() - 0.1f);
            }
        } else if (v.getId() == R.id.bg_changer_ft_img_position_left) {
            collageView.setTranslationX(collageView.getTranslationX() - 7);

        } else if (v.getId() == R.id.bg_changer_ft_img_position_right) {
            collageView.setTranslationX(collageView.getTranslationX() + 7);

        } else if (v.getId() == R.id.bg_changer_ft_img_position_up) {
            collageView.setTranslationY(collageView.getTranslationY() - 7);

        } else if (v.getId() == R.id.bg_changer_ft_img_position_down) {
            collageView.setTranslationY(collageView.getTranslationY() + 7);

        }
    }
    //endregion

    // region FUNCTIONS FOR CATEGORY AND BACKGROUNDS DOWNLOAD
    private void clearFrameImage() {
        // Loads the default background through Picasso, showing the loading drawable until it is
        // ready.
        Picasso.get().load(R.drawable.bg1).placeholder(R.drawable.app_loading).into(frameImage);
    }

    /**
     * Subscribers go straight to startCategory. Otherwise a loaded Google interstitial is shown,
     * then an IronSource one; their close callbacks call startCategory. With neither ready, the
     * section opens at once.
     */
    private void showAds() {

        if (CheckIfSubscribed.check(BackgroundActivity.this)) {
            startCategory();
        } else {
            if (interstitialAd_collage.isLoaded()) {
                interstitialAd_collage.show();
            } else if (IronSource.isInterstitialReady()) {
                IronSource.showInterstitial();
            } else {
                startCategory();
            }
        }
    }

    /**
     * Opens the section at gPosition. It records the section id in Global, downloads the section's
     * category list, parses it into categories and sets up the category adapter with open,
     * download, preview and delete handlers. It then switches the browser to the categories level.
     */
    private void startCategory() {

        // Stored before the download because the post-execute step builds its read path from
        // Global.getChosenSection.
        Global.setChosenSection(sections.get(gPosition).getSectionId());

        // Wrapped in runOnUiThread because this is also reached from ad close callbacks. The
        // download step stores "categories.json" under "scripts/<app>/section_<id>"; for section
        // id 3 and app "backgrounds_christmas" that is "scripts/backgrounds_christmas/section_3".
        runOnUiThread(() -> new Async.Builder(this)
                .setOnPreExecuteListener(() -> {


                })
                .setOnDoInBackgroundListener(() -> DownloadFileInternal.download(
                        this,
                        sections.get(gPosition).getLink(),
                        "scripts".concat("/").concat(app).concat("/").concat("section".concat("_").concat(String.valueOf(sections.get(gPosition).getSectionId()))),
                        "categories",
                        "json",
                        null
                ))
                .setOnPostExecuteListener(() -> {


                    String jsonCategories = ReadFromJsonInternal.asString(this, "scripts".concat("/").concat(app).concat("/").concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))), "categories");

                    categories = new ArrayList<>();
                    try {
                        JSONArray categoriesArray = new JSONArray(jsonCategories);

                        for (int i = 0; i < categoriesArray.length(); i++) {

                            // Only categories with "show" set to true are listed; a JSON error
                            // keeps those parsed before it.
                            if (categoriesArray.getJSONObject(i).getBoolean("show") == true) {
                                categories.add(new Category(categoriesArray.getJSONObject(i).getInt("id"), categoriesArray.getJSONObject(i).getString("name"), categoriesArray.getJSONObject(i).getInt("number"), categoriesArray.getJSONObject(i).getString("layout_mode"), categoriesArray.getJSONObject(i).getString("icon_img"), categoriesArray.getJSONObject(i).getString("info_img"), categoriesArray.getJSONObject(i).getString("name_check"), categoriesArray.getJSONObject(i).getString("link")));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    for (Category c : categories) {
                        Log.d(TAG, c.getCategoryName());
                    }

                    LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                    categoryAdapter = new CategoryAdapter(categories, BackgroundActivity.this, dbHelper);
                    categoryAdapter.setOnItemClickListener((view, position) -> {


                        // Tapping a row acts only if the category is unlocked in the database. If
                        // the database marks it as updated, the category file and each new item
                        // are downloaded again before the backgrounds are shown; otherwise they
                        // are shown at once.
                        if (dbHelper.checkIfCatUnlocked(categories.get(position).getId(), Global.getChosenSection(), Global.getChosenApplication()) == true) {
                            Global.setChosenCategory(categories.get(position).getId());
                            if (dbHelper.checkUpdated(Global.getChosenApplication(), Global.getChosenSection(), categories.get(position).getId()) == true) {

                                Cursor cursor = dbHelper.getNewItems(Global.getChosenApplication(), Global.getChosenSection(), categories.get(position).getId());
                                List<String> links = new ArrayList<>();
                                // The new item links are copied out of the cursor and the cursor
                                // is closed before the async work starts.
                                while (cursor.moveToNext()) {
                                    links.add(cursor.getString(cursor.getColumnIndex("link")));
                                }
                                cursor.close();
                                new Async.Builder(this)
                                        .setOnPreExecuteListener(() -> {


                                        })
                                        .setOnDoInBackgroundListener(() -> {
                                            String json = ReadFromJsonInternal.asString(this, "scripts".concat("/").concat(app).concat("/").concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))), "categories");
                                            try {
                                                JSONArray jsonArray = new JSONArray(json);

                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    // Finds the JSON entry whose id matches the tapped
                                                    // category and re-downloads that category's own
                                                    // file, named by its name_check; the loop stops at
                                                    // the first match.
                                                    if (jsonArray.getJSONObject(i).getInt("id") == categories.get(position).getId()) {
                                                        DownloadFileInternal.download(
                                                                this,
                                                                categories.get(position).getLink(),
                                                                "scripts".concat("/").concat(app).concat("/").concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))),
                                                                categories.get(position).getNameCheck(),
                                                                "json",
                                                                null
                                                        );
                                                        break;
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            for (String s : links) {
                                                // The file name is the text between the last slash
                                                // and the last dot, for example "packs/tree.png"
                                                // gives "tree", saved with the png extension. A link
                                                // with no dot after its last slash makes substring
                                                // throw.
                                                String name = s.substring(s.lastIndexOf("/") + 1, s.lastIndexOf("."));
                                                DownloadFileInternal.download(
                                                        this,
                                                        s,
                                                        "downloaded_categories".concat("/").concat(app).concat("/").concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))).concat("/").concat(categories.get(position).getNameCheck()),
                                                        name,
                                                        "png",
                                                        null
                                                );
                                            }
                                        })
                                        .setOnPostExecuteListener(() -> {


                                            // Recording the update after the downloads lets the
                                            // adapter redraw the row without its update mark.
                                            dbHelper.writeUpdated(Global.getChosenApplication(), Global.getChosenSection(), categories.get(position).getId());
                                            categoryAdapter.notifyDataSetChanged();
                                            loadBackgroundAdapter();
                                        })
                                        .build()
                                        .start();
                            } else {
                                loadBackgroundAdapter();
                            }
                        }
                    });
                    categoryAdapter.setOnDownloadClickListener((view, position) -> {
                        // The chosen category and the row are stored before any dialog, so the
                        // rewarded-ad callback can later call downloadd with viewGlobal and
                        // positionGlobal.
                        Global.setChosenCategory(categories.get(position).getId());
                        viewGlobal = view;
                        positionGlobal = position;

                        if (IsInternetConnected.check(this)) {

                            runOnUiThread(() -> download(view, position, gSkinColor));
                        } else {
                            Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.turnofwifi);

                            ImageView turnoff_wifi = dialog.findViewById(R.id.turn_wifi);
                            TextView text = dialog.findViewById(R.id.message);
                            RelativeLayout relativeLayout = dialog.findViewById(R.id.background_dialog);
                            // Picks the dialog background from the skin name. Unknown names fall
                            // through into the "default" case, and both end on app_bg_3 with the
                            // text color left as in the layout.
                            switch (gSkinColor) {
                                case "green":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_4);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "blue":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_2);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "yellow":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_5);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "red":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_7);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "orange":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_6);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "purple":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_9);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "pink":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_8);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "black":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_10);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "cyan":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_3);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                default:
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_3);
                                case "default":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_3);
                                    break;
                            }

                            text.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf"));
                            turnoff_wifi.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            Window window = dialog.getWindow();
                            WindowManager.LayoutParams wlp = window.getAttributes();

                            // Dims the content behind the dialog to 70 percent.
                            wlp.dimAmount = 0.7f;
                            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        }
                    });

                    categoryAdapter.setOnPreviewClickListener((view, position) -> {

                        // With a connection, a preview dialog opens that back cannot close. It
                        // cycles frame images for about 5.5 seconds, then shows the category's
                        // info image and an OK button that closes it. Without a connection, a
                        // skinned notice is shown instead.
                        if (IsInternetConnected.check(this)) {
                            Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.custom_dialog);
                            dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {

                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    // Don't allow the back-button to dismiss.
                                    return true;
                                }
                                return false;
                            });

                            Animation rotate = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.rotate_info);
                            rotate.setDuration(5500);

                            TextView title = dialog.findViewById(R.id.text_loading);
                            title.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf"));
                            ImageView proba = dialog.findViewById(R.id.proba);
                            ImageView ok = dialog.findViewById(R.id.okBtn);
                            ok.setVisibility(View.GONE);
                            ImageView scroll = dialog.findViewById(R.id.scroll);
                            // NO_STORE keeps Picasso from saving the preview in its cache.
                            Picasso.get().load(categories.get(position).getInfoImage()).networkPolicy(NetworkPolicy.NO_STORE).placeholder(R.drawable.app_loading).into(scroll);

                            CountDownTimer timer = new CountDownTimer(5500, 1000) {

                                // i starts at 1 and is incremented before use, so the first tick
                                // shows frame 2. After frame 5 it wraps to frame 1.
                                int i = 1;

                                public void onTick(long millisUntilFinished) {
                                    i++;
                                    if (i > 5) {
                                        i = 1;
                                    }
                                    switch (i) {
                                        case 1:
                                            proba.setBackgroundResource(R.drawable.frame_blue_1);
                                            break;
                                        case 2:
                                            proba.setBackgroundResource(R.drawable.frame_blue_2);
                                            break;
                                        case 3:
                                            proba.setBackgroundResource(R.drawable.frame_blue_3);
                                            break;
                                        case 4:
                                            proba.setBackgroundResource(R.drawable.frame_blue_4);
                                            break;
                                        case 5:
                                            proba.setBackgroundResource(R.drawable.frame_blue_5);
                                            break;
                                    }
                                }

                                // After 5.5 seconds the frame image is hidden and the info image
                                // and OK button are shown.
                                public void onFinish() {

                                    ok.setVisibility(View.VISIBLE);
                                    proba.setVisibility(View.GONE);
                                    proba.clearAnimation();
                                    title.setVisibility(View.GONE);
                                    scroll.setVisibility(View.VISIBLE);
                                    ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            };
                            timer.start();
                            dialog.show();
                            Window window = dialog.getWindow();
                            WindowManager.LayoutParams wlp = window.getAttributes();

                            wlp.dimAmount = 0.7f;
                            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        } else {
                            Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.turnofwifi_preview);

                            ImageView turnoff_wifi = dialog.findViewById(R.id.turn_wifi);
                            TextView text = dialog.findViewById(R.id.message);
                            RelativeLayout relativeLayout = dialog.findViewById(R.id.background_dialog);
                            switch (gSkinColor) {
                                case "green":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_4);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "blue":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_2);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "yellow":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_5);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "red":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_7);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "orange":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_6);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "purple":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_9);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "pink":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_8);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "black":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_10);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "cyan":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_2_3);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                default:
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_3);
                                case "default":
                                    relativeLayout.setBackgroundResource(R.drawable.app_bg_3);
                                    break;
                            }

                            text.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf"));
                            turnoff_wifi.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            Window window = dialog.getWindow();
                            WindowManager.LayoutParams wlp = window.getAttributes();

                            wlp.dimAmount = 0.7f;
                            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        }
                    });
                    categoryAdapter.setOnDeleteClickListener((view, position) -> {
                        // The row's buttons are looked up before the dialog, so "yes" can swap
                        // them without another lookup.
                        ImageView deleteBtn = view.findViewById(R.id.trash_btn);
                        ImageView previewBtn = view.findViewById(R.id.info);
                        ImageView downloadBtn = view.findViewById(R.id.download_btn);

                        Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.exit_dialog);

                        TextView mainText = dialog.findViewById(R.id.main_text);
                        TextView no = dialog.findViewById(R.id.no);
                        TextView yes = dialog.findViewById(R.id.yes);

                        mainText.setText(R.string.delete_dialog);
                        no.setText(R.string.no);
                        yes.setText(R.string.yes);

                        no.setOnClickListener(view1 -> dialog.dismiss());
                        yes.setOnClickListener(view12 -> {
                            // Deleting locks the category in the database, shows the download and
                            // preview buttons again and removes the category's downloaded files.
                            dbHelper.writeCategoryLocked(categories.get(position).getId(), Global.getChosenSection(), Global.getChosenApplication());
                            deleteBtn.setVisibility(View.GONE);
                            downloadBtn.setVisibility(View.VISIBLE);
                            previewBtn.setVisibility(View.VISIBLE);
                            deleteDir(position);
                            dialog.dismiss();
                        });

                        dialog.show();
                        Window window = dialog.getWindow();
                        WindowManager.LayoutParams wlp = window.getAttributes();

                        wlp.dimAmount = 0.7f;
                        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    });
                    RecyclerView recyclerView = findViewById(R.id.categories_bg_changer);
                    recyclerView.setAdapter(categoryAdapter);
                    recyclerView.setLayoutManager(layoutManager);

                    bg_changer_temp_linear.setVisibility(View.GONE);
                    bg_changer_temp_linear = bg_main_categories;
                    bg_changer_temp_linear.setVisibility(View.VISIBLE);
                    // With no categories there is nothing to pick. Confirming the notice runs
                    // onBackPressed, which goes back to the sections list.
                    if (categories.size() <= 0) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(this);
                        alert.setMessage(getResources().getString(R.string.no_access));
                        alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onBackPressed();
                            }
                        });
                        alert.setCancelable(false);
                        alert.create().show();
                    }
                })
                .build()
                .start());
    }

    /**
     * Subscribers download the category at once. Others get an unlock dialog, skinned like the
     * others, offering a rewarded ad or premium.
     */
    private void download(View view, int position, String skin) {

        if (CheckIfSubscribed.check(BackgroundActivity.this)) {
            downloadd(view, position);

        } else {
            Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.unlock_category);

            RelativeLayout relativeLayout = dialog.findViewById(R.id.background_watch_ad);
            switch (skin) {
                case "green":
                    relativeLayout.setBackgroundResource(R.drawable.app_bg_3_4);
                    break;
                case "blue":
                    relativeLayout.setBackgroundResource(R.drawable.app_bg_3_2);
                    break;
                case "yellow":
                    relativeLayout.setBackgroundResource(R.drawable.app_bg_3_5);
                    break;
                case "red":
                    relativeLayout.setBackgroundResource(R.drawable.app_bg_3_7);
                    break;
                case "orange":
                    relativeLayout.setBackgroundResource(R.drawable.app_bg_3_6);
                    break;
                case "purple":
                    relativeLayout.setBackgroundResource(R.drawable.app_bg_3_9);
                    break;
                case "pink":
                    relativeLayout.setBackgroundResource(R.drawable.app_bg_3_8);
                    break;
                case "black":
                    relativeLayout.setBackgroundResource(R.drawable.app_bg_3_10);
                    break;
                case "cyan":
                    relativeLayout.setBackgroundResource(R.drawable.app_bg_3_3);
                    break;
                default:
                    relativeLayout.setBackgroundResource(R.drawable.app_bg_3);
                case "default":
                    relativeLayout.setBackgroundResource(R.drawable.app_bg_3);
                    break;
            }

            ImageView img_watchAd = dialog.findViewById(R.id.watch_ad);
            // A loaded Google rewarded ad is shown first. Earning its reward downloads the row
            // stored in viewGlobal and positionGlobal, and closing it loads a new ad. If it is not
            // loaded, an IronSource rewarded video is tried, and if none is available a "no ads"
            // notice is shown. The unlock dialog is closed in each case.
            img_watchAd.setOnClickListener(v -> {
                if (rewardedAd.isLoaded()) {
                    RewardedAdCallback adCallback = new RewardedAdCallback() {
                        @Override
                        public void onRewardedAdOpened() {
                        }

                        @Override
                        public void onRewardedAdClosed() {
                            loadRewardedAd();
                        }

                        @Override
                        public void onUserEarnedReward(@NonNull com.google.android.gms.ads.rewarded.RewardItem reward) {
                            isRewarded = true;
                            downloadd(viewGlobal, positionGlobal);
                        }

                        @Override
                        public void onRewardedAdFailedToShow(AdError adError) {
                        }
                    };
                    rewardedAd.show(BackgroundActivity.this, adCallback);
                } else {
                    if (IronSource.isRewardedVideoAvailable()) {

                        IronSource.showRewardedVideo();
                    } else {
                        Dialog dialogNoAds = new Dialog(context, R.style.Theme_Transparent);
                        dialogNoAds.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogNoAds.setContentView(R.layout.no_ads_dialog);

                        TextView mainTextNoAds = dialogNoAds.findViewById(R.id.main_text);
                        mainTextNoAds.setText(R.string.no_ads);
                        TextView okNoAds = dialogNoAds.findViewById(R.id.ok);
                        okNoAds.setText(R.string.ok);
                        okNoAds.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogNoAds.dismiss();
                            }
                        });
                        dialogNoAds.show();
                        Window window = dialogNoAds.getWindow();
                        WindowManager.LayoutParams wlp = window.getAttributes();
                        wlp.dimAmount = 0.7f;
                        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    }
                }

                dialog.dismiss();
            });
            ImageView img_goPremium = dialog.findViewById(R.id.go_premium);
            img_goPremium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the purchase flow; the dialog stays open behind it.
                    StartBilling.start(BackgroundActivity.this);
                }
            });

            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            wlp.dimAmount = 0.7f;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
    //endregion

    //region FUNCTIONS FOR ADS
    private void initAds() {

        // Sets up Google Mobile Ads with an empty completion callback and IronSource with the key
        // from resources. Called from onCreate and again when Wi-Fi comes on.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
    }

    @Override
    public void onPause() {
        super.onPause();
        // IronSource is told about pause and resume so it can follow the activity's state.
        IronSource.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    /**
     * Each call creates new interstitial objects and starts loading them, replacing earlier ones,
     * and requests IronSource interstitial and AdMob rewarded ads. The close listeners attached
     * here reload the ad and then continue the action that was waiting on it.
     */
    private void loadAds() {

        loadRewardedAd();
        IronSource.loadInterstitial();
        // ADMOB
        interstitialAd_collage = new InterstitialAd(getApplicationContext());
        interstitialAd_collage.setAdUnitId(getResources().getString(R.string.admob_interstitial_section_backgrounds));
        interstitialAd_collage.loadAd(new AdRequest.Builder().build());

        interstitialAds = new InterstitialAd(getApplicationContext());
        interstitialAds.setAdUnitId(getResources().getString(R.string.admob_interstitial_15));
        interstitialAds.loadAd(new AdRequest.Builder().build());

        interstitialAd_collage.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd_collage.loadAd(new AdRequest.Builder().build());
                // Closing the section interstitial opens the section saved in gPosition.
                startCategory();
            }
        });

        interstitialAds.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAds.loadAd(new AdRequest.Builder().build());
                // Closing the Next-button interstitial saves and leaves.
                new leavePage().execute();
            }
        });

        // IRONSOURCE
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onInterstitialAdOpened() {
            }

            @Override
            public void onInterstitialAdClosed() {
                IronSource.loadInterstitial();
                if (nextPressed) {
                    new leavePage().execute();
                } else {
                    startCategory();
                }
            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onInterstitialAdClicked() {

            }
        });
    }

    /**
     * Builds a new RewardedAd and starts loading it; until loading ends, isLoaded stays false and
     * download falls back to IronSource. A failed load is only logged.
     */
    final void loadRewardedAd() {
        rewardedAd = new RewardedAd(this, getResources().getString(R.string.admob_rewarded));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
                super.onRewardedAdLoaded();
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                // Ad failed to load.
                super.onRewardedAdFailedToLoad(adError);
                Log.d("testiranje", "onRewardedAdFailedToLoad: " + adError);
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);

    }

    /**
     * Downloads one category. First it fetches the category file to
     * "scripts/<app>/section_<id>/<name_check>.json", then every item it lists into
     * "downloaded_categories/<app>/section_<id>/<name_check>/". On success it unlocks the row and
     * shows the backgrounds; a JSON error shows the error dialog and leaves the database
     * unchanged.
     */
    final void downloadd(View viewGlobal, int position) {

        // A one-element array so the background lambda can set a flag that the post-execute lambda
        // reads.
        final boolean[] failed = {false};
        new Async.Builder(this)
                .setOnPreExecuteListener(() -> {


                })
                .setOnDoInBackgroundListener(() -> {
                    DownloadFileInternal.download(this, categories.get(position).getLink(), "scripts".concat("/").concat(app).concat("/").concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))), categories.get(position).getNameCheck(), "json", null);
                    String json = ReadFromJsonInternal.asString(this, "scripts".concat("/").concat(app).concat("/").concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))), categories.get(position).getNameCheck());
                    try {
                        JSONArray jsonArray = new JSONArray(json);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Splits each item's name_check at its last dot into name and
                            // extension, for example "sky.jpg" gives "sky" and "jpg", which are
                            // passed to the download as file name and type.
                            String s = jsonArray.getJSONObject(i).getString("name_check").substring(0, jsonArray.getJSONObject(i).getString("name_check").lastIndexOf("."));
                            String l = jsonArray.getJSONObject(i).getString("name_check").substring(jsonArray.getJSONObject(i).getString("name_check").lastIndexOf(".") + 1);
                            DownloadFileInternal.download(this, jsonArray.getJSONObject(i).getString("link"), "downloaded_categories".concat("/").concat(app).concat("/").concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))).concat("/").concat(categories.get(position).getNameCheck()), s, l, null);


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        failed[0] = true;
                    }
                })
                .setOnPostExecuteListener(() -> {
                    if (failed[0]) {
                        showErrorDialog();
                        return;
                    }


                    // Only after a successful parse: marks the category unlocked, seen and
                    // updated, and swaps the row to show just the delete button.
                    dbHelper.writeCategoryUnlocked(categories.get(position).getId(), Global.getChosenSection(), Global.getChosenApplication());

                    ImageView previewBtn = viewGlobal.findViewById(R.id.info);
                    ImageView downloadBtn = viewGlobal.findViewById(R.id.download_btn);
                    ImageView deleteBtn = viewGlobal.findViewById(R.id.trash_btn);

                    previewBtn.setVisibility(View.GONE);
                    downloadBtn.setVisibility(View.GONE);
                    deleteBtn.setVisibility(View.VISIBLE);
                    categoryAdapter.notifyDataSetChanged();
                    dbHelper.writeSeen(Global.getChosenApplication(), Global.getChosenSection(), categories.get(position).getId());
                    dbHelper.writeUpdated(Global.getChosenApplication(), Global.getChosenSection(), categories.get(position).getId());
                    loadBackgroundAdapter();

                })
                .build()
                .start();
    }

    /**
     * Shows the item strip for Global's chosen category. It looks up the category's name_check in
     * the section's categories file, reads that category's item JSON and lists the items
     * horizontally. A tap loads the downloaded file into frameImage.
     */
    private void loadBackgroundAdapter() {
        bg_packs.setVisibility(View.VISIBLE);
        String catName = "";
        String json = ReadFromJsonInternal.asString(this, "scripts".concat("/").concat(app).concat("/").concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))), "categories");
        try {
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                // The first entry whose id matches the chosen category gives the file name of the
                // item list.
                if (Global.getChosenCategory() == jsonArray.getJSONObject(i).getInt("id")) {
                    catName = jsonArray.getJSONObject(i).getString("name_check");
                    break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonBg = ReadFromJsonInternal.asString(this, "scripts".concat("/").concat(app).concat("/").concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))), catName);
        backgrounds = new ArrayList<>();
        try {
            JSONArray backgroundsArray = new JSONArray(jsonBg);

            for (int i = 0; i < backgroundsArray.length(); i++) {
                backgrounds.add(new BGChangerBackground(backgroundsArray.getJSONObject(i).getInt("id"), backgroundsArray.getJSONObject(i).getString("name"), backgroundsArray.getJSONObject(i).getString("link"), backgroundsArray.getJSONObject(i).getString("name_check"), backgroundsArray.getJSONObject(i).getString("layout_mode"), backgroundsArray.getJSONObject(i).getString("preview")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LinearLayoutManager bgLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        downloadedBGpack = findViewById(R.id.bgPacksList);
        backgroundAdapter = new BGChangerBGAdapter(backgrounds, this, catName);

        backgroundAdapter.notifyDataSetChanged();

        backgroundAdapter.setBackgroundClickListener((view, position) -> {

            // Opening an item marked as new records it as seen, and notifyDataSetChanged redraws
            // the strip without its mark.
            if (dbHelper.checkNewItem(Global.getChosenApplication(), Global.getChosenSection(), Global.getChosenCategory(), backgrounds.get(position).getBackgroundId()) == true) {
                dbHelper.writeSeenItem(Global.getChosenApplication(), Global.getChosenSection(), Global.getChosenCategory(), backgrounds.get(position).getBackgroundId());
            }
            backgroundAdapter.notifyDataSetChanged();
            // Builds the file path under internal storage:
            // files/downloaded_categories/<app>/section_<id>/<category folder from the
            // adapter>/<item name_check>, the layout that downloadd writes.
            String bgPath = context.getFilesDir().getAbsolutePath().concat("/").concat("downloaded_categories").concat("/").concat(app).concat("/").concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))).concat("/").concat(BGChangerBGAdapter.getCat()).concat("/").concat(backgrounds.get(position).getBackgrounNameCheck());
            // Any tint from a swatch or the wheel is removed so the downloaded image shows in its
            // own colors.
            frameImage.clearColorFilter();
            Picasso
                    .get()
                    .load(new File(bgPath))
                    .placeholder(R.drawable.app_loading)
                    .into(frameImage);

        });
        downloadedBGpack.setAdapter(backgroundAdapter);
        downloadedBGpack.setLayoutManager(bgLayoutManager);
    }

    /**
     * Deletes the files directly inside the category folder, then the folder itself. File.delete
     * does not remove a non-empty directory, so a nested folder would keep its parent in place.
     */
    private void deleteDir(int position) {
        File file = new File(getFilesDir().getAbsolutePath().concat("/downloaded_categories").concat("/").concat(app).concat("/section_").concat(String.valueOf(Global.getChosenSection())).concat("/").concat(categories.get(position).getNameCheck()));

        if (file.isDirectory()) {
            String[] children = file.list();

            for (String child : children) {
                File childFile = new File(file, child);
                childFile.delete();
            }

            file.delete();
        }
    }
    //endregion

    //  region ON CLICK FUNCTIONS
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonBG:
                Log.d("BackgroundActivityState", "Background button clicked");
                // A second press closes the background panel and also closes the pack browser,
                // color palette and rotation panel inside it. The first press opens it and closes
                // the adjust panel.
                if (bgButtons.getVisibility() == View.VISIBLE) {

                    bg_packs_bool = false;
                    bg_changer_temp_linear.setVisibility(View.GONE);
                    bg_changer_color.setBackgroundResource(R.drawable.color_picker_color_normal);
                    bg_changer_rotate.setBackgroundResource(R.drawable.photo_rotate_normal);
                    orientation.setVisibility(View.GONE);
                    isColorOpen = true;
                    colorPicker.setVisibility(View.GONE);
                    colorsSelector.setVisibility(View.GONE);
                    colorPicker.setVisibility(View.GONE);
                    colorsSelector.setVisibility(View.GONE);
                    bgButtons.setVisibility(View.GONE);
                    menuDiv.setVisibility(View.GONE);
                    buttonBG.setSelected(false);

                } else {
                    bgButtons.setVisibility(View.VISIBLE);
                    menuDiv.setVisibility(View.VISIBLE);
                    menuDiv.bringToFront();
                    linearBlend.setVisibility(View.GONE);  // for blend button
                    orientation.setVisibility(View.GONE);

                    buttonBlend.setSelected(false);
                    buttonBG.setSelected(true);
                }
                break;

            case R.id.buttonBlend:
                // Toggles the adjust panel with the four seek bars; opening it closes the
                // background and rotation panels.
                if (linearBlend.getVisibility() == View.VISIBLE) {
                    linearBlend.setVisibility(View.GONE);
                    buttonBlend.setSelected(false);
                } else {
                    bgButtons.setVisibility(View.GONE);
                    orientation.setVisibility(View.GONE);
                    bg_changer_rotate.setBackgroundResource(R.drawable.rotate_selector);
                    menuDiv.setVisibility(View.GONE);
                    linearBlend.setVisibility(View.VISIBLE);
                    buttonBlend.setSelected(true);
                    buttonBG.setSelected(false);
                }

                break;

            case R.id.imageResetOpacity:
                // Resetting a slider goes through onProgressChanged, so the photo is re-filtered
                // with the restored value.
                opacitySeekbar.setProgress(255);
                break;

            case R.id.imageResetBrightness:
                brightnessSeekbar.setProgress(127);
                break;

            case R.id.imageResetContrast:
                contrastSeekbar.setProgress(63);
                break;

            case R.id.imageResetSaturation:
                saturationSeekbar.setProgress(256);
                break;
        }
    }
    // endregion

    //region FUNCTIONS FOR BACKGROUNDS
    private void showErrorDialog() {

        // Shown by downloadd when the downloaded category file cannot be parsed.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getResources().getString(R.string.no_access));
        alert.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> {
            dialog.dismiss();
        });
        alert.setCancelable(false);
        alert.create().show();

    }

    public static ArrayList<String> geturlsToCategoriesCollage() {
        return urlsToBGs;
    }

    /**
     * Save particular picture in memory
     * for edit done on a image before
     * going to a next screen.
     * Save that Bitmap and send Bitmap path
     * for further editing.
     */
    private void savePicture() {
        // Performs the same capture and save as leavePage, but on the calling thread and without
        // switching screens.
        Bitmap myBitmap = Utils.loadBitmapFromView(captureLayout, captureLayout.getWidth(), captureLayout.getHeight());
        String file = Utils.saveTempBitmap(myBitmap, this);
        global.setIsSelectedPictureEdited(false);
        global.setSelectedPicturePath("file://" + file);
    }

    /**
     * Draws a swatch: a white disc filling the square, then the color disc inset by 5 pixels,
     * which leaves a 5-pixel white ring. For radius 60 the color disc spans 5 to 55. The radius
     * argument is used as the full width.
     */
    private Bitmap drawCircle(int color, int radius) {
        Bitmap bitmap = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.white));

        canvas.drawOval(new RectF(0, 0, radius, radius), paint);
        paint.setColor(color);
        canvas.drawOval(new RectF(5, 5, radius -+5, radius - +5), paint);

        return bitmap;
    }

    private void colorBtnsHandle() {

        // Builds one round swatch button per entry in valueColors and adds it to colorBtns; a tap
        // tints the background with that color.
        for (int i = 0, len = valueColors.length; i < len; i++) {

            ImageButton btnColor = new ImageButton(this);
            btnColor.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors),
                    (int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors)));
            btnColor.setBackgroundColor(Color.TRANSPARENT);
            btnColor.setScaleType(ImageView.ScaleType.FIT_CENTER);
            btnColor.setAdjustViewBounds(true);


            Bitmap bitmap = drawCircle(valueColors[i], (int) getResources().getDimension(R.dimen.btn_size_colors));

            btnColor.setImageBitmap(bitmap);

            colorBtns.addView(btnColor);


            // Copied into a final local so each click listener keeps its own index.
            final int finalI = i;
            btnColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The swatch becomes the wheel's start color and the current tint.
                    // setColorFilter(int) uses SRC_ATOP, so the opaque area of the background
                    // becomes that color.
                    colorDefault = valueColors[finalI];
                    coloringcolor = valueColors[finalI];
                    colorWheel_bg.setBackgroundColor(coloringcolor);
                    frameImage.setColorFilter(coloringcolor);
                    collageView.setOnTouchListener(new MultiTouchListener());
                    eyedropperBtn.setImageResource(R.drawable.app_color_picker_eyedropper_pressed);
                }
            });
        }

        // FOR NEW COLOR PICKER !!
        bg_changer_colorWheel.setOnClickListener(view -> {

            // The wheel opens at colorDefault. OK tints the background and the wheel button but
            // does not change colorDefault, so the next opening starts from the last swatch color.
            AmbilWarnaDialog dialog = new AmbilWarnaDialog(context, colorDefault, showAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    frameImage.setColorFilter(color);
                    colorWheel_bg.setBackgroundColor(color);
                    coloringcolor = color;
                }

                @Override
                public void onCancel(AmbilWarnaDialog dialog) {

                }
            });
            dialog.show();
        });
    }

    public String getFilePath() {
        return Constant.getFilePath(this);
    }

    private void OpenGalleryBackgroundImage() {
        Intent picker = new Intent(Intent.ACTION_PICK);
        picker.setType("image/*");
        // Request code 6 is the one onActivityResult checks for the gallery result.
        startActivityForResult(picker, 6);
    }

    public void addImage(Bitmap myBitmap) {

        collageView.setImageBitmap(myBitmap);
        // A fresh touch listener lets the new photo be dragged and scaled.
        collageView.setOnTouchListener(new MultiTouchListener());


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 6) {

            if (resultCode == RESULT_OK) {
                // Color 0 is fully transparent, and with SRC_ATOP that leaves the pixels
                // unchanged, so the picked photo shows untinted; the background drawable is
                // removed as well.
                frameImage.setColorFilter(0);
                frameImage.setBackgroundResource(0);
                frameImage.setImageURI(data.getData());
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Opacity sets the photo's image alpha, 0 to 255. Brightness and contrast rebuild the
        // photo from the original with both current values and then apply saturation. Saturation
        // applies the current brightness and contrast to the original and draws that through the
        // saturation matrix. Each result is stored in Constant.filterPhoto and shown.
        switch (seekBar.getId()) {
            case R.id.opacitySeekbar:
                if (this.collageView != null) {
                    collageView.setImageAlpha(progress);  // with draw canvas (View)
                }
                break;

            case R.id.brightnessSeekbar:
                brightnessProgress = progress;
                try {
                    Constant.filterPhoto = applySaturation(changeBitmapContrastBrightness(EraseActivity.highResolutionOutput, contrastProgress, brightnessProgress));
                    collageView.setImageBitmap(Constant.filterPhoto);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.contrastSeekbar:
                contrastProgress = progress;
                try {
                    Constant.filterPhoto = applySaturation(changeBitmapContrastBrightness(EraseActivity.highResolutionOutput, contrastProgress, brightnessProgress));
                    collageView.setImageBitmap(Constant.filterPhoto);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.saturationSeekbar:
                saturationProgress = progress;

                Bitmap sBitmap = null;
                try {
                    // A null highResolutionOutput makes this throw. sBitmap then stays null and
                    // nothing is drawn. The saturation result is built from the original with the
                    // current brightness and contrast applied.
                    sBitmap = Bitmap.createBitmap(EraseActivity.highResolutionOutput.getWidth(),
                            EraseActivity.highResolutionOutput.getHeight(), Bitmap.Config.ARGB_8888);
                } catch (Exception e) {
                    if (EraseActivity.highResolutionOutput != null) {
                        sBitmap = EraseActivity.highResolutionOutput;
                    }
                }

                // 256 gives 1.0 (unchanged), 128 gives 0.5 (half saturation) and 0 gives
                // grayscale.
                float sat = ((float) saturationProgress / 256);
                ColorMatrix colorMatrix_Saturation = new ColorMatrix();
                colorMatrix_Saturation.setSaturation(sat);
                Paint paintt = new Paint();
                paintt.setColorFilter(new ColorMatrixColorFilter(colorMatrix_Saturation));
                if (sBitmap != null) {
                    try {
                        Canvas canvas = new Canvas(sBitmap);
                        canvas.drawBitmap(changeBitmapContrastBrightness(EraseActivity.highResolutionOutput, contrastProgress, brightnessProgress), 0, 0, paintt);
                        Constant.filterPhoto = sBitmap;
                        collageView.setImageBitmap(Constant.filterPhoto);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

        }

    }

    /**
     * Returns a new ARGB_8888 copy of src drawn through a saturation matrix of saturationProgress
     * / 256; src is left untouched.
     */
    private Bitmap applySaturation(Bitmap src) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation((float) saturationProgress / 256);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Returns a new bitmap the size and config of bmp. Each RGB channel is scaled by (contrast +
     * 64) / 128 and then offset by brightness - 127, and alpha is kept. At the defaults, contrast
     * 63 gives 127 / 128, about 0.99, and brightness 127 gives offset 0. Contrast 127 gives about
     * 1.49, and brightness 200 adds 73.
     */
    public static Bitmap changeBitmapContrastBrightness(Bitmap bmp, float contrast, float brightness) {
        // seekbar values are centred at 127 (brightness) and 64 (contrast)
        float brightnessOffset = brightness - 127;
        float contrastScale = (float) ((contrast + 64) / 128.0);
        ColorMatrix cmxmatrix = new ColorMatrix(new float[]{
                contrastScale, 0, 0, 0, brightnessOffset,
                0, contrastScale, 0, 0, brightnessOffset,
                0, 0, contrastScale, 0, brightnessOffset,
                0, 0, 0, 1, 0
        });

        Bitmap bitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cmxmatrix));
        canvas.drawBitmap(bmp, 0, 0, paint);

        return bitmap;
    }

    /**
     * Callbacks of the legacy rewarded-video listener that the class implements; none of them
     * acts.
     */
    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }
    //endregion
}
