/*
 * Runs a blend editor: a picture from the launch intent or the gallery becomes a layer over a
 * background in captureLayout, and each layer pairs a hidden unblurred copy with a visible
 * edge-blurred copy that the two seek bars reblur or fade. The background can be a gallery
 * picture, a palette or color-wheel tint, or an image from downloadable packs. Section and
 * category lists for those packs are read from JSON under scripts/<app>, fetched through Async
 * tasks and tracked in DbHelper. The static selectedLayout and selectedImageView, set by addImage,
 * are what the transform buttons and seek bars act on. Leaving may first show an interstitial
 * unless the user is subscribed, and the ad's close callback resumes the pending step.
 */
package com.dratato.photoeditor.eraser.blend.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.ChooseActivity;
import com.dratato.photoeditor.adapters.Category;
import com.dratato.photoeditor.adapters.CategoryAdapter;
import com.dratato.photoeditor.adapters.Section;
import com.dratato.photoeditor.adapters.SectionAdapter;
import com.dratato.photoeditor.database.DbHelper;
import com.dratato.photoeditor.eraser.BGChangerActivity;
import com.dratato.photoeditor.eraser.MyApplication;
import com.dratato.photoeditor.eraser.adapter.BGChangerBGAdapter;
import com.dratato.photoeditor.eraser.adapter.BGChangerBackground;
import com.dratato.photoeditor.eraser.stickerview.StickerView;
import com.dratato.photoeditor.eraser.utils.CompressImage;
import com.dratato.photoeditor.eraser.utils.Constant;
import com.dratato.photoeditor.eraser.view.blend.BlendLayerTouchListener;
import com.dratato.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.dratato.photoeditor.util.Async;
import com.dratato.photoeditor.util.CheckIfSubscribed;
import com.dratato.photoeditor.util.DownloadFileInternal;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.IsInternetConnected;
import com.dratato.photoeditor.util.ReadFromJsonInternal;
import com.dratato.photoeditor.util.StartBilling;
import com.dratato.photoeditor.util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONArray;
import org.json.JSONException;

import yuku.ambilwarna.AmbilWarnaDialog;

public class BlendActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static final int INDEX_COLLAGE = 0;
    public static final int INDEX_COLLAGE_BACKGROUND = 1;
    public static final int INDEX_COLLAGE_BLUR = 4;
    public static final int INDEX_COLLAGE_INVISIBLE_VIEW = 5;
    public static final int INDEX_COLLAGE_RATIO = 3;
    public static final int INDEX_COLLAGE_SPACE = 2;
    public static final int INDEX_COLLAGE_STICKER = 6;
    public static final int PATTERN_SENTINEL = -1;
    public static final int TAB_SIZE = 7;

    ImageButton btn_addPhoto, btn_next, btn_back, btn_colorPicker, btn_bg_changer_remove;
    Context context;
    /**
     * Layer container that handlePicture transforms and createDeleteDialog removes. addImage
     * points it at the newest layer, so a new picture always becomes the selected one.
     */
    public static RelativeLayout selectedLayout;
    ImageView frameImage;
    Global global;
    LinearLayout footerButtons, colorsSelector;
    /**
     * Visible, blurred ImageView of the current layer; onProgressChanged reblurs or fades it, and
     * goBack sets it to null on the way out.
     */
    public static ImageView selectedImageView;
    public static SeekBar alphaSeekbar;
    int shapeIndex;
    /**
     * Number of layers on captureLayout. addImage raises it, a confirmed delete lowers it, and
     * onClick refuses new photos once it reaches 8.
     */
    private int max_broj_slika;
    /**
     * Layer containers that a background tap walks, marking each one closed in the touch
     * listener's map; bindview creates it empty.
     */
    public static ArrayList<RelativeLayout> addedImageViews;
    List<RelativeLayout> shapeLayoutList;
    private StickerView mCurrentView;
    private ArrayList<View> mViews;
    RelativeLayout captureLayout;
    private ConstraintLayout navBar;
    private int colorDefault;
    TextView title;
    ConstraintLayout headerLayout;
    public static SeekBar borderSeekbar, opacitySeekbar;
    TextView border_value, opacity_value;
    /**
     * Number of addImage calls; only the first call stores its hidden image in iView.
     */
    private int count = 0;
    /**
     * Request code for the layer photo picker. The background picker uses 6, and onActivityResult
     * tells the two apart by these values.
     */
    private static final int Request_Code = 12;

    /**
     * Backgrounds of the chosen category, rebuilt by each loadBackgroundAdapter call; the
     * background click handler indexes it by adapter position.
     */
    private static ArrayList<BGChangerBackground> backgrounds;
    private ImageView iView;
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    private String skinColorApp;
    private String application;
    ImageView sideNew;

    ImageButton bg_changer_colorWheel;
    ImageButton colorWheel_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_blend);
        // effectBitmap is static and may still hold a picture from an earlier instance, so it is
        // cleared before bindview can set it from this launch intent. onProgressChanged treats
        // null as no picture to blur.
        effectBitmap = null;
        dbHelper = new DbHelper(this);
        SharedPreferences sharedPreferences2 = this.getSharedPreferences("skin", MODE_PRIVATE);
        String skin_color = sharedPreferences2.getString("color", "default");

        context = this;

        global = (Global) getApplicationContext();
        loadAds();
        initAds();
        TextView new_text = findViewById(R.id.more_new_text);
        new_text.setVisibility(View.GONE);

        colorDefault = ContextCompat.getColor(this, R.color.default_colorpicker);

        // app names the pack family used in every scripts/ and downloaded_categories/ path. The
        // stored preference is overridden for the chosen-application codes below; for example,
        // code 16 gives backgrounds_christmas, and any code not listed keeps the stored value.
        app = PreferencesHelper.read(getApplicationContext(), "bg_blend", "string", "application", "");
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
            default:
                break;
        }

        // Screen size in pixels; addImage passes width and height to CompressImage.resize as the
        // bounds for each layer picture.
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        height = dm.heightPixels;
        width = dm.widthPixels;

        Intent intent = getIntent();
        // bindview must run before the listeners below, because it assigns btn_back, btn_next and
        // sideNew, which would still be null otherwise.
        bindview(intent);

        mViews = new ArrayList<View>();

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed = true;
                onBackPressed();
            }
        });

        // Subscribers save at once. Others see a loaded AdMob interstitial first, then an
        // IronSource one, and save at once if neither is ready. With an ad, saving waits for that
        // ad's close callback. nextPressed lets the shared IronSource listener tell this flow
        // apart from the back and category flows.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextPressed = true;
                if (CheckIfSubscribed.check(BlendActivity.this)) {

                    new BlendActivity.leavePage().execute();

                } else if (interstitialAdsNext.isLoaded()) {

                    interstitialAdsNext.show();

                } else if (IronSource.isInterstitialReady()) {

                    IronSource.showInterstitial();

                } else {

                    new BlendActivity.leavePage().execute();

                }
            }
        });

        sideNew.setVisibility(View.GONE);

        // Builds the palette buttons and the color-wheel handler; it reads colorBtns, valueColors
        // and colorWheel_bg, which bindview has just set.
        colorBtnsHandle();

        SharedPreferences settingsSkin = getSharedPreferences("skin", MODE_PRIVATE);
        colorChoiceEditor = settingsSkin.edit();

        skinColorApp = skin_color;
        setSkin(skin_color);
    }

    /**
     * Looks up views, wires the background tools and turns a picture passed in the intent into the
     * first layer. It runs once from onCreate, and many of the fields it sets are read later by
     * handlers in other methods.
     */
    private void bindview(Intent intent) {
        SharedPreferences sharedPreferences2 = this.getSharedPreferences("skin", MODE_PRIVATE);
        final String skin_color = sharedPreferences2.getString("color", "default");
        borderSeekbar = findViewById(R.id.borderSeekbar);
        opacitySeekbar = findViewById(R.id.opacitySeekbar);
        border_value = findViewById(R.id.border_value);
        opacity_value = findViewById(R.id.opacity_value);
        alphaSeekbar = findViewById(R.id.alphaSeekbar);
        borderSeekbar.setOnSeekBarChangeListener(this);
        opacitySeekbar.setOnSeekBarChangeListener(this);
        sideNew = findViewById(R.id.more_new);

        footerButtons = findViewById(R.id.footerButtons);
        captureLayout = findViewById(R.id.captureLayout);
        navBar = findViewById(R.id.navBar);
        bg_changer_colorWheel = findViewById(R.id.color_picker_menu_two);
        // bg_changer_colorWheel and colorWheel_bg are the same view: colorBtnsHandle gives the
        // first the color-wheel click handler and repaints the second with each picked color.
        colorWheel_bg = findViewById(R.id.color_picker_menu_two);

        mainCategory = findViewById(R.id.bg_main_categories);

        colorsSelector = findViewById(R.id.colorSelector);

        bg_changer_color = findViewById(R.id.bg_changer_color);

        colorPicker = findViewById(R.id.btns_menu_two);
        menuDiv = findViewById(R.id.menuDiv);

        downloadedBGpack = findViewById(R.id.bgPacksList);

        btn_addPhoto = findViewById(R.id.bg_changer_add_photo);

        shapeLayoutList = new ArrayList<>();

        //Do usuna pozadinu
        btn_bg_changer_remove = findViewById(R.id.bg_changer_remove_bg);
        // Removing the background only drops the tint color filter; the background picture itself
        // stays in frameImage.
        btn_bg_changer_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFrameImage();
                resetListenersForRelLayout();
                eyedropperBgPressed = false;
            }
        });

        //Add photo to background
        btn_addPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the tint and hides the color tools and any open pack list before opening
                // the picker. The chosen picture arrives in onActivityResult under request code 6.
                clearFrameImage();
                resetListenersForRelLayout();
                eyedropperBgPressed = false;
                colorsSelector.setVisibility(View.GONE);
                colorPicker.setVisibility(View.GONE);
                colorsSelector.setVisibility(View.GONE);
                eyedropperBgPressed = false;
                OpenGalleryBackgroundImage();
                bg_packs_bool = false;
                bg_changer_temp_linear.setVisibility(View.GONE);
            }
        });

        //eyedropperBtn
        eyedropperBtn = findViewById(R.id.eyedropper_menu_two);
        eyedropperBtn.setVisibility(View.GONE);

        colorBtns = findViewById(R.id.all_menu_two_colors_text);

        coloringcolor= getResources().getColor(R.color.aldutor_black);
        // The resource palette replaces the 22-slot array from the field initializer, so its
        // length sets how many color buttons colorBtnsHandle builds.
        valueColors = getResources().getIntArray(R.array.valueColors);

        addedImageViews = new ArrayList<>();

        bg_main_sections = findViewById(R.id.bg_main_sections);
        bg_main_categories = findViewById(R.id.bg_main_categories);

        // bg_changer_temp_linear is whichever pack list is current, sections or categories. It
        // starts on sections, and the pack button, startCategory and the back key swap it.
        bg_changer_temp_linear = bg_main_sections;

        headerLayout = findViewById(R.id.header_option);

        btn_back = findViewById(R.id.btn_more);
        btn_next = findViewById(R.id.btn_save);

        btn_back.setImageResource(R.drawable.exit_selector);
        btn_next.setImageResource(R.drawable.next_selector);

        title = findViewById(R.id.title);
        title.setText(R.string.bg_changer_blend_titleText);
        Typeface myBoldFont = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        title.setTypeface(myBoldFont);

        frameImage = findViewById(R.id.frameImage);
        // The first entry of bgImage is the background shown until the user picks another.
        frameImage.setImageResource(bgImage[0]);
        // Tapping the background marks each tracked layer closed in the touch listener's map,
        // hides the layer nav bar and re-enables every footer button, so the layer tools give way
        // to the main footer.
        frameImage.setOnClickListener(view -> {

            BlendLayerTouchListener touchListener = new BlendLayerTouchListener();
            for (RelativeLayout layout : touchListener.relativeLayoutOpened.keySet()) {
            }
            for (RelativeLayout x : addedImageViews) {
                touchListener.relativeLayoutOpened.put(x, "closed");
            }

            navBar.setVisibility(View.GONE);

            for (int i = 0; i < footerButtons.getChildCount(); i++) {
                footerButtons.getChildAt(i).setEnabled(true);
            }

        });

        linearBG = findViewById(R.id.bgButtons);
        linearBlend = findViewById(R.id.linearBlend);
        buttonPhotos = findViewById(R.id.buttonPhotos);
        buttonBlend = findViewById(R.id.buttonBlend);
        buttonBG = findViewById(R.id.buttonBG);
        bg_packs = findViewById(R.id.bg_packs);
        bg_packs_btn = findViewById(R.id.bg_changer_bg_pack);

        bg_changer_colorWheel = findViewById(R.id.color_picker_menu_two);
        colorWheel_bg = findViewById(R.id.color_picker_menu_two);

        // Toggles the pack browser. Opening clears the tint, closes the color tools and shows
        // whichever list is current. When that is the sections list, it is reparsed from
        // scripts/<app>/sections on every open. Closing hides the list and restores the button's
        // normal image.
        bg_packs_btn.setOnClickListener(v -> {
            clearFrameImage();
            resetListenersForRelLayout();

            eyedropperBgPressed = false;

            bg_changer_color.setBackgroundResource(R.drawable.color_picker_color_normal);
            isColorOpen = true;

            colorPicker.setVisibility(View.GONE);
            colorsSelector.setVisibility(View.GONE);

            bg_packs_btn.setBackgroundResource(R.drawable.photo_bg_pack_pressed);
            if (!bg_packs_bool) {
                if (bg_changer_temp_linear.equals(bg_main_sections)) {

                    // Reads the sections JSON already stored in internal storage. Entries with
                    // show false are skipped, and if parsing fails partway, sections keeps only
                    // the entries built before the failure.
                    final String sections_string = ReadFromJsonInternal.asString(this, "scripts".concat("/").concat(app), "sections");
                    sections = new ArrayList<>();

                    JSONArray sectionsArray = null;
                    try {

                        sectionsArray = new JSONArray(sections_string);
                        for (int i = 0; i < sectionsArray.length(); i++) {
                            if (sectionsArray.getJSONObject(i).getBoolean("show")) {
                                sections.add(new Section(
                                        sectionsArray.getJSONObject(i).getInt("id"),
                                        sectionsArray.getJSONObject(i).getString("name"),
                                        sectionsArray.getJSONObject(i).getString("name_check"),
                                        sectionsArray.getJSONObject(i).getInt("number"),
                                        sectionsArray.getJSONObject(i).getString("link"),
                                        sectionsArray.getJSONObject(i).getString("icon_img"),
                                        sectionsArray.getJSONObject(i).getString("package_link")
                                ));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    RecyclerView sectionsRecyclerView = findViewById(R.id.sections_bg_changer);
                    SectionAdapter sectionAdapter = new SectionAdapter(sections, this);
                    sectionsRecyclerView.setAdapter(sectionAdapter);
                    DividerItemDecoration itemDecoration = new DividerItemDecoration(sectionsRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
                    // This handler runs on every open while the RecyclerView persists, so the
                    // divider is added only the first time to avoid stacking decorations.
                    if (sectionsRecyclerView.getItemDecorationCount() == 0) {
                        sectionsRecyclerView.addItemDecoration(itemDecoration);
                    }
                    itemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider));
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                    sectionsRecyclerView.setLayoutManager(linearLayoutManager);

                    // The per-app click counter cycles 1, 2, 3, 4, 5. A stored 5 shows an
                    // interstitial through showAds and writes 1; any other value opens the
                    // category at once and writes the value plus one. Starting from 1, clicks 5,
                    // 10 and so on show the ad.
                    sectionAdapter.setOnSectionClickListeners((view, position) -> {
                        application = app;
                        if(application.equals("backgrounds_christmas")) {
                            app = "backgrounds_christmas";
                        }
                        int tempFree = PreferencesHelper.read(getApplicationContext(), app, "int", "click", 1);
                        if (tempFree == 5) {
                            gSkinColor =skin_color;
                            // gSkinColor and gPosition are stored in fields because showAds may
                            // hand control to an ad close callback, which calls startCategory
                            // without arguments.
                            gPosition = position;
                            showAds();
                            PreferencesHelper.write(getApplicationContext(), app, "int", "click", 1);
                        } else {
                            gSkinColor =skin_color;
                            gPosition = position;
                            startCategory();
                            PreferencesHelper.write(getApplicationContext(), app, "int", "click", tempFree + 1);
                        }
                    });

                    bg_changer_temp_linear.setVisibility(View.GONE);
                    bg_changer_temp_linear = bg_main_sections;
                    bg_changer_temp_linear.setVisibility(View.VISIBLE);
                } else if (bg_changer_temp_linear.equals(bg_main_categories)) {

                    // The categories list is shown again as it was, with no reparse, so the user
                    // returns to the section they last opened.
                    bg_changer_temp_linear.setVisibility(View.GONE);
                    bg_changer_temp_linear = bg_main_categories;
                    bg_changer_temp_linear.setVisibility(View.VISIBLE);

                }
                // Set after either branch so the next pack-button click takes the closing path.
                bg_packs_bool = true;
                bg_changer_temp_linear.setVisibility(View.VISIBLE);
            } else {
                bg_packs_bool = false;
                bg_changer_temp_linear.setVisibility(View.GONE);
                bg_packs_btn.setBackgroundResource(R.drawable.photo_bg_pack_normal);
            }
        });

        //Choose color to recolor
        btn_colorPicker = findViewById(R.id.bg_changer_color);
        // isColorOpen true means the color tools are closed. Opening them also closes the pack
        // browser and resets its button, so only one background tool panel shows at a time.
        btn_colorPicker.setOnClickListener(v -> {

            if (isColorOpen) {
                btn_colorPicker.setBackgroundResource(R.drawable.color_picker_color_pressed);
                isColorOpen = false;

                colorPicker.setVisibility(View.VISIBLE);

                colorsSelector.setVisibility(View.VISIBLE);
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

        captureLayout.setOnClickListener(this);
        buttonPhotos.setOnClickListener(this);
        buttonBlend.setOnClickListener(this);
        buttonBG.setOnClickListener(this);

        // A picture passed as the intent's data becomes the first layer. The stream is closed by
        // try-with-resources, and effectBitmap keeps the decoded picture, which onProgressChanged
        // requires before blurring.
        if (null != intent && intent.getData() != null) {
            try (InputStream imageStream = getContentResolver().openInputStream(intent.getData())) {

                effectBitmap = BitmapFactory.decodeStream(imageStream);
                addImage(effectBitmap);
                buttonBlend.setSelected(false);
                linearBlend.setVisibility(View.GONE);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        recyclerBG = findViewById(R.id.recyclerBG);
        new LinearLayoutManager(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Rotates source about its center into a square as wide as its longer side, then crops a
     * height-by-width rectangle, which fits quarter turns. For example, a 400x300 source gives a
     * 400x400 canvas, destX 50 and destY 0; it is drawn at offset (0, 50), turned 90 degrees about
     * (200, 150), and cropped at x 50 to a 300x400 result.
     */
    public static Bitmap setRotation(Bitmap source, float angle) {
        int destWidth;
        int destX_position;
        int destY_position;
        if (source.getHeight() > source.getWidth()) {
            destWidth = source.getHeight();
            destX_position = 0;
            destY_position = (source.getHeight() - source.getWidth()) / 2;
        } else {
            destWidth = source.getWidth();
            destX_position = (source.getWidth() - source.getHeight()) / 2;
            destY_position = 0;
        }

        Bitmap destBitmap = Bitmap.createBitmap(destWidth, destWidth, source.getConfig());
        Canvas canvas = new Canvas(destBitmap);
        Matrix matrix = new Matrix();
        canvas.translate(destY_position, destX_position);
        matrix.setRotate(angle, source.getWidth() / 2f, source.getHeight() / 2f);
        canvas.drawBitmap(source, matrix, null);
        source = Bitmap.createBitmap(destBitmap, destX_position, destY_position, source.getHeight(), source.getWidth());
        return source;
    }

    /**
     * Click target for the layer toolbar. Each branch changes only view properties of
     * selectedLayout, so the layer's bitmaps stay as they are and the change reaches the saved
     * snapshot through the view transform. Rotation steps are 90 degrees, flips add 180 to
     * rotationY or rotationX, zoom steps are 0.1 and nudges are 7 pixels.
     */
    public void handlePicture(View view) {

        int id = view.getId();
        if (id == R.id.ft_left) {
            selectedLayout.setRotation(selectedLayout.getRotation() - 90);
        } else if (id == R.id.ft_right) {
            selectedLayout.setRotation(selectedLayout.getRotation() + 90);
        } else if (id == R.id.ft_vertical) {
            selectedLayout.setRotationY(selectedLayout.getRotationY() + 180);
        } else if (id == R.id.ft_horizontal) {
            selectedLayout.setRotationX(selectedLayout.getRotationX() + 180);
        } else if (id == R.id.ft_zoom_in) {
            selectedLayout.setScaleX(selectedLayout.getScaleX() + 0.1f);
            selectedLayout.setScaleY(selectedLayout.getScaleY() + 0.1f);
        } else if (id == R.id.ft_zoom_out) {
            // Zoom out needs a scale of at least 0.2 on either axis, so from 1.0 the steps go 0.9,
            // 0.8 and so on, ending near 0.1 where further taps do nothing.
            if (selectedLayout.getScaleX() >= 0.2 || selectedLayout.getScaleY() >= 0.2) {
                selectedLayout.setScaleX(selectedLayout.getScaleX() - 0.1f);
                selectedLayout.setScaleY(selectedLayout.getScaleY() - 0.1f);
            }
        } else if (view.getId() == (R.id.bg_changer_ft_img_position_left)) {
            selectedLayout.setTranslationX(selectedLayout.getTranslationX() - 7);
        } else if (view.getId() == (R.id.bg_changer_ft_img_position_right)) {
            selectedLayout.setTranslationX(selectedLayout.getTranslationX() + 7);
        } else if (view.getId() == (R.id.bg_changer_ft_img_position_up)) {
            selectedLayout.setTranslationY(selectedLayout.getTranslationY() - 7);
        } else if (view.getId() == (R.id.bg_changer_ft_img_position_down)) {
            selectedLayout.setTranslationY(selectedLayout.getTranslationY() + 7);
        } else if (id == R.id.ft_remove) {
            createDeleteDialog();
        }
    }

    /**
     * Deletion needs more than two children in captureLayout; otherwise a toast refuses it.
     * Confirming drops the selected layer from the touch listener's map and from captureLayout.
     */
    void createDeleteDialog() {

        if (captureLayout.getChildCount() > 2) {
            final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.delete_dialog);
            TextView yes = dialog.findViewById(R.id.yes);
            final TextView no = dialog.findViewById(R.id.no);
            no.setOnClickListener(v -> dialog.dismiss());
            yes.setOnClickListener(view -> {
                BlendLayerTouchListener touchListener = new BlendLayerTouchListener();
                // The count drops only while selectedLayout is still a child, so confirming again
                // on a layer already removed does not lower max_broj_slika twice.
                if (captureLayout.indexOfChild(selectedLayout) >= 0) {
                    max_broj_slika--;
                }
                touchListener.relativeLayoutOpened.remove(selectedLayout);
                captureLayout.removeView(selectedLayout);
                dialog.dismiss();
            });
            dialog.show();
            dialog.getWindow().getAttributes().dimAmount = 0.7f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            Toast.makeText(global, getString(R.string.blend_nav_remove_string), Toast.LENGTH_SHORT).show();
        }

    }

    //--------Layout Holders--------
    LinearLayout colorPicker;
    private static Integer[] bgImage={R.drawable.bg1};

    int width, height;

    LinearLayout mainCategory;
    String app = "";

    private String gSkinColor;
    private int gPosition;

    /**
     * Opens the chosen section. It stores the section id in Global, then downloads that section's
     * categories JSON in the background into scripts/<app>/section_<id>. On completion it parses
     * the file, builds CategoryAdapter with click, download, preview and delete handlers, and
     * switches the pack list to categories. It relies on sections and gPosition being set by the
     * section click.
     */
    private void startCategory() {
        Global.setChosenSection(sections.get(gPosition).getSectionId());

        runOnUiThread(() -> new Async.Builder(BlendActivity.this)
                .setOnPreExecuteListener(() -> {
                })
                .setOnDoInBackgroundListener(() -> DownloadFileInternal.download(
                        BlendActivity.this,
                        sections.get(gPosition).getLink(),
                        "scripts".concat("/").concat(app).concat("/").concat("section".concat("_").concat(String.valueOf(sections.get(gPosition).getSectionId()))),
                        "categories", "json", null)
                )
                .setOnPostExecuteListener(() -> {
                    // Reads back the file just downloaded, addressed by the section id that was
                    // stored in Global at the top of this method.
                    final String categories_string = ReadFromJsonInternal.asString(BlendActivity.this, "scripts".concat("/").concat(app).concat("/").concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))), "categories");

                    categories = new ArrayList<>();
                    JSONArray categoryArray = null;
                    try {
                        categoryArray = new JSONArray(categories_string);

                        for (int i = 0; i < categoryArray.length(); i++) {
                            // Hidden categories are skipped, so adapter positions index categories
                            // as filtered, not the raw JSON array.
                            if (categoryArray.getJSONObject(i).getBoolean("show")) {
                                categories.add(new Category(
                                        categoryArray.getJSONObject(i).getInt("id"),
                                        categoryArray.getJSONObject(i).getString("name"),
                                        categoryArray.getJSONObject(i).getInt("number"),
                                        categoryArray.getJSONObject(i).getString("layout_mode"),
                                        categoryArray.getJSONObject(i).getString("icon_img"),
                                        categoryArray.getJSONObject(i).getString("info_img"),
                                        categoryArray.getJSONObject(i).getString("name_check"),
                                        categoryArray.getJSONObject(i).getString("link")
                                ));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    for (Category category : categories) {
                        Log.d("TEST", category.getCategoryName());
                    }

                    LinearLayoutManager llm = new LinearLayoutManager(BlendActivity.this, RecyclerView.VERTICAL, false);

                    categoryAdapter = new CategoryAdapter(categories, this, dbHelper);

                    // Clicks on locked categories do nothing. For an unlocked one, if
                    // dbHelper.checkUpdated returns true, new item links are read from a cursor
                    // first. In the background the category's JSON is downloaded again and each
                    // new picture saved as png; only afterwards is it marked updated and the
                    // background list shown. Otherwise the list opens at once.
                    categoryAdapter.setOnItemClickListener((view, position) -> {
                        if (dbHelper.checkIfCatUnlocked(categories.get(position).getId(), Global.getChosenSection() ,Global.getChosenApplication())) {
                            Global.setChosenCategory(categories.get(position).getId());
                            if(dbHelper.checkUpdated(Global.getChosenApplication(), Global.getChosenSection(), categories.get(position).getId())) {
                                Cursor cursor = dbHelper.getNewItems(Global.getChosenApplication(), Global.getChosenSection(), categories.get(position).getId());
                                List<String> links = new ArrayList<>();
                                while(cursor.moveToNext()) {
                                    links.add(cursor.getString(cursor.getColumnIndex("link")));
                                }
                                cursor.close();
                                new Async.Builder(BlendActivity.this)
                                        .setOnPreExecuteListener(() -> {})
                                        .setOnDoInBackgroundListener(() -> {
                                            final String categoryString = ReadFromJsonInternal.asString(this, "scripts".concat("/").concat(app).concat("/").concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))), "categories");
                                            try {
                                                JSONArray categoriesArray = new JSONArray(categoryString);
                                                for(int i = 0; i < categoriesArray.length(); i++) {
                                                    if(categoriesArray.getJSONObject(i).getInt("id") == categories.get(position).getId()) {
                                                        DownloadFileInternal.download(this,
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


                                            for(String link : links) {
                                                // The file name is the link's last path segment
                                                // without its extension, so a/b/tree.png is saved as
                                                // tree. The link needs a dot after its last slash.
                                                String pom = link.substring(link.lastIndexOf("/") + 1, link.lastIndexOf("."));
                                                DownloadFileInternal.download(this,
                                                        link,
                                                        "downloaded_categories".concat("/").concat(app).concat("/").concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))).concat("/").concat(categories.get(position).getNameCheck()),
                                                        pom,
                                                        "png",
                                                        null);
                                            }
                                        })
                                        .setOnPostExecuteListener(() -> {
                                            // Written only after the background downloads finish,
                                            // so a category is marked updated once its new files
                                            // are on disk.
                                            dbHelper.writeUpdated(Global.getChosenApplication(), Global.getChosenSection(), categories.get(position).getId());
                                            categoryAdapter.notifyDataSetChanged();
                                            loadBackgroundAdapter();
                                        })
                                        .build()
                                        .start();
                            }
                            else {
                                loadBackgroundAdapter();
                            }

                        }
                    });


                    // The view and position are kept in viewGlobal and positionGlobal so the
                    // rewarded-ad callback in download can finish the unlock later. With no
                    // connection, a themed dialog offers the Wi-Fi settings instead.
                    categoryAdapter.setOnDownloadClickListener((view, position) -> {
                        Global.setChosenCategory(categories.get(position).getId());
                        viewGlobal = view;
                        positionGlobal = position;
                        if (IsInternetConnected.check(BlendActivity.this)) {
                            runOnUiThread(() -> {
                                download(view, position, gSkinColor);
                            });
                        }
                        else {
                            final Dialog dialogNoInternet = new Dialog(context, R.style.Theme_Transparent);
                            dialogNoInternet.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogNoInternet.setContentView(R.layout.turnofwifi);

                            ImageView turnOnWifi = dialogNoInternet.findViewById(R.id.turn_wifi);
                            TextView text = dialogNoInternet.findViewById(R.id.message);

                            RelativeLayout bg = dialogNoInternet.findViewById(R.id.background_dialog);

                            // Each skin gets its matching dialog background with white text.
                            // Default and unknown skins get app_bg_3 and keep the layout's own
                            // text color.
                            switch (gSkinColor) {
                                case "orange":
                                    bg.setBackgroundResource(R.drawable.app_bg_2_6);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "purple":
                                    bg.setBackgroundResource(R.drawable.app_bg_2_9);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "yellow":
                                    bg.setBackgroundResource(R.drawable.app_bg_2_5);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "red":
                                    bg.setBackgroundResource(R.drawable.app_bg_2_7);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "blue":
                                    bg.setBackgroundResource(R.drawable.app_bg_2_2);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "cyan":
                                    bg.setBackgroundResource(R.drawable.app_bg_2_3);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "pink":
                                    bg.setBackgroundResource(R.drawable.app_bg_2_8);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "black":
                                    bg.setBackgroundResource(R.drawable.app_bg_2_10);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "green":
                                    bg.setBackgroundResource(R.drawable.app_bg_2_4);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "default":
                                default:
                                    bg.setBackgroundResource(R.drawable.app_bg_3);
                                    break;
                            }
                            text.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf"));

                            turnOnWifi.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent panelIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    panelIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // Starting an activity from the application context requires
                                    // FLAG_ACTIVITY_NEW_TASK, which the line above sets.
                                    getApplicationContext().startActivity(panelIntent);

                                    dialogNoInternet.dismiss();
                                }
                            });

                            dialogNoInternet.show();
                            dialogNoInternet.getWindow().getAttributes().dimAmount = 0.7f;
                            dialogNoInternet.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        }
                    });

                    // Online, the preview dialog shows the category's info image with a loading
                    // spinner and a delayed OK button. Offline, a Wi-Fi prompt like the download
                    // one opens, using the preview layout.
                    categoryAdapter.setOnPreviewClickListener((view, position) -> {

                        if (IsInternetConnected.check(BlendActivity.this)){
                            final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.custom_dialog);

                            // Back is consumed, so this dialog closes only through the OK button
                            // below, which the timer shows at its end.
                            dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {

                                    return true;
                                } else {

                                    return false;
                                }
                            });

                            Animation in = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.rotate_info);
                            // The duration matches the 5500 ms countdown below, so one spin lasts
                            // the whole wait.
                            in.setDuration(5500);

                            TextView text = dialog.findViewById(R.id.text_loading);
                            text.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf"));
                            ImageView proba = dialog.findViewById(R.id.proba);

                            ImageView ok = dialog.findViewById(R.id.okBtn);
                            ok.setVisibility(View.GONE);
                            ok.setOnClickListener(v -> dialog.dismiss());

                            ImageView scroll = dialog.findViewById(R.id.scroll);
                            // Loads the category's info image without storing it in Picasso's disk
                            // cache, and shows the loading drawable until it arrives.
                            Picasso.get()
                                    .load(categories.get(position).getInfoImage())
                                    .networkPolicy(NetworkPolicy.NO_STORE)
                                    .placeholder(R.drawable.app_loading)
                                    .into(scroll);

                            // Runs for 5.5 s with a tick about every second. The spinner turns
                            // only on ticks that find no connection. At the end the OK button
                            // replaces the spinner, with the no-internet text if still offline.
                            new CountDownTimer(5500, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    if (!IsInternetConnected.check(BlendActivity.this)) {
                                        text.setText(R.string.preview_wait_string);
                                        proba.startAnimation(in);
                                    } else {
                                        text.setText(R.string.preview_wait_string);
                                        proba.clearAnimation();
                                    }
                                }

                                public void onFinish() {
                                    if (!IsInternetConnected.check(BlendActivity.this)){
                                        text.setText(R.string.preview_no_internet_string);
                                        proba.clearAnimation();
                                    }
                                    proba.setVisibility(View.GONE);
                                    ok.setVisibility(View.VISIBLE);

                                }
                            }.start();

                            dialog.show();
                            dialog.getWindow().getAttributes().dimAmount = 0.7f;
                            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        }
                        else {
                            final Dialog dialogNoInternet = new Dialog(context, R.style.Theme_Transparent);
                            dialogNoInternet.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogNoInternet.setContentView(R.layout.turnofwifi_preview);

                            ImageView turnOnWifi = dialogNoInternet.findViewById(R.id.turn_wifi);
                            TextView text = dialogNoInternet.findViewById(R.id.message);

                            RelativeLayout bg = dialogNoInternet.findViewById(R.id.background_dialog);

                            switch (gSkinColor) {
                                case "orange":
                                    bg.setBackgroundResource(R.drawable.app_bg_2_6);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "purple":
                                    bg.setBackgroundResource(R.drawable.app_bg_2_9);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "yellow":
                                    bg.setBackgroundResource(R.drawable.app_bg_2_5);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "red":
                                    bg.setBackgroundResource(R.drawable.app_bg_2_7);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "blue":
                                    bg.setBackgroundResource(R.drawable.app_bg_2_2);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "cyan":
                                    bg.setBackgroundResource(R.drawable.app_bg_2_3);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "pink":
                                    bg.setBackgroundResource(R.drawable.app_bg_2_8);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "black":
                                    bg.setBackgroundResource(R.drawable.app_bg_2_10);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "green":
                                    bg.setBackgroundResource(R.drawable.app_bg_2_4);
                                    text.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "default":
                                default:
                                    bg.setBackgroundResource(R.drawable.app_bg_3);
                                    break;
                            }
                            text.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf"));

                            turnOnWifi.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent panelIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    panelIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getApplicationContext().startActivity(panelIntent);

                                    dialogNoInternet.dismiss();
                                }
                            });

                            dialogNoInternet.show();
                            dialogNoInternet.getWindow().getAttributes().dimAmount = 0.7f;
                            dialogNoInternet.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        }



                    });

                    // Confirming marks the category locked in DbHelper, flips the row's buttons
                    // back to download and info, and deletes its downloaded pictures, so a new
                    // download is needed to use it again.
                    categoryAdapter.setOnDeleteClickListener((view, position) -> {
                        ImageView trashBtn = view.findViewById(R.id.trash_btn);
                        ImageView infoBtn = view.findViewById(R.id.info);
                        ImageView downloadBtn = view.findViewById(R.id.download_btn);

                        final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);

                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.exit_dialog);

                        TextView title = dialog.findViewById(R.id.main_text);
                        TextView no = dialog.findViewById(R.id.no);
                        TextView yes = dialog.findViewById(R.id.yes);

                        title.setText(R.string.delete_dialog);
                        no.setText(R.string.no);
                        yes.setText(R.string.yes);

                        no.setOnClickListener(v -> dialog.dismiss());

                        yes.setOnClickListener(view1 -> {
                            dbHelper.writeCategoryLocked(categories.get(position).getId(), Global.getChosenSection(), Global.getChosenApplication());
                            trashBtn.setVisibility(View.GONE);
                            downloadBtn.setVisibility(View.VISIBLE);
                            infoBtn.setVisibility(View.VISIBLE);
                            // deleteDir resolves the folder from the same position and the current
                            // section, so it must run while Global still holds that section.
                            deleteDir(position);
                            dialog.dismiss();
                        });

                        dialog.show();
                        dialog.getWindow().getAttributes().dimAmount = 0.7f;
                        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    });

                    // The list is attached and made visible before the empty check below, so the
                    // no-access dialog appears over the categories view.
                    final RecyclerView categoriesRecyclerView = findViewById(R.id.categories_bg_changer);
                    categoriesRecyclerView.setAdapter(categoryAdapter);
                    categoriesRecyclerView.setLayoutManager(llm);

                    bg_changer_temp_linear.setVisibility(View.GONE);
                    bg_changer_temp_linear = bg_main_categories;
                    bg_changer_temp_linear.setVisibility(View.VISIBLE);

                    // An empty category list shows a non-cancelable dialog whose OK button closes
                    // the activity.
                    if (categories.size() <= 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(BlendActivity.this);
                        builder.setMessage(getResources().getString(R.string.no_access));
                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        builder.setCancelable(false);
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                    }

                })
                .build()
                .start());
    }

    /**
     * Subscribers download at once. Others get a dialog themed by skin_color in which watching a
     * rewarded ad unlocks the category through the ad's close callback, and go premium starts
     * billing.
     */
    private void download(View view, int position, String skin_color) {

        if (CheckIfSubscribed.check(this)) {
            downloadd(view, position);
        } else {

            final Dialog lockedCategory = new Dialog(this, R.style.Theme_Transparent);
            lockedCategory.requestWindowFeature(Window.FEATURE_NO_TITLE);
            lockedCategory.setContentView(R.layout.unlock_category);

            RelativeLayout unlockBg = lockedCategory.findViewById(R.id.background_watch_ad);

            // Same skin-to-background mapping as the no-internet dialog, using the app_bg_3 set of
            // drawables.
            switch (skin_color) {
                case "orange":
                    unlockBg.setBackgroundResource(R.drawable.app_bg_3_6);
                    break;
                case "purple":
                    unlockBg.setBackgroundResource(R.drawable.app_bg_3_9);
                    break;
                case "yellow":
                    unlockBg.setBackgroundResource(R.drawable.app_bg_3_5);
                    break;
                case "red":
                    unlockBg.setBackgroundResource(R.drawable.app_bg_3_7);
                    break;
                case "blue":
                    unlockBg.setBackgroundResource(R.drawable.app_bg_3_2);
                    break;
                case "cyan":
                    unlockBg.setBackgroundResource(R.drawable.app_bg_3_3);
                    break;
                case "pink":
                    unlockBg.setBackgroundResource(R.drawable.app_bg_3_8);
                    break;
                case "black":
                    unlockBg.setBackgroundResource(R.drawable.app_bg_3_10);
                    break;
                case "green":
                    unlockBg.setBackgroundResource(R.drawable.app_bg_3_4);
                    break;
                case "default":
                default:
                    unlockBg.setBackgroundResource(R.drawable.app_bg_3);
                    break;
            }

            ImageView watchAd = lockedCategory.findViewById(R.id.watch_ad);
            watchAd.setOnClickListener(view1 -> {
                // Order: a loaded AdMob rewarded ad, then an IronSource rewarded video, else a
                // notice that no ad is available.
                if (rewardedAd.isLoaded()) {
                    RewardedAdCallback adCallback = new RewardedAdCallback() {

                        @Override
                        public void onRewardedAdOpened() {
                            // Ad opened.
                        }

                        // The download runs only when the reward was earned and the device is
                        // online. It uses viewGlobal and positionGlobal, which the download click
                        // stored, not the arguments of the enclosing call.
                        @Override
                        public void onRewardedAdClosed() {
                            if(IsInternetConnected.check(BlendActivity.this)) {
                                runOnUiThread(() -> {
                                    if (isRewarded) {
                                        downloadd(viewGlobal, positionGlobal);
                                    }
                                });
                            }
                            // A RewardedAd object shows once, so a new one is requested after
                            // every close whether or not a reward was earned.
                            loadRewardedAd();
                        }

                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            isRewarded = true;
                        }
                    };
                    rewardedAd.show(BlendActivity.this, adCallback);
                } else if(IronSource.isRewardedVideoAvailable()){
                    IronSource.showRewardedVideo();
                } else {
                    final Dialog noAdsdialog = new Dialog(context, R.style.Theme_Transparent);
                    noAdsdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    noAdsdialog.setContentView(R.layout.no_ads_dialog);

                    TextView title = noAdsdialog.findViewById(R.id.main_text);
                    TextView ok = noAdsdialog.findViewById(R.id.ok);

                    title.setText(R.string.no_ads);
                    ok.setText(R.string.ok);

                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            noAdsdialog.dismiss();
                        }
                    });

                    noAdsdialog.show();
                    noAdsdialog.getWindow().getAttributes().dimAmount = 0.7f;
                    noAdsdialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                }
                // The unlock dialog closes after every watch-ad click, whichever of the three
                // branches ran.
                lockedCategory.dismiss();
            });

            ImageView goPremium = lockedCategory.findViewById(R.id.go_premium);
            goPremium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartBilling.start(BlendActivity.this);
                }
            });

            lockedCategory.show();
            lockedCategory.getWindow().getAttributes().dimAmount = 0.7f;
            lockedCategory.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        }

    }

    private InterstitialAd interstitialAd_collage;
    private InterstitialAd interstitialAdsNext;
    private InterstitialAd interstitialAdsBack;
    RewardedAd rewardedAd;
    /**
     * Flags that record which flow started an IronSource interstitial, so its single close
     * callback can resume it. That callback checks nextPressed before backPressed.
     */
    boolean backPressed = false;
    boolean nextPressed = false;

    /**
     * Starts the Mobile Ads SDK, ignoring its initialization status, and IronSource with the app
     * key from resources.
     */
    private void initAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
    }

    /**
     * IronSource is told when the activity pauses and resumes, as its SDK expects from each
     * activity that shows its ads.
     */
    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(this);    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);    }

    /**
     * Requests one rewarded ad, three AdMob interstitials that share one unit id, and an
     * IronSource interstitial. Each AdMob interstitial's close callback reloads it and resumes its
     * own flow: the collage one opens the category, the next one saves and leaves, and the back
     * one returns.
     */
    private void loadAds() {
        loadRewardedAd();
        IronSource.loadInterstitial();

        interstitialAd_collage = new InterstitialAd(getApplicationContext());
        interstitialAd_collage.setAdUnitId(getResources().getString(R.string.admob_interstitial_18));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd_collage.loadAd(adRequest);
        interstitialAd_collage.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Load the next interstitial.
                interstitialAd_collage.loadAd(new AdRequest.Builder().build());

                // Reached only after showAds displayed this ad, so gPosition already names the
                // section to open.
                startCategory();
            }
        });

        interstitialAdsNext = new InterstitialAd(getApplicationContext());
        interstitialAdsNext.setAdUnitId(getResources().getString(R.string.admob_interstitial_18));

        interstitialAdsNext.loadAd(new AdRequest.Builder().build());
        interstitialAdsNext.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Load the next interstitial.
                interstitialAdsNext.loadAd(new AdRequest.Builder().build());

                new BlendActivity.leavePage().execute();
            }
        });

        interstitialAdsBack = new InterstitialAd(getApplicationContext());
        interstitialAdsBack.setAdUnitId(getResources().getString(R.string.admob_interstitial_18));
        interstitialAdsBack.loadAd(new AdRequest.Builder().build());
        interstitialAdsBack.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Load the next interstitial.
                interstitialAdsBack.loadAd(new AdRequest.Builder().build());

                goBack();
            }
        });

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

            // One listener serves all three flows, so the flags decide what to resume. Next wins
            // over back, and with neither set the ad came from showAds, so the category opens. The
            // interstitial is reloaded first so it is ready for the next flow.
            @Override
            public void onInterstitialAdClosed() {
                IronSource.loadInterstitial();
                if (nextPressed) {
                    new BlendActivity.leavePage().execute();
                } else if (backPressed) {
                    goBack();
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
     * Replaces rewardedAd with a new instance and starts loading it. Until loading completes,
     * isLoaded is false and the watch-ad button falls back to IronSource or the no-ads notice;
     * load failures are only logged.
     */
    final void loadRewardedAd() {
        rewardedAd = new RewardedAd(this,
                getResources().getString(R.string.admob_rewarded));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                super.onRewardedAdLoaded();
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                super.onRewardedAdFailedToLoad(loadAdError);
                Log.d("testiranje", "onRewardedAdFailedToLoad: " + loadAdError);
            }


        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    boolean isRewarded = false;
    boolean isRewardedIron = false;

    private DbHelper dbHelper;
    ArrayList<Section> sections;
    ArrayList<Category> categories;

    CategoryAdapter categoryAdapter;

    /**
     * Unlocks a category by downloading it. In the background it fetches the category's JSON list
     * into scripts/<app>/section_<id>, then each listed file into
     * downloaded_categories/<app>/section_<id>/<name_check>. Back on the UI thread it records the
     * category as unlocked, seen and updated, switches the row to its trash button and opens the
     * background list.
     */
    final void downloadd(View view, int position) {
        // A one-element array lets the background lambda report success to the post-execute
        // lambda. It stays false on a JSON error, which shows a toast and skips the unlock.
        boolean[] complete = {false};
        new Async.Builder(BlendActivity.this)
                .setOnPreExecuteListener(() -> {
                })
                .setOnDoInBackgroundListener(() -> {

                    DownloadFileInternal.download(
                            BlendActivity.this,
                            categories.get(position).getLink(),
                            "scripts".concat("/").concat(app).concat("/").concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))),
                            categories.get(position).getNameCheck(),
                            "json",
                            null
                    );

                    final String categoryPackageString = ReadFromJsonInternal.asString(BlendActivity.this, "scripts".concat("/").concat(app).concat("/").concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))), categories.get(position).getNameCheck());
                    JSONArray frameArray = null;
                    try {
                        frameArray = new JSONArray(categoryPackageString);
                        for (int i = 0; i < frameArray.length(); i++) {
                            // name_check is split at its last dot, so bg_01.png gives the name
                            // bg_01 and the extension png; a name without a dot cannot be split
                            // this way.
                            String checkName = frameArray.getJSONObject(i).getString("name_check").substring(0, frameArray.getJSONObject(i).getString("name_check").lastIndexOf("."));
                            String extension = frameArray.getJSONObject(i).getString("name_check").substring(frameArray.getJSONObject(i).getString("name_check").lastIndexOf(".") + 1);

                            DownloadFileInternal.download(BlendActivity.this,
                                    frameArray.getJSONObject(i).getString("link"),
                                    "downloaded_categories".concat("/").concat(app).concat("/").concat("section".concat("_").concat(String.valueOf(Global.getChosenSection())).concat("/").concat(categories.get(position).getNameCheck())),
                                    checkName,
                                    extension,
                                    null
                            );
                        }
                        // Set only after every listed file has been requested, so a parse error
                        // partway leaves the category locked.
                        complete[0] = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                })
                .setOnPostExecuteListener(() -> {
                    if (!complete[0]) {
                        Toast.makeText(BlendActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // All database writes and row changes happen here on the UI thread, after the
                    // background step ends.
                    dbHelper.writeCategoryUnlocked(categories.get(position).getId(), Global.getChosenSection(), Global.getChosenApplication());
                    ImageView infoBtn = view.findViewById(R.id.info);
                    ImageView downloadBtn = view.findViewById(R.id.download_btn);
                    ImageView trashBtn = view.findViewById(R.id.trash_btn);
                    infoBtn.setVisibility(View.GONE);
                    downloadBtn.setVisibility(View.GONE);
                    trashBtn.setVisibility(View.VISIBLE);
                    categoryAdapter.notifyDataSetChanged();
                    dbHelper.writeSeen(Global.getChosenApplication(), Global.getChosenSection(), categories.get(position).getId());
                    dbHelper.writeUpdated(Global.getChosenApplication(), Global.getChosenSection(), categories.get(position).getId());
                    loadBackgroundAdapter();
                })
                .build()
                .start();
    }

    BGChangerBGAdapter backgroundAdapter;

    /**
     * Finds the chosen category's name_check in the section's categories JSON, reads the list file
     * named by it and fills the horizontal pack list with BGChangerBGAdapter. Global's chosen
     * section and category must be set before the call.
     */
    private void loadBackgroundAdapter() {
        bg_packs.setVisibility(View.VISIBLE);
        String bgListNameCheck = "";
        final String category_string = ReadFromJsonInternal.asString(this, "scripts".concat("/").concat(app).concat("/").concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))), "categories");
        try {
            JSONArray categoryArray = new JSONArray(category_string);
            for (int i = 0; i < categoryArray.length(); i++) {
                // Matches by id rather than position, so the hidden categories filtered out of the
                // adapter do not shift the lookup.
                if (Global.getChosenCategory() == categoryArray.getJSONObject(i).getInt("id")) {
                    bgListNameCheck = categoryArray.getJSONObject(i).getString("name_check");
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The list file is named by the category's name_check, the same name downloadd used when
        // saving it.
        final String bg_string = ReadFromJsonInternal.asString(this, "scripts".concat("/").concat(app).concat("/").concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))), bgListNameCheck);
        backgrounds = new ArrayList<>();
        JSONArray frameArray = null;
        try {
            frameArray = new JSONArray(bg_string);
            for (int i = 0; i < frameArray.length(); i++) {
                backgrounds.add(new BGChangerBackground(
                        frameArray.getJSONObject(i).getInt("id"),
                        frameArray.getJSONObject(i).getString("name"),
                        frameArray.getJSONObject(i).getString("link"),
                        frameArray.getJSONObject(i).getString("name_check"),
                        frameArray.getJSONObject(i).getString("layout_mode"),
                        frameArray.getJSONObject(i).getString("preview")
                ));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        downloadedBGpack = findViewById(R.id.bgPacksList);
        backgroundAdapter = new BGChangerBGAdapter(backgrounds, this, bgListNameCheck);
        backgroundAdapter.notifyDataSetChanged();
        downloadedBGpack.setAdapter(backgroundAdapter);

        // A first tap on an item flagged new marks it seen. The tap then clears the tint and loads
        // the downloaded file into frameImage with Glide, showing the loading drawable until the
        // file decodes.
        backgroundAdapter.setBackgroundClickListener((view, position) -> {
            if(dbHelper.checkNewItem(Global.getChosenApplication(), Global.getChosenSection(), Global.getChosenCategory(), backgrounds.get(position).getBackgroundId())) {
                dbHelper.writeSeenItem(Global.getChosenApplication(), Global.getChosenSection(), Global.getChosenCategory(), backgrounds.get(position).getBackgroundId());
            }
            backgroundAdapter.notifyDataSetChanged();
            // The path mirrors the folder downloadd writes to, with the category folder taken from
            // BGChangerBGAdapter.getCat() and the file from the background's name_check.
            String bg_path = context.getFilesDir().getAbsolutePath()
                    .concat("/")
                    .concat("downloaded_categories")
                    .concat("/")
                    .concat(app)
                    .concat("/")
                    .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection())))
                    .concat("/")
                    .concat(BGChangerBGAdapter.getCat())
                    .concat("/")
                    .concat(backgrounds.get(position).getBackgrounNameCheck());

            clearFrameImage();

            Glide.with(context)
                    .load(new File(bg_path))
                    .placeholder(R.drawable.app_loading)
                    .into(frameImage);

        });

        downloadedBGpack.setLayoutManager(linearLayoutManager);
    }

    /**
     * Deletes the files directly inside the category's download folder, then the folder itself.
     * File.delete removes a folder only when it is empty, which is why the children go first;
     * nested folders are not walked.
     */
    private void deleteDir(int position) {
        File dir = new File(getFilesDir().getAbsolutePath().concat("/downloaded_categories").concat("/").concat(app)
                .concat("/").concat("section".concat("_").concat(String.valueOf(Global.getChosenSection())))
                .concat("/").concat(categories.get(position).getNameCheck()));
        // A missing folder is skipped, so deleting a category that was never downloaded changes
        // nothing on disk.
        if (dir.isDirectory()) {
            String[] children = dir.list();

            for (String child : children) {
                File ch = new File(dir, child);
                ch.delete();
            }
            dir.delete();
        }
    }

    ImageButton bg_changer_color;
    LinearLayout bg_packs;
    ImageButton bg_packs_btn;
    /**
     * bg_changer_temp_linear always refers to either bg_main_sections or bg_main_categories;
     * showing and hiding goes through it so only the current list is visible.
     */
    LinearLayout linearBG, bg_main_sections, bg_main_categories, bg_changer_temp_linear;
    ConstraintLayout linearBlend;
    ImageView buttonPhotos, buttonBlend, buttonBG;
    RecyclerView downloadedBGpack;
    RecyclerView recyclerBG;

    /**
     * Row view and position of the last download click, read by the rewarded-ad close callback
     * after the ad.
     */
    View viewGlobal;
    int positionGlobal;


    /**
     * True while the pack browser list is open; the pack button and the back key toggle it.
     */
    boolean bg_packs_bool = false;

    /**
     * Back steps out one level at a time: from categories to sections, then out of the pack
     * browser, then out of any open tool panel. Only with nothing open does it ask to exit.
     */
    @Override
    public void onBackPressed() {
        // The pack browser is checked first, so a back press inside it never reaches the exit
        // dialog.
        if (bg_packs_bool) {
            if (bg_changer_temp_linear.equals(bg_main_categories)) {
                bg_changer_temp_linear.setVisibility(View.GONE);
                bg_changer_temp_linear = bg_main_sections;
                bg_changer_temp_linear.setVisibility(View.VISIBLE);
            } else {
                bg_changer_temp_linear.setVisibility(View.GONE);
                bg_packs_bool = false;

            }

        } else if (linearBG.getVisibility() == View.VISIBLE || linearBlend.getVisibility() == View.VISIBLE) {

            // Closes both tool panels and every sub-panel of the background tools, and deselects
            // both footer buttons in one press.
            linearBG.setVisibility(View.GONE);
            menuDiv.setVisibility(View.GONE);
            linearBlend.setVisibility(View.GONE);
            colorPicker.setVisibility(View.GONE);
            colorsSelector.setVisibility(View.GONE);
            buttonBlend.setSelected(false);
            buttonBG.setSelected(false);
            bg_changer_temp_linear.setVisibility(View.GONE);

        } else {
            // Marks the back flow for the shared IronSource close callback, which calls goBack
            // unless nextPressed is also set.
            backPressed = true;
            isColorOpen = true;
            final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.exit_dialog);
            TextView yes = dialog.findViewById(R.id.yes);
            final TextView no = dialog.findViewById(R.id.no);
            no.setOnClickListener(v -> dialog.dismiss());
            yes.setOnClickListener(view -> {

                // Same ad order as the next button, with goBack as the step that runs after the ad
                // closes or at once when no ad is shown.
                if (CheckIfSubscribed.check(BlendActivity.this)) {
                    goBack();

                } else if (interstitialAdsBack.isLoaded()) {
                    interstitialAdsBack.show();
                } else if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial();
                } else {
                    goBack();
                }
                dialog.dismiss();
            });
            dialog.show();
            dialog.getWindow().getAttributes().dimAmount = 0.7f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        }
    }

    /**
     * Same ad order as leaving, with startCategory as the step that runs after the ad closes or at
     * once when no ad is shown.
     */
    private void showAds() {
        if (CheckIfSubscribed.check(BlendActivity.this)) {
            startCategory();

        } else if (interstitialAd_collage.isLoaded()) {
            interstitialAd_collage.show();
        } else if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        } else {
            startCategory();
        }
    }

    /**
     * Builds a square ARGB bitmap of side toolbarH holding a white disk with the color drawn inset
     * by 5 pixels, leaving a 5-pixel white ring. For example, side 60 draws the color over 5 to
     * 55.
     */
    private Bitmap drawCircle(int color, int toolbarH) {
        Bitmap output = Bitmap.createBitmap(toolbarH, toolbarH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(getResources().getColor(R.color.white));
        canvas.drawOval(new RectF(0, 0, toolbarH, toolbarH), p);
        p.setColor(color);
        canvas.drawOval(new RectF(5, 5, toolbarH - 5, toolbarH - 5), p);
        return output;
    }

    int coloringcolor;

    LinearLayout colorBtns;

    private int[] valueColors = new int[22];

    ImageView eyedropperBtn;
    ImageView menuDiv;
    private int defaultColor  = 0;

    /**
     * Adds one circle button per palette color to colorBtns. A tap tints frameImage with that
     * color through a color filter and shows it on colorWheel_bg.
     */
    private void colorBtnsHandle() {

        for (int i = 0, nValueColorsLength = valueColors.length; i < nValueColorsLength; i++) {

            ImageButton mBtnColor = new ImageButton(this);

            ViewGroup.LayoutParams rp = new ViewGroup.LayoutParams(
                    (int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors),
                    (int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors)
            );

            mBtnColor.setLayoutParams(rp);
            mBtnColor.setBackgroundColor(Color.TRANSPARENT);
            mBtnColor.setLayoutParams(new ViewGroup.LayoutParams(
                    (int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors),
                    (int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors)
            ));
            mBtnColor.setBackgroundColor(Color.TRANSPARENT);
            mBtnColor.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mBtnColor.setAdjustViewBounds(true);

            // The circle is drawn at btn_size_colors while the button is sized by
            // aldutor_dimen_btn_colors, and FIT_CENTER with adjusted bounds scales it into the
            // button.
            mBtnColor.setImageBitmap(drawCircle(valueColors[i], (int) getResources().getDimension(R.dimen.btn_size_colors)));

            colorBtns.addView(mBtnColor);

            // Copy of i that the click listener captures, so each button applies its own palette
            // entry.
            final int finalI = i;

            mBtnColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetListenersForRelLayout();

                    colorDefault = valueColors[finalI];

                    coloringcolor= valueColors[finalI];

                    colorWheel_bg.setBackgroundColor(coloringcolor);
                    frameImage.setColorFilter(coloringcolor);

                    eyedropperBgPressed = true;

                }

            });

        }
        // Opens AmbilWarnaDialog seeded with the last color chosen, with an alpha slider, and
        // applies the pick the same way as a palette tap. Cancelling leaves the current tint.
        bg_changer_colorWheel.setOnClickListener(v -> {

            resetListenersForRelLayout();

            AmbilWarnaDialog dialog = new AmbilWarnaDialog(context, colorDefault, showAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onCancel(AmbilWarnaDialog dialog) {
                }

                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    colorDefault = color;

                    coloringcolor= color;
                    frameImage.setColorFilter(coloringcolor);
                    colorWheel_bg.setBackgroundColor(coloringcolor);
                }

            });

            dialog.show();
        });

    }

    /**
     * True means the color tools are closed, so the color button's next click opens them; several
     * flows set it true when they hide those tools.
     */
    boolean isColorOpen = true;
    /**
     * Passed to AmbilWarnaDialog so the picker offers an alpha slider and the tint can be
     * translucent.
     */
    boolean showAlpha = true;

    boolean eyedropperBgPressed = true;

    /**
     * Themes the header background by skin. Yellow and cyan use black title text, all others
     * white, and unknown skins fall through to the default header.
     */
    public void setSkin(String skin) {
        switch (skin) {
            case "orange":
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
                title.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
                title.setTextColor(getResources().getColor(R.color.white));

                break;
            case "yellow":
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                title.setTextColor(getResources().getColor(R.color.black));

                break;
            case "red":
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                title.setTextColor(getResources().getColor(R.color.white));

                break;
            case "blue":
                headerLayout.setBackgroundResource(R.drawable.app_header_2);
                title.setTextColor(getResources().getColor(R.color.white));

                break;
            case "cyan":
                headerLayout.setBackgroundResource(R.drawable.app_header_3);
                title.setTextColor(getResources().getColor(R.color.black));

                break;
            case "pink":
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                title.setTextColor(getResources().getColor(R.color.white));

                break;
            case "black":
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                title.setTextColor(getResources().getColor(R.color.white));

                break;
            case "green":
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                title.setTextColor(getResources().getColor(R.color.white));

                break;
            case "default":
            default:
                headerLayout.setBackgroundResource(R.drawable.app_header);
                title.setTextColor(getResources().getColor(R.color.white));

                break;
        }
    }

    /**
     * Drops only the color filter; the background picture in frameImage and any background
     * resource stay.
     */
    private void clearFrameImage() {
        frameImage.clearColorFilter();

    }

    private void nextBtnClicked() {
        String file = null;
        Bitmap cs = Utils.loadBitmapFromView(captureLayout,captureLayout.getWidth(),captureLayout.getHeight());
        file = Utils.saveTempBitmap(cs, this);
        global.setIsSelectedPictureEdited(false);
        global.setSelectedPicturePath("file://" + file);
        Intent intent = new Intent(this, ChooseActivity.class);
        startActivity(intent);
        finish();

    }

    /**
     * Clears the static references to layer views and the launch picture so they do not carry over
     * into a later instance, then returns to the screen named by Global.getEraserFrom().
     */
    void goBack() {
        isColorOpen = true;
        selectedImageView = null;
        iView = null;
        effectBitmap = null;
        // Only CHOOSE_ACTIVITY and START navigate and finish; any other value leaves this screen
        // open.
        switch (Global.getEraserFrom()) {
            case CHOOSE_ACTIVITY:
                Intent intent = new Intent(this, ChooseActivity.class);
                startActivity(intent);
                finish();
                break;
            case START:
                Intent intent1 = new Intent(this, BGChangerActivity.class);
                startActivity(intent1);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Shared click handler for the photo, blend and background buttons and for captureLayout. The
     * blend and background panels exclude each other: opening one hides the other and deselects
     * its button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonPhotos:
                // Allows at most 8 layers. Because a confirmed delete lowers max_broj_slika,
                // removing a layer frees a slot.
                if(max_broj_slika < 8) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(photoPickerIntent, Request_Code);
                }
                else {

                    Toast.makeText(global, getString(R.string.blend_add_photo_limit_string), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.buttonBlend:
                // A second tap on an open panel closes it, so the button acts as a toggle.
                if (linearBlend.getVisibility() == View.VISIBLE) {
                    linearBlend.setVisibility(View.GONE);
                    buttonBlend.setSelected(false);
                } else {
                    linearBG.setVisibility(View.GONE);
                    menuDiv.setVisibility(View.GONE);
                    linearBlend.setVisibility(View.VISIBLE);
                    buttonBlend.setSelected(true);
                    buttonBG.setSelected(false);
                }
                break;
            case R.id.buttonBG:
                // Closing the background panel also hides its pack list, pack grid and color
                // tools, so none of them is left showing on their own.
                if (linearBG.getVisibility() == View.VISIBLE) {
                    bg_changer_temp_linear.setVisibility(View.GONE);
                    bg_packs.setVisibility(View.GONE);
                    colorPicker.setVisibility(View.GONE);
                    colorsSelector.setVisibility(View.GONE);
                    linearBG.setVisibility(View.GONE);
                    menuDiv.setVisibility(View.GONE);
                    buttonBG.setSelected(false);
                } else {
                    btn_colorPicker.setBackgroundResource(R.drawable.color_picker_color_normal);
                    isColorOpen = true;
                    linearBG.setVisibility(View.VISIBLE);
                    menuDiv.setVisibility(View.VISIBLE);
                    menuDiv.bringToFront();
                    linearBlend.setVisibility(View.GONE);
                    buttonBlend.setSelected(false);
                    buttonBG.setSelected(true);
                }
                break;
            case R.id.captureLayout:
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                break;
        }
    }

    public String getFilePath() {
        return Constant.getFilePath(BlendActivity.this);
    }

    private File captureImage() {
        Calendar cal = Calendar.getInstance();
        MyApplication.finalBitmap = Bitmap.createBitmap(captureLayout.getWidth(), captureLayout.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(MyApplication.finalBitmap);
        captureLayout.draw(canvas);

        String name = "Image" + cal.getTimeInMillis() + ".png";

        File pictureFile = new File(getFilePath(), name);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(pictureFile);
            MyApplication.finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{pictureFile.getAbsolutePath()},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pictureFile;

    }

    /**
     * Request code 6 sends the result to the background branch of onActivityResult rather than the
     * layer branch.
     */
    private void OpenGalleryBackgroundImage() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, 6);
    }

    /**
     * Adds a layer above frameImage. The resized picture goes into an invisible first ImageView
     * that keeps the unblurred source, and an edge-blurred copy in a second view is what shows.
     * The layer is aligned to frameImage's bounds, gets its own touch listener and becomes the
     * selected layer.
     */
    public void addImage(Bitmap bmp) {

        // Scaled to the screen bounds measured in onCreate, so one large gallery picture does not
        // fill memory with its full size.
        Bitmap bitmap = CompressImage.resize(bmp, width, height);

        final RelativeLayout singleLayout = new RelativeLayout(getApplicationContext());

        // First set bottom image (effect image)
        final ImageView frameLayout_image_entry = new ImageView(getApplicationContext());
        frameLayout_image_entry.setImageBitmap(bitmap);
        // Invisible rather than gone, so the view keeps its bitmap as the unblurred source that
        // onProgressChanged reads as child 0.
        frameLayout_image_entry.setVisibility(View.INVISIBLE);
        singleLayout.addView(frameLayout_image_entry);

        // Second set top image (transparent color image)
        final ImageView frameLayout_image = new ImageView(getApplicationContext());

        // Detached first so setting max and progress below fires no change callback on the new
        // values.
        alphaSeekbar.setOnSeekBarChangeListener(null);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // The blur range is a third of the shorter side, starting halfway. A 900x600 picture gives
        // max 200 and a starting blur of 100; a square uses the width, which equals the height.
        if (bitmapHeight < bitmapWidth) {
            int new_max = bitmapHeight / 3;
            alphaSeekbar.setMax(new_max);
            alphaSeekbar.setProgress(new_max / 2);
            seekbarProgress = new_max / 2;


        } else if (bitmapWidth < bitmapHeight) {
            int new_max = bitmapWidth / 3;
            alphaSeekbar.setMax(new_max);
            alphaSeekbar.setProgress(new_max / 2);
            seekbarProgress = new_max / 2;


        } else {
            int new_max = bitmapWidth / 3;
            alphaSeekbar.setMax(new_max);
            alphaSeekbar.setProgress(new_max / 2);
            seekbarProgress = new_max / 2;


        }
        // The first blur uses the starting amount just computed, so the bar and the picture agree
        // when the layer appears.
        frameLayout_image.setImageBitmap(CompressImage.sideBlur(bitmap, seekbarProgress));
        // The blur amount is kept as a string in the view's content description, alongside
        // seekbarProgress.
        frameLayout_image.setContentDescription("" + seekbarProgress);
        // Alpha 125 of 255 shows the blurred layer at about half opacity over the background.
        frameLayout_image.setImageAlpha(125);
        singleLayout.addView(frameLayout_image);

        // Each layer gets its own BlendLayerTouchListener, told which panels, nav bar and footer
        // it manages, and is registered as closed in relativeLayoutOpened.
        final BlendLayerTouchListener touchListener = new BlendLayerTouchListener();
        touchListener.setContext(context);
        touchListener.setNavBar(navBar);
        touchListener.layouts.add(linearBG);
        touchListener.layouts.add(linearBlend);
        touchListener.layouts.add(menuDiv);
        touchListener.layouts.add(colorsSelector);
        touchListener.relativeLayoutOpened.put(singleLayout, "closed");
        touchListener.setFooterButtons(footerButtons);
        singleLayout.setOnTouchListener(touchListener);

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Aligning all four edges to frameImage gives each layer the background's bounds, so
        // layers and background share one frame in the snapshot.
        param.addRule(RelativeLayout.ALIGN_TOP, frameImage.getId());
        param.addRule(RelativeLayout.ALIGN_BOTTOM, frameImage.getId());
        param.addRule(RelativeLayout.ALIGN_END, frameImage.getId());
        param.addRule(RelativeLayout.ALIGN_START, frameImage.getId());

        singleLayout.setLayoutParams(param);
        captureLayout.addView(singleLayout);
        shapeLayoutList.add(singleLayout);
        // Only the first layer's hidden image is kept in iView.
        if (count == 0) {
            iView = frameLayout_image_entry;
        }
        count += 1;
        max_broj_slika += 1;
        // The new layer becomes the target of the seek bars and the transform buttons.
        selectedImageView = frameLayout_image;
        selectedLayout = singleLayout;

    }


    /**
     * Code 6 sets the gallery picture as the background; Request_Code adds the picked picture as a
     * new layer. A cancelled picker changes nothing in either case.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {

            case 6:
                if (resultCode == RESULT_OK) {


                    Uri selectedImage = imageReturnedIntent.getData();
                    // Clearing the color filter and background resource first keeps an earlier
                    // tint or drawable from showing over the new picture.
                    frameImage.setColorFilter(0);
                    frameImage.setBackgroundResource(0);
                    frameImage.setImageURI(selectedImage);
                }
                break;
            case Request_Code:


                if (resultCode == RESULT_OK) {


                    Uri uri1 = imageReturnedIntent.getData();
                    String[] filePathColumn1 = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri1, filePathColumn1, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int columnIndex1 = cursor.getColumnIndex(filePathColumn1[0]);
                        String picturePath1 = cursor.getString(columnIndex1);
                        cursor.close();
                    }

                    Bitmap bmp = null;
                    try {
                        // The picture is decoded at full size here; addImage then scales it to the
                        // screen bounds. A read failure is only logged and adds no layer.
                        bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), uri1);


                        addImage(bmp);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                break;
        }

    }

    private Uri buildUri() {
        String filename = String.format(Locale.getDefault(), "image-%d.jpg", System.currentTimeMillis());
        if (new File(getCacheDir(), filename).exists()) {
            new File(getCacheDir(), filename).delete();

        }
        Log.e("dd", "new filePath:" + new File(getCacheDir(), filename).getAbsolutePath());
        Uri uri = Uri.fromFile(getCacheDir()).buildUpon().appendPath(filename).build();
        Log.e("uri", uri.toString());
        return uri;
    }

    /**
     * Last blur amount applied; addImage sets it to the new layer's starting blur.
     */
    int seekbarProgress;

    /**
     * opacitySeekbar sets the blur of the selected layer and borderSeekbar sets its alpha.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.opacitySeekbar:
                // Each layer is blurred from its own unblurred picture, the hidden image under it.
                Bitmap own = effectBitmap == null ? null : ((BitmapDrawable) ((ImageView) ((ViewGroup) selectedImageView.getParent()).getChildAt(0)).getDrawable()).getBitmap();

                if (progress == 0 && effectBitmap != null) {
                    selectedImageView.setImageBitmap(CompressImage.sideBlur(own, 1));
                    selectedImageView.setContentDescription(0 + "");
                    seekbarProgress = 1;

                }

                // Blurring works only once effectBitmap is set, which happens when a picture came
                // in the launch intent. Otherwise the bar is disabled and a toast asks for an
                // image.
                if (effectBitmap != null) {

                    opacitySeekbar.setEnabled(true);
                    selectedImageView.setImageBitmap(CompressImage.sideBlur(own, progress));
                    selectedImageView.setContentDescription(progress + "");
                    opacity_value.setText(String.valueOf(progress));
                    seekbarProgress = progress;
                } else {
                    opacitySeekbar.setEnabled(false);
                    Toast.makeText(getApplicationContext(), "Please touch on image first.", Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.borderSeekbar:
                // Alpha runs opposite to progress: if max is 255, progress 55 gives alpha 200, and
                // a full bar makes the layer fully transparent.
                int alpha = borderSeekbar.getMax() - progress;

                // Ignored while no layer exists yet, since selectedImageView is null until the
                // first addImage or after goBack.
                if (selectedImageView != null) {
                    selectedImageView.setImageAlpha(alpha);
                    border_value.setText(String.valueOf(alpha));
                }


                break;
        }
    }

    private class CustomDialogClass extends Dialog implements View.OnClickListener {
        TextView llcancelbutton;
        ImageView imgremove, mainimage, imgtextcolor;
        DiscreteSeekBar seekbarbrightness;
        Bitmap file_id;
        TextView yes;
        RelativeLayout imglayout;
        BlendActivity tatoosActivity;


        private CustomDialogClass(BlendActivity activity, Bitmap image) {
            super(activity);
            this.tatoosActivity = activity;
            this.file_id = image;

        }

        @SuppressLint("NewApi")
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            yes.setOnClickListener(this);
            llcancelbutton.setOnClickListener(this);
            imgremove.setOnClickListener(this);
            imgtextcolor.setOnClickListener(this);
            mainimage.setImageBitmap(file_id);

            seekbarbrightness.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                    mainimage.setImageAlpha(value);

                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                }
            });

            int Color1 = Color.parseColor("#284A4A");
            int Color2 = Color.parseColor("#4C2B2B");
            int Color3 = Color.parseColor("#4C2B40");
            int Color4 = Color.parseColor("#422B49");
            int Color5 = Color.parseColor("#2C2B49");
            int Color6 = Color.parseColor("#000000");
            int Color7 = Color.parseColor("#2A3B49");
            int Color8 = Color.parseColor("#29454A");
            int Color9 = Color.parseColor("#284A43");
            int Color10 = Color.parseColor("#4B3C2C");
            int Color11 = Color.parseColor("#4B332C");

        }


        private void openDialog() {
        }

        @Override
        public void onClick(View v) {


        }

        private void setColorImage(int color) {

            mainimage.setImageBitmap(null);
            mainimage.setImageBitmap(file_id);
            mainimage.setColorFilter(color);

            Bitmap bm = Bitmap.createBitmap(imglayout.getWidth(), imglayout.getHeight(),
                    Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bm);
            imglayout.draw(canvas);

            mainimage.setImageBitmap(bm);

        }

        private class CustomDialogText extends Dialog implements View.OnClickListener {
            TextView llcancelbutton;
            ImageView imgtextcolor, textstypebold, textstypeitalik, textstypebolditalik, textstypenormal;
            Activity activity;
            DiscreteSeekBar seekbarbrightness;
            EditText tatootext;
            TextView yes;
            RelativeLayout imglayout;
            Typeface myFont;
            RecyclerView recyclerFont;


            private CustomDialogText(Activity activity) {
                super(activity);
                this.activity = activity;
            }

            @SuppressLint("NewApi")
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                requestWindowFeature(Window.FEATURE_NO_TITLE);

                yes.setOnClickListener(this);
                llcancelbutton.setOnClickListener(this);

                imgtextcolor.setOnClickListener(this);

                textstypebold.setOnClickListener(this);

                textstypeitalik.setOnClickListener(this);

                textstypebolditalik.setOnClickListener(this);

                textstypenormal.setOnClickListener(this);


                seekbarbrightness.setProgress(25);
                seekbarbrightness.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                    @Override
                    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

                        tatootext.setTextSize(value);
                    }

                    @Override
                    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                    }
                });

            }

            private void setEditextColor(int color17) {
                tatootext.setTextColor(color17);


            }


            private Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface type) {
                Bitmap bm = Bitmap.createBitmap(
                        imglayout.getWidth(),
                        imglayout.getHeight(),
                        Bitmap.Config.ARGB_8888
                );
                Canvas canvas = new Canvas(bm);
                imglayout.draw(canvas);
                return bm;
            }

            private void openDialog() {
            }

            @Override
            public void onClick(View v) {


            }
        }


    }

    /**
     * Required by SeekBar.OnSeekBarChangeListener; all the work happens in onProgressChanged, so
     * touch start and stop do nothing.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Maps message codes to toasts: 1 max zoom, 2 min zoom, 3 left, 4 right, 5 top and 7 bottom.
     * Any other code, 6 included, shows nothing.
     */
    void toastMatrixMessage(int message) {
        String text = null;
        switch (message) {
            case 1:
                text = "You reached maximum zoom!";
                break;
            case 2:
                text = "You reached minimum zoom!";
                break;
            case 7:
                text = "You reached max bottom!";
                break;
            case 5:
                text = "You reached max top!";
                break;
            case 4:
                text = "You reached max right!";
                break;
            case 3:
                text = "You reached max left!";
                break;
        }
        if (text != null) {
            Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
            // Centered, with the default offsets halved, so the message appears mid-screen over
            // the picture.
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }
    }

    /**
     * Saves captureLayout as it looks now and moves on to ChooseActivity. The snapshot is taken on
     * the UI thread and saved in the background while a progress dialog blocks the screen.
     */
    private class leavePage extends AsyncTask<Bitmap, Void, Void> {

        /**
         * The progress dialog is not cancelable, so the user cannot act during the save.
         */
        ProgressDialog pDialog;
        Bitmap cs;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(BlendActivity.this);
            pDialog.setTitle(getResources().getString(R.string.saving_image));
            pDialog.setMessage(getResources().getString(R.string.wait_image_saving));
            pDialog.setCancelable(false);
            pDialog.show();
            // The snapshot is taken before doInBackground starts, so the layers are captured as
            // shown when the save began; doInBackground only writes the file.
            cs = Utils.loadBitmapFromView(captureLayout, captureLayout.getWidth(), captureLayout.getHeight());
        }

        @Override
        protected Void doInBackground(Bitmap... arg0) {


            String file = Utils.saveTempBitmap(cs, BlendActivity.this);
            global.setIsSelectedPictureEdited(false);
            global.setSelectedPicturePath("file://" + file);
            MySingleton.bitmapPhoto.add(cs);
            MySingleton.isSubMenuChoosen = false;

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissed before finish so the dialog is not left attached to a finished activity
            // window.
            pDialog.dismiss();

            Intent intent = new Intent(BlendActivity.this, ChooseActivity.class);
            startActivity(intent);
            finish();

        }
    }

    /**
     * Static picture from the launch intent. A non-null value enables blurring in
     * onProgressChanged, and onCreate and goBack both clear it.
     */
    public static Bitmap effectBitmap = null;

    @SuppressLint("ClickableViewAccessibility")
    private void resetListenersForRelLayout() {
    }


}
