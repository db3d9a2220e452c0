package com.dratato.photoeditor.collage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldupport.image.Aldusso;
import com.aldupport.image.AldussoListener;
import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.ChooseActivity;
import com.dratato.photoeditor.adapters.Background;
import com.dratato.photoeditor.adapters.BackgroundAdapter;
import com.dratato.photoeditor.adapters.Category;
import com.dratato.photoeditor.adapters.CategoryAdapter;
import com.dratato.photoeditor.adapters.Section;
import com.dratato.photoeditor.adapters.SectionAdapter;
import com.dratato.photoeditor.collage.custom_elements.MySeekBar;
import com.dratato.photoeditor.collage.custom_elements.PhotoSortrView;
import com.dratato.photoeditor.collage.custom_elements.SquareFrameLayout;
import com.dratato.photoeditor.database.DbHelper;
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
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The activity is its own click listener for the grid, border, background, color and reset buttons
 * and for the per-cell selector images, and its own listener for the red, green and blue seek
 * bars, so onClick and onProgressChanged switch on the view id.
 */
public
class ActivityCollageMain extends Activity
        implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Records, per application, section and category, whether a category is unlocked, needs
     * updating and has been seen, and whether single items are new.
     */
    private DbHelper dbHelper;
    Context context;
    /**
     * Skin name read from the "skin" preferences in onCreate; setSkin and the offline and unlock
     * dialogs map it to header and background drawables, and any name they do not list falls to
     * the default drawables.
     */
    private String gSkinColor;
    boolean supportsAlpha = true;
    private ViewStub stub;
    RelativeLayout rlScreenShot;
    SquareFrameLayout squareFrameLayout;
    /**
     * Layout resource inflated into the collage view stub; setLayoutBasedFromChooser overwrites it
     * before every inflation, and an index it does not map keeps the previous value.
     */
    private int layout = R.layout.layout_1_one;
    /**
     * Cleared the first time color mode opens, so the palette buttons are added to allPaintColors
     * once and not stacked again on later openings.
     */
    private boolean FIRST_TIME = true;
    /**
     * True while a section or category panel is open through the pack toggle or the background
     * button; onBackPressed checks it before anything else, so back closes the panel before it
     * leaves an edit mode.
     */
    boolean onORoff = false;
    /**
     * Static so that other classes can reach the current collage background through
     * getLlBackground; it is looked up again each time a layout is inflated, and every background
     * color or image change goes to it.
     */
    private static LinearLayout llBackground;
    private static ImageView ivBG;
    private TextView textTitle;
    private static ImageView ivFrame;

    /**
     * Cell that receives the next gallery result; onClick sets it just before opening the chooser
     * and onActivityResult loads the decoded photo into it.
     */
    private PhotoSortrView pSelected;
    private boolean isWallpaper = false;
    /**
     * One entry per collage cell; cells that the inflated layout does not contain stay null, so
     * every use checks for null first.
     */
    private PhotoSortrView pView1, pView2, pView3, pView4, pView5, pView6, pView7, pView8, pView9,pStickerView;
    private View includeView1, includeView2, includeView3, includeView4, includeView5, includeView6, includeView7, includeView8, includeView9;
    /**
     * The cells' RelativeLayout parameters, kept so changeFrameThickNess can change their margins
     * in place and hand them back.
     */
    RelativeLayout.LayoutParams params1, params2, params3, params4, params5, params6, params7, params8, params9;
    private LinearLayout horizontal_list_cluster;
    private ImageButton btn_grid, btn_border, btn_bg, btn_color;
    ImageButton btn_color_picker;
    private boolean isBGFrameFlag = false;
    private boolean isSticker = false;
    private boolean isShapeFlag = false;
    private boolean isColorPicker = false;
    private boolean isFrameFlag = false;
    private boolean isStickerFlag = false;
    private TextView tvGrid, tvFrame, tvBG, tvShape, tvSticker;
    /**
     * Ten slots, of which initilizationView fills at most indexes 0 to 8; the loops that show,
     * hide or wire these images skip null slots.
     */
    private ImageView[] ivSelectorImage = new ImageView[10];
    private ImageView ivSave;
    private LinearLayout linearPaint, allPaintColors;
    private ImageButton btn_colorpicker_reset;
    public String reset;
    private String[] strArrayAssetBG;
    private String[] strArrayAssetFrame;
    private String[] strArrayAssetStickerLove;
    /**
     * Request code that onActivityResult uses to route a gallery pick into pSelected.
     */
    private final int ACTION_REQUEST_GALLERY = 99;
    private final int ACTION_REQUEST_CAMERA = 888888;
    /**
     * Also the default for the "grid_item_no" extra in onCreate, so a missing extra gives index 3,
     * which setLayoutBasedFromChooser maps to layout_9_nine.
     */
    private final int CALL_CHOOSER_FROM_GRID_CLICK = 3;
    private final int CALL_CHOOSER_FROM_BG_CLICK = 5;
    /**
     * Path read only by the rotating branch of decodeFileFromUri, which decodes, rotates and
     * overwrites this file.
     */
    private String imgPath;
    /**
     * Row view of the last category download tap; the watch-ad button and the rewarded-video close
     * callback pass it to downloadd instead of a parameter.
     */
    private View viewGlobal;
    /**
     * Index into sections of the last tapped section; startCategory reads it, including when it
     * runs later from an ad close callback, so it must be set before any ad is shown.
     */
    private int gPosition;
    private MySeekBar mSeekBarForDensity;
    private TextView mSeekBarForDensityValue;
    int red;
    int green;
    int blue;
    MySeekBar redSeekBar, greenSeekBar, blueSeekBar;
    TextView redToolTip, greenToolTip, blueToolTip;
    LinearLayout rlColorPicker;
    ConstraintLayout rlSliderShapeView;
    /**
     * Used by openColorPicker, whose setPaintColor saves the chosen color to preferences and
     * returns it for the background.
     */
    private MyView myView1;
    protected SharedPreferences prefs;
    public ModeEnum mode = ModeEnum.Fill, tempMode;
    public enum ModeEnum {
        Fill, Stroke, Zoom, Pipette
    }
    /**
     * Position that goes with viewGlobal, so the deferred download call works on the same category
     * row.
     */
    private int positionGlobal;
    private ImageView pipetteBtn, pipettePreview;
    RewardedAd rewardedAd;
    ShapeDrawable sp;
    boolean yesOrno;
    private boolean isShare;

    /**
     * Returns the background layout of the most recently inflated collage, or null if no layout
     * has been inflated yet.
     */
    public
    static
    LinearLayout getLlBackground ()
    {
        return llBackground;
    }

    public
    static
    void setLlBackground ( LinearLayout llBackground )
    {
        ActivityCollageMain.llBackground = llBackground;
    }
    Global global;
    private RelativeLayout rlCollageWrapper;
    int defaultColor;
    ImageButton btn_save, btn_more;
    ConstraintLayout footer, constraintLayout;
    RelativeLayout background;
    private ConstraintLayout main_footer_1;

    String mDrawableName;
    LinearLayout main_category;
    LinearLayout mainCategory;
    LinearLayout mainSection;
    LinearLayout tempLinear;
    /**
     * Sections from the sections script whose "show" flag is true; its size decides whether the
     * background button opens the pack browser or the no-access dialog.
     */
    private ArrayList<Section> sections;
    /**
     * Rebuilt on each startCategory; the positions handed to every category adapter callback index
     * into this list, so it must not change while those callbacks may still fire.
     */
    private ArrayList<Category> categories;
    CategoryAdapter categoryAdapter;
    /**
     * Items of the chosen category, rebuilt by loadBackgroundAdapter; the item click listener
     * reads its entry by adapter position.
     */
    private static ArrayList<Background> backgrounds;
    BackgroundAdapter backgroundAdapter;
    // Picasso holds a Target only weakly; this keeps the tapped background's until it loads.
    private Target backgroundTarget;
    private static ArrayList<String> urlsToCategoriesCollage;

    public static
    ArrayList < String > geturlsToCategoriesCollage ()
    {
        return urlsToCategoriesCollage;
    }

    public static
    ImageView getIvBG ()
    {
        return ivBG;
    }

    ImageView border_bg_category;
    ImageView border_bg_remove;
    /**
     * Mirrors onORoff for the pack toggle: set when the panel opens and cleared when it closes.
     */
    boolean isBgPack;

    /**
     * Shown by StoreImage after a successful save; its close callback reloads it and goes on to
     * ChooseActivity.
     */
    private InterstitialAd interstitialAdsNext;
    /**
     * Shown when leaving through the exit dialog; its close callback reloads it and goes on to
     * ActivityChooseCollage.
     */
    private InterstitialAd interstitialAdsBack;
    /**
     * Shown on every fifth section tap; its close callback reloads it and opens the tapped
     * section's categories.
     */
    private InterstitialAd interstitialAd_collage;

    boolean isRewarded = false;
    /**
     * Set by the rewarded-video callback when a reward is granted; the close callback only starts
     * the deferred download when it is true.
     */
    boolean isRewardedIron = false;
    /**
     * Committed border thickness: the Done path copies save_value into it, and back or cancel put
     * the slider and margins back to it; 10 matches the slider's starting value.
     */
    int reset_seek=10;
    /**
     * Live slider value, updated on every move of the thickness seek bar, and copied into
     * reset_seek only when Done is pressed.
     */
    int save_value= 10;
    /**
     * Committed plain background color that back and cancel restore after color mode; palette
     * taps, Done and the color dialog's OK update it.
     */
    int reset_color = Color.WHITE;
    // The image background shown when color mode opened, or null when it was a plain color.
    private Drawable resetBackground;
    ImageView menuDiv;
    boolean isNeedToShowAds = true;
    boolean isNeedToShowExitDialog = true;
    /**
     * Set when the exit dialog confirms, so the IronSource interstitial close callback knows to go
     * to ActivityChooseCollage.
     */
    boolean backPressed = false;
    /**
     * Set by every tap on the Save/Next button; the IronSource close callback checks it first and
     * goes to ChooseActivity when it is true.
     */
    boolean nextPressed = false;
    /**
     * Last color read from a plain ColorDrawable background, used by the palette click to update
     * reset_color.
     */
    int color;
    /**
     * onCreate replaces this array with the valueColors resource array, and the palette gets one
     * button per entry of that array.
     */
    private int colorValues[] = new int[22];
    boolean isDownloadNeed = false;
    private boolean isFrameLoaded;
    /**
     * Folder name chosen in onCreate from Global.getChosenApplication(); every script path under
     * scripts/ and every downloaded file path under downloaded_categories/ starts with it.
     */
    String app = "";
    boolean firstEnter = true;
    /**
     * True while the border or color mode is open; exitDialog then acts as Cancel and rolls that
     * mode back instead of asking to exit.
     */
    boolean cancelClick = false;
    /**
     * True while the background pack mode is open; exitDialog then closes the panel and returns
     * tempLinear to the section list.
     */
    boolean cancelBGClick = false;
    int seekBarLeft;

    /**
     * Deletes the files that were downloaded for the category at this position in the current
     * section; the files are deleted first because File.delete does not remove a directory that
     * still has entries, and nothing is done if the directory is missing.
     */
    private void deleteDir(int position) {
        File dir = new File(getFilesDir().getAbsolutePath().concat("/").concat("downloaded_categories")
                .concat("/").concat(app).concat("/").concat("section".concat("_").concat(String.valueOf(Global.getChosenSection())))
                .concat("/").concat(categories.get(position).getNameCheck()));
        if (dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                new File(dir, children[i]).delete();
            }
            dir.delete();
        }
    }


    /**
     * Setup order matters: setLayoutBasedFromChooser calls setContentView and inflates the
     * collage, so it has to run before any findViewById, and loadAds must create the interstitials
     * before showAds can use them.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected
    void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dbHelper = new DbHelper(this);
        // Picks the storage folder name for the chosen application; values not listed leave app as
        // it was.
        switch (Global.getChosenApplication()){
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
        setLayoutBasedFromChooser( getIntent().getIntExtra("grid_item_no", CALL_CHOOSER_FROM_GRID_CLICK ));
        defaultColor = ContextCompat.getColor(this, R.color.default_colorpicker);

        // The initialization callback is empty, and the ad loads in loadAds do not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        loadAds();
        setListeners();

        @SuppressLint("WrongConstant") SharedPreferences sharedPrefSkin = getSharedPreferences("skin", MODE_PRIVATE);
        String skinColor = sharedPrefSkin.getString("color", "default");
        gSkinColor = skinColor;
        background = findViewById(R.id.main_layout);
        constraintLayout = findViewById(R.id.header_option);
        footer = findViewById(R.id.main_footer_1);
        menuDiv = findViewById(R.id.menuDiv);

        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
        // The second init call also names the rewarded video ad unit, whose events go to the
        // listener that setListeners installs.
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key), IronSource.AD_UNIT.REWARDED_VIDEO);
        context = this;
        global = (Global) this.getApplicationContext();
        mainCategory = findViewById(R.id.main_category);
        mainSection = findViewById(R.id.main_section);
        // tempLinear is the panel that the pack toggle, back and cancel show or hide; it starts as
        // the section list, startCategory switches it to the category list, and exitDialog
        // switches it back.
        tempLinear = mainSection;

        ImageView more_new = findViewById(R.id.more_new);
        TextView more_new_txt = findViewById(R.id.more_new_text);

        more_new_txt.setVisibility(View.GONE);
        more_new.setVisibility(View.GONE);
        // Reads the sections script from scripts/<app>; a JSONException is printed and leaves the
        // list with whatever was parsed before the error.
        String stringSections = ReadFromJsonInternal.asString(this, "scripts".concat("/").concat(app), "sections");
        sections = new ArrayList<>();
        try {
            JSONArray ar = new JSONArray(stringSections);
            for (int i = 0; i < ar.length(); i++) {

                // Sections with "show" false are left out, so adapter positions count only the
                // shown sections.
                if (ar.getJSONObject(i).getBoolean("show")) {
                    sections.add(new Section(ar.getJSONObject(i).getInt("id"),
                            ar.getJSONObject(i).getString("name"),
                            ar.getJSONObject(i).getString("name_check"),
                            ar.getJSONObject(i).getInt("number"),
                            ar.getJSONObject(i).getString("link"),
                            ar.getJSONObject(i).getString("icon_img"),
                            ar.getJSONObject(i).getString("package_link")
                    ));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RecyclerView rvMainSection = findViewById(R.id.rv_main_section);
        SectionAdapter sectionAdapter = new SectionAdapter(sections, this);
        rvMainSection.setAdapter(sectionAdapter);
        DividerItemDecoration itemDecor = new DividerItemDecoration(rvMainSection.getContext(),
                DividerItemDecoration.VERTICAL);
        rvMainSection.addItemDecoration(itemDecor);
        itemDecor.setDrawable( ContextCompat.getDrawable(context, R.drawable.divider) );
        rvMainSection.setLayoutManager(new LinearLayoutManager(this));
        // A section whose id is -1 opens its package link through Utils.openRateAd instead of a
        // category list; any other section goes through the ad counter below.
        sectionAdapter.setOnSectionClickListeners(( v, position ) -> {

            gPosition = position;
            if(sections.get(position).getSectionId()==-1){
                com.dratato.photoeditor.util.Utils.openRateAd(context, sections.get(position).getPackageLink());
            }else{
                application = app;
                if(application.equals("backgrounds_christmas")){
                    app = "backgrounds_christmas";
                }
                // every fifth section click goes through an interstitial first
                int click = PreferencesHelper.read(getApplicationContext(), app, "int", "click", 1);
                // The counter is stored per app folder and starts at 1: taps that read 1 to 4 open
                // the categories directly and store 2 to 5, and the tap that reads 5 shows an ad
                // and stores 1 again. If an ad shows, its close callback opens the categories;
                // showAds opens them directly when no ad is ready.
                if(click == 5){
                    showAds();
                    PreferencesHelper.write(getApplicationContext(), app, "int", "click", 1);
                } else{
                    gSkinColor = skinColor;
                    startCategory();
                    PreferencesHelper.write(getApplicationContext(), app, "int", "click", click + 1);
                }
            }
        } );

        border_bg_remove = findViewById(R.id.border_bg_remove);
        border_bg_category = findViewById(R.id.border_bg_category);

        // Toggles the open pack panel; opening it hides the item strip, and closing it also clears
        // isBgPack.
        border_bg_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick ( View v ) {
                if(onORoff){
                    tempLinear.setVisibility(View.GONE);
                    border_bg_category.setImageResource(R.drawable.choose_bg_pack_selector);
                    onORoff = false;
                    isBgPack = false;

                } else{
                    tempLinear.setVisibility(View.VISIBLE);
                    hideHorizontalListCluster();
                    border_bg_category.setImageResource(R.drawable.photo_bg_pack_pressed);
                    onORoff=true;
                    isBgPack = true;

                }
            }
        });

        border_bg_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick ( View v ) {
                    // Resource 0 removes the current background drawable from the collage
                    // background.
                    llBackground.setBackgroundResource(0);
            }
        });

        myView1 = new MyView(this);
        prefs = getSharedPreferences(getString(R.string.app_shared_prefs), Context.MODE_PRIVATE);
        main_footer_1 = findViewById(R.id.main_footer_1);
        btn_color_picker = findViewById(R.id.color_picker);
        // The palette colors come from the valueColors array resource.
        colorValues = getResources().getIntArray(R.array.valueColors);
        linearPaint = findViewById(R.id.colorpicker_layout);
        allPaintColors = findViewById(R.id.all_paint_colors);
        textTitle = findViewById(R.id.title);
        Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(typeFace);
        textTitle.setText(getString(R.string.collage_activity));
        // Photos picked for the editable and shape collages go into the cells in order.
        ArrayList<Uri> picked = getIntent().getParcelableArrayListExtra(com.dratato.photoeditor.freestyle.CollageActivity.EXTRA_IMAGE_URIS);
        // Cells that this layout lacks are null, so the loop stops at the first null cell; each
        // picked Uri becomes a file path through getPath, and an unresolvable Uri leaves its cell
        // empty.
        PhotoSortrView[] cells = {pView1, pView2, pView3, pView4, pView5, pView6, pView7, pView8, pView9};
        for (int i = 0; picked != null && i < picked.size() && cells[i] != null; i++) {
            String path = getPath(picked.get(i));
            if (path != null)
                cells[i].loadImages(this, decodeFileFromUri(Uri.parse(path), false));
        }
        btn_more = findViewById(R.id.btn_more);
        btn_more.setImageResource(R.drawable.exit_selector);
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick ( View v ) {
                exitDialog();
            }
        });
        btn_save = findViewById(R.id.btn_save);
        // The button has two roles: with an edit mode open it acts as Done and commits the current
        // thickness and plain color, and with no mode open it clears cell selections and starts
        // StoreImage to save the collage.
        btn_save.setOnClickListener(v -> {
            nextPressed = true;
                if (isBGFrameFlag || isFrameFlag || isStickerFlag || isColorPicker || isShapeFlag) {
                    hideColorPicker();
                    hideHorizontalListCluster();
                    btn_save.setImageResource(R.drawable.next_selector);
                    btn_more.setImageResource(R.drawable.exit_selector);
                    TextView tvExit = findViewById(R.id.btn_more_text);
                    tvExit.setText(R.string.exit);
                    tvExit.setVisibility(View.VISIBLE);
                    btn_more.setVisibility(View.VISIBLE);

                    ((TextView) findViewById(R.id.save_text)).setText(R.string.next_image);
                    cancelClick= false;
                    cancelBGClick = false;
                    onORoff= false;
                    // Committing the slider here means a later back or cancel restores this value
                    // rather than the one from before the mode opened.
                    reset_seek = save_value;
                    // Only a plain color is committed; an image background leaves reset_color
                    // unchanged.
                    if (isColorPicker && llBackground.getBackground() instanceof ColorDrawable) reset_color = ((ColorDrawable) llBackground.getBackground()).getColor();
                    rlSliderShapeView.setVisibility(View.GONE);
                    linearPaint.setVisibility(View.GONE);
                    mainCategory.setVisibility(View.GONE);
                    mainSection.setVisibility(View.GONE);
                    showTopButtons();
                    resetFlag();

                } else {
                    ((TextView) findViewById(R.id.save_text)).setText(R.string.next_image);
                    btn_save.setImageResource(R.drawable.next_selector);
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    rlSliderShapeView.setVisibility(View.GONE);
                    showTopButtons();
                    hideHorizontalListCluster();
                    hideColorPicker();
                    enableBottomButtons();

                    // Each cell that exists in this layout has deseletAllImages called on it
                    // before the capture starts.
                    if(pView1 != null)
                        pView1.deseletAllImages();

                    if(pView2 != null)
                        pView2.deseletAllImages();

                    if(pView3 != null)
                        pView3.deseletAllImages();

                    if(pView4 != null)
                        pView4.deseletAllImages();

                    if(pView5 != null)
                        pView5.deseletAllImages();

                    if(pView6 != null)
                        pView6.deseletAllImages();

                    if(pView7 != null)
                        pView7.deseletAllImages();

                    if(pView8 != null)
                        pView8.deseletAllImages();

                    if(pView9 != null)
                        pView9.deseletAllImages();

                    if(!isBGFrameFlag && !isColorPicker && !isFrameFlag && !isShapeFlag) {
                        resetFlag();
                        isShare = false;
                        isWallpaper = false;
                        // StoreImage captures the frame on the UI thread in onPreExecute and
                        // writes files in the background.
                        new StoreImage().execute();
                    }
                    resetFlag();
                }
        });
        btn_save.setImageResource(R.drawable.next_selector);

        this.setSkin(gSkinColor);
    }

    /**
     * Subscribers go straight to startCategory; otherwise the collage interstitial is shown if
     * loaded, then IronSource's if ready, else startCategory runs at once. When an ad is shown,
     * the categories open from that ad's close callback.
     */
    private
    void showAds ()
    {
        if(CheckIfSubscribed.check(this)){
            startCategory();
        }
        else
        {
            if (interstitialAd_collage.isLoaded()) {
                interstitialAd_collage.show();
            } else {
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial();
                } else
                    startCategory();
            }
        }
    }
    /**
     * Stores the section chosen by gPosition in Global, downloads its categories script into
     * scripts/<app>/section_<id>, then reads it, builds the category adapter and switches the
     * visible panel to the category list. It runs through runOnUiThread so the task is built and
     * started on the main thread even when called from an ad SDK callback.
     */
    private
    void startCategory ()
    {
        Global.setChosenSection(sections.get(gPosition).getSectionId());
        runOnUiThread(() -> new Async.Builder(this).setOnPreExecuteListener(() -> {
        }).
                setOnDoInBackgroundListener(() -> DownloadFileInternal.download(this, sections.get(gPosition).getLink(), "scripts".concat("/").concat(app)
                        .concat("/").concat("section".concat("_")
                                .concat(String.valueOf(sections.get(gPosition).getSectionId()))),
                        "categories", "json", null))
                .setOnPostExecuteListener(() -> {
                    String stringCategories = ReadFromJsonInternal
                            .asString(this, "scripts".concat("/").concat(app).concat("/")
                                    .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))), "categories");
                    categories = new ArrayList<>();
                    try {
                        JSONArray ar = new JSONArray(stringCategories);
                        for (int i = 0; i < ar.length(); i++) {
                            // Categories with "show" false are skipped, so adapter positions count
                            // only the shown ones.
                            if (ar.getJSONObject(i).getBoolean("show")) {
                                categories.add(new Category(ar.getJSONObject(i).getInt("id"),
                                        ar.getJSONObject(i).getString("name"),
                                        ar.getJSONObject(i).getInt("number"),
                                        ar.getJSONObject(i).getString("layout_mode"),
                                        ar.getJSONObject(i).getString("icon_img"),
                                        ar.getJSONObject(i).getString("info_img"),
                                        ar.getJSONObject(i).getString("name_check"),
                                        ar.getJSONObject(i).getString("link")
                                ));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                            LinearLayoutManager.VERTICAL,
                            false);
                    categoryAdapter = new CategoryAdapter(categories, this, dbHelper);
                    // A tap on a locked category only shows a toast; an unlocked one becomes the
                    // chosen category and, when checkUpdated reports it, its script and its new
                    // item files are downloaded again before the item strip is rebuilt.
                    categoryAdapter.setOnItemClickListener(( v, position ) -> {
                        if (!dbHelper.checkIfCatUnlocked(categories.get(position).getId(),
                                Global.getChosenSection(),
                                Global.getChosenApplication())
                        ) {
                            Toast.makeText(context, R.string.must_download, Toast.LENGTH_SHORT).show();
                        } else {
                            Global.setChosenCategory(categories.get( position).getId());
                            if (dbHelper.checkUpdated(Global.getChosenApplication(),
                                    Global.getChosenSection(),
                                    categories.get(position).getId())) {
                                // Collects the links of the category's new items from DbHelper;
                                // the cursor is closed before the background task starts.
                                Cursor c = dbHelper.getNewItems(Global.getChosenApplication(),
                                        Global.getChosenSection(),
                                        categories.get(position).getId());
                                List<String> links = new ArrayList<>();
                                while (c.moveToNext()) {
                                    links.add(c.getString(c.getColumnIndex("link")));
                                }
                                c.close();
                                new Async.Builder(this).setOnPreExecuteListener(() -> {
                                }).setOnDoInBackgroundListener(() -> {
                                    String defaultItemsJson = ReadFromJsonInternal.asString(this, "scripts".concat("/")
                                            .concat(app).concat("/").concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))), "categories");
                                    try {

                                        JSONArray defaultItemsArray = new JSONArray(defaultItemsJson);
                                        for (int i = 0; i < defaultItemsArray.length(); i++) {
                                            // Finds the tapped category in the stored categories
                                            // script by id and downloads its item script again
                                            // under its name_check.
                                            if (defaultItemsArray.getJSONObject(i).getInt("id") == categories.get(position).getId()) {
                                                DownloadFileInternal.download(this, categories.get(position).getLink(),
                                                        "scripts".concat("/").concat(app).concat("/")
                                                                .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection())))
                                                        , categories.get(position).getNameCheck(),
                                                        "json", null);
                                                break;
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    for (String link : links) {
                                        // The file name is taken between the last slash and the
                                        // last dot, so a link ending in ".../items/rose.png" is
                                        // saved as "rose" with the png extension in the category's
                                        // folder.
                                        String nameCheck = link.substring(link.lastIndexOf("/") + 1,
                                                link.lastIndexOf("."));
                                        DownloadFileInternal.download(this, link,
                                                "downloaded_categories".concat("/").concat(app).concat("/")
                                                        .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection())))
                                                        .concat("/").concat(categories.get(position).getNameCheck()),
                                                nameCheck,
                                                "png", null);
                                    }
                                }).setOnPostExecuteListener(() -> {
                                    // writeUpdated is recorded only after all downloads end; then
                                    // the category list is refreshed and the item strip is rebuilt
                                    // from the new script.
                                    dbHelper.writeUpdated(Global.getChosenApplication(),
                                            Global.getChosenSection(),
                                            categories.get(position).getId());
                                    categoryAdapter.notifyDataSetChanged();
                                    loadBackgroundAdapter();
                                }).build().start();
                            } else {
                                loadBackgroundAdapter();
                            }
                            // The item strip is shown and the category panel closed at once, even
                            // when the update above is still downloading; the strip fills when
                            // loadBackgroundAdapter runs.
                            showHorizontalListCluster("bg");
                            onORoff = false;
                            tempLinear.setVisibility(View.GONE);
                            border_bg_category.setImageResource(R.drawable.choose_bg_pack_selector);
                        }
                    });
                    // Preview tap: online, a dialog loads the category's info image with Picasso's
                    // NO_STORE policy while a spinner turns, and the image and OK button appear
                    // when the timer ends; offline, a Wi-Fi prompt themed by the skin opens
                    // instead.
                    categoryAdapter.setOnPreviewClickListener(( view, position ) -> {
                        if (IsInternetConnected.check(this))
                        {
                            final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.custom_dialog);
                            // swallow the back key while the preview is open
                            dialog.setOnKeyListener(( arg0, keyCode, event ) -> keyCode == KeyEvent.KEYCODE_BACK);

                            final Animation rotate = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.rotate_info);
                            rotate.setDuration(5500);

                            TextView loading = dialog.findViewById(R.id.text_loading);
                            Typeface fontHagrid = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                            loading.setTypeface(fontHagrid);
                            final ImageView yourProgressBar = dialog.findViewById(R.id.proba);
                            final ImageView ok = dialog.findViewById(R.id.okBtn);
                            ok.setVisibility(View.GONE);
                            ok.setOnClickListener(v -> dialog.dismiss());
                            final ImageView scroll = dialog.findViewById(R.id.scroll);

                            Picasso.
                                    get().
                                    load(categories.get(position).getInfoImage()).
                                    networkPolicy(NetworkPolicy.NO_STORE)
                                    .placeholder(R.drawable.app_loading)
                                    .into(scroll);

                            // Ticks every 350 ms for 5500 ms, about 15 ticks, each restarting the
                            // rotation, and then reveals the loaded image.
                            new CountDownTimer(5500, 350) {
                                public
                                void onTick ( long millisUntilFinished ) {
                                    yourProgressBar.startAnimation(rotate);
                                }

                                public
                                void onFinish () {
                                    yourProgressBar.setVisibility(View.GONE);
                                    scroll.setVisibility(View.VISIBLE);
                                    ok.setVisibility(View.VISIBLE);
                                }
                            }.start();
                            dialog.show();
                            // The dim amount and the dim flag are set after show, once the dialog
                            // window exists.
                            dialog.getWindow().getAttributes().dimAmount = 0.7f;
                            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        } else
                        {
                            final Dialog dialog = new Dialog(context, R.style.Theme_Transparent
                            );
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.turnofwifi_preview);

                            final ImageView turn_wifi = dialog.findViewById(R.id.turn_wifi);
                            TextView messag = dialog.findViewById(R.id.message);
                            RelativeLayout rel = dialog.findViewById(R.id.background_dialog);

                            // Skin names map to the second background set and white message text;
                            // "default" and unknown names use app_bg_3 and keep the layout's text
                            // color.
                            switch (gSkinColor) {
                                case "orange":
                                    rel.setBackgroundResource(R.drawable.app_bg_2_6);
                                    messag.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "purple":
                                    rel.setBackgroundResource(R.drawable.app_bg_2_9);
                                    messag.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "yellow":
                                    rel.setBackgroundResource(R.drawable.app_bg_2_5);
                                    messag.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "red":
                                    rel.setBackgroundResource(R.drawable.app_bg_2_7);
                                    messag.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "blue":
                                    rel.setBackgroundResource(R.drawable.app_bg_2_2);
                                    messag.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "cyan":
                                    rel.setBackgroundResource(R.drawable.app_bg_2_3);
                                    messag.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "pink":
                                    rel.setBackgroundResource(R.drawable.app_bg_2_8);
                                    messag.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "black":
                                    rel.setBackgroundResource(R.drawable.app_bg_2_10);
                                    messag.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "green":
                                    rel.setBackgroundResource(R.drawable.app_bg_2_4);
                                    messag.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "default":
                                    rel.setBackgroundResource(R.drawable.app_bg_3);
                                    break;
                                default:
                                    rel.setBackgroundResource(R.drawable.app_bg_3);
                                    break;
                            }
                            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                            messag.setTypeface(tf);

                            turn_wifi.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public
                                void onClick ( View v ) {
                                    dialog.dismiss();
                                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                }
                            });

                            dialog.show();
                            dialog.getWindow().getAttributes().dimAmount = 0.7f;
                            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        }

                    } );
                    // Delete asks for confirmation; Yes marks the category locked in DbHelper,
                    // swaps the row back to its download and info buttons and deletes the
                    // category's downloaded files.
                    categoryAdapter.setOnDeleteClickListener(( v, position ) -> {
                        ImageView trashbtn = v.findViewById(R.id.trash_btn);
                        TextView trashtext = v.findViewById(R.id.trash_text);
                        ImageView infobtn = v.findViewById(R.id.info);
                        TextView infotext = v.findViewById(R.id.info_text);
                        ImageView downloadbtn = v.findViewById(R.id.download_btn);
                        TextView downloadtext = v.findViewById(R.id.download_text);


                        final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.exit_dialog);

                        TextView mActivity = dialog.findViewById(R.id.main_text);
                        TextView no = dialog.findViewById(R.id.no);
                        TextView yes = dialog.findViewById(R.id.yes);

                        mActivity.setText(R.string.delete_dialog);
                        no.setText(R.string.no);
                        yes.setText(R.string.yes);

                        no.setOnClickListener(view -> {
                            dialog.dismiss();
                        });
                        yes.setOnClickListener(view13 -> {
                            dbHelper.writeCategoryLocked(categories.get(position).getId(),
                                    Global.getChosenSection(),
                                    Global.getChosenApplication());
                            trashbtn.setVisibility(View.GONE);
                            trashtext.setVisibility(View.GONE);
                            downloadbtn.setVisibility(View.VISIBLE);
                            downloadtext.setVisibility(View.VISIBLE);
                            infobtn.setVisibility(View.VISIBLE);
                            infotext.setVisibility(View.VISIBLE);
                            deleteDir(position);
                            dialog.dismiss();
                        });
                        dialog.show();
                        dialog.getWindow().getAttributes().dimAmount = 0.7f;
                        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    } );
                    categoryAdapter.setOnDownloadClickListener(( view, position ) -> {
                        // Chosen category, row and position are stored before the network check,
                        // because the unlock dialog and the rewarded-video callback read them
                        // later.
                        Global.setChosenCategory(categories.get(position).getId() );
                    viewGlobal = view;
                    positionGlobal = position;
                        if (IsInternetConnected.check(this)) {
                            // download may open a dialog, so it is posted to the main thread.
                            runOnUiThread(() -> {
                                download(view, position, gSkinColor);
                            });
                        } else {
                            final Dialog dialog = new Dialog(context, R.style.Theme_Transparent
                            );
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.turnofwifi);

                            final ImageView turn_wifi = dialog.findViewById(R.id.turn_wifi);
                            TextView messag = dialog.findViewById(R.id.message);
                            RelativeLayout rel = dialog.findViewById(R.id.background_dialog);

                            switch (gSkinColor) {
                                case "orange":
                                    rel.setBackgroundResource(R.drawable.app_bg_2_6);
                                    messag.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "purple":
                                    rel.setBackgroundResource(R.drawable.app_bg_2_9);
                                    messag.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "yellow":
                                    rel.setBackgroundResource(R.drawable.app_bg_2_5);
                                    messag.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "red":
                                    rel.setBackgroundResource(R.drawable.app_bg_2_7);
                                    messag.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "blue":
                                    rel.setBackgroundResource(R.drawable.app_bg_2_2);
                                    messag.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "cyan":
                                    rel.setBackgroundResource(R.drawable.app_bg_2_3);
                                    messag.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "pink":
                                    rel.setBackgroundResource(R.drawable.app_bg_2_8);
                                    messag.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "black":
                                    rel.setBackgroundResource(R.drawable.app_bg_2_10);
                                    messag.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "green":
                                    rel.setBackgroundResource(R.drawable.app_bg_2_4);
                                    messag.setTextColor(context.getResources().getColor(R.color.white));
                                    break;
                                case "default":
                                    rel.setBackgroundResource(R.drawable.app_bg_3);
                                    break;
                                default:
                                    rel.setBackgroundResource(R.drawable.app_bg_3);
                                    break;
                            }
                            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                            messag.setTypeface(tf);

                            turn_wifi.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public
                                void onClick ( View v ) {
                                    dialog.dismiss();
                                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                }
                            });

                            dialog.show();
                            dialog.getWindow().getAttributes().dimAmount = 0.7f;
                            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        }

                    });
                    RecyclerView rvMainCategory = findViewById(R.id.rv_main_category);
                    rvMainCategory.setAdapter(categoryAdapter);
                    rvMainCategory.setLayoutManager(linearLayoutManager);
                    tempLinear.setVisibility(View.GONE);
                    // From here the pack toggle, back and cancel act on the category list instead
                    // of the section list.
                    tempLinear   = mainCategory;
                    tempLinear.setVisibility(View.VISIBLE);
                    // An empty list, either all hidden or a script that did not parse, gets a
                    // blocking alert with only an OK button.
                    if (categories.size() <= 0) {
                        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
                        dlgAlert.setMessage(getResources().getString(R.string.no_access));
                        dlgAlert.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> {
                        });
                        dlgAlert.setCancelable(false);
                        dlgAlert.create().show();
                    }
                }).build().start());
    }
    /**
     * Subscribers download at once; others get a dialog themed by the skin field, where watching
     * the ad downloads using viewGlobal and positionGlobal and going premium starts billing while
     * the dialog stays open.
     */
    private
    void download ( View view, int position, String gSkinColor ) {

        if(CheckIfSubscribed.check(this)){
            downloadd(view, position);
            }
        else
        {
            String gSkinColor1 = this.gSkinColor;
            final Dialog dialog = new Dialog(ActivityCollageMain.this, R.style.Theme_Transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.unlock_category);

            RelativeLayout rel = dialog.findViewById(R.id.background_watch_ad);
            switch (gSkinColor1) {
                case "orange":
                    rel.setBackgroundResource(R.drawable.app_bg_3_6);
                    break;
                case "purple":
                    rel.setBackgroundResource(R.drawable.app_bg_3_9);
                    break;
                case "yellow":
                    rel.setBackgroundResource(R.drawable.app_bg_3_5);
                    break;
                case "red":
                    rel.setBackgroundResource(R.drawable.app_bg_3_7);
                    break;
                case "blue":
                    rel.setBackgroundResource(R.drawable.app_bg_3_2);
                    break;
                case "cyan":
                    rel.setBackgroundResource(R.drawable.app_bg_3_3);
                    break;
                case "pink":
                    rel.setBackgroundResource(R.drawable.app_bg_3_8);
                    break;
                case "black":
                    rel.setBackgroundResource(R.drawable.app_bg_3_10);
                    break;
                case "green":
                    rel.setBackgroundResource(R.drawable.app_bg_3_4);
                    break;
                case "default":
                    rel.setBackgroundResource(R.drawable.app_bg_3);
                    break;
                default:
                    rel.setBackgroundResource(R.drawable.app_bg_3);
                    break;
            }

            ImageView watchAds = dialog.findViewById(R.id.watch_ad);
            watchAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public
                void onClick ( View v ) {
                    downloadd(viewGlobal, positionGlobal);
                    dialog.dismiss();
                }
            });

            ImageView goPremium = dialog.findViewById(R.id.go_premium);
            goPremium.setOnClickListener(new View.OnClickListener() {
                @Override
                public
                void onClick ( View v ) {
                    StartBilling.start(ActivityCollageMain.this);
                }
            });
            dialog.show();
            dialog.getWindow().getAttributes().dimAmount = 0.7f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);



        }
    }
    /**
     * Downloads the category's item script, then every item file it lists, in the background, then
     * marks the category unlocked, seen and updated, swaps the row to the trash button, closes the
     * panel and builds the item strip.
     */
    private
    void downloadd ( View view, int position ) {
        // A one-element array, because the background lambda cannot assign a local; it becomes
        // true only when the whole item loop finishes without a JSONException.
        boolean[] complete = {false};
        new Async.Builder(this).setOnPreExecuteListener(() -> {
        }).setOnDoInBackgroundListener(() -> {
            DownloadFileInternal.download(this, categories.get(position).getLink(), "scripts".concat("/").concat(app)
                            .concat("/").concat("section".concat("_")
                                    .concat(String.valueOf(Global.getChosenSection()))),
                    categories.get( position).getNameCheck(),
                    "json", null);
            String categoryItemsJson =
                    ReadFromJsonInternal.asString(this, "scripts".concat("/").concat(app)
                                    .concat("/").concat("section".concat("_")
                                            .concat(String.valueOf(Global.getChosenSection()))),
                            categories.get(position).
                                    getNameCheck());
            try {
                JSONArray categoryItemsArray = new JSONArray(categoryItemsJson);
                for (int i = 0; i < categoryItemsArray.length(); i++) {
                    // Splits name_check at its last dot: "star.png" gives the name "star" and the
                    // format "png", which become the stored file's name and extension.
                    String nameCheck = categoryItemsArray.getJSONObject(i).
                            getString("name_check").substring(0, categoryItemsArray.getJSONObject(i).
                            getString("name_check").lastIndexOf("."));
                    String format = categoryItemsArray.getJSONObject(i).
                            getString("name_check").substring(categoryItemsArray.getJSONObject(i).
                            getString("name_check").lastIndexOf(".") + 1,
                            categoryItemsArray.getJSONObject(i).
                                    getString("name_check").length());
                    DownloadFileInternal.download(this, categoryItemsArray.getJSONObject(i).getString("link"), "downloaded_categories".concat("/").concat(app).concat("/")
                            .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection())).concat("/")
                                    .concat(categories.get(position).getNameCheck())), nameCheck, format, null);
                }
                complete[0] = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }).setOnPostExecuteListener(() -> {
            // On failure only a toast is shown: the category stays locked and the row and panel
            // are left as they were.
            if (!complete[0]) {
                Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                return;
            }
            dbHelper.writeCategoryUnlocked( categories.get(position).getId(),
                    Global.getChosenSection(),
                    Global.getChosenApplication());

            ImageView infobtn = view.findViewById( R.id.info );
            TextView infotext = view.findViewById( R.id.info_text );
            ImageView downloadbtn = view.findViewById( R.id.download_btn );
            TextView downloadtext = view.findViewById( R.id.download_text );
            ImageView trashbtn = view.findViewById( R.id.trash_btn );
            TextView trashtext = view.findViewById( R.id.trash_text );
            showHorizontalListCluster("bg");
            infobtn.setVisibility( View.GONE );
            infotext.setVisibility( View.GONE );
            downloadbtn.setVisibility( View.GONE);
            downloadtext.setVisibility( View.GONE );
            trashbtn.setVisibility( View.VISIBLE );
            trashtext.setVisibility( View.VISIBLE);
            onORoff = false;
            tempLinear.setVisibility(View.GONE);
            border_bg_category.setImageResource(R.drawable.choose_bg_pack_selector);
            categoryAdapter.notifyDataSetChanged();

            dbHelper.writeSeen(Global.getChosenApplication(), Global.getChosenSection(),categories.get(position).getId());
            dbHelper.writeUpdated(Global.getChosenApplication(), Global.getChosenSection(), categories.get(position).getId());

            loadBackgroundAdapter();
        }).build().start();
    }

    /**
     * Rebuilds the horizontal item strip for the chosen category: its name_check is looked up by
     * id in the section's categories script, and the item script stored under that name supplies
     * the entries.
     */
    private
    void loadBackgroundAdapter () {
        String nameCheck = "";
        // The category and item scripts are read from the chosen section, where startCategory
        // and downloadd wrote them.
        String stringCategories =
                ReadFromJsonInternal.asString(this, "scripts".concat("/").concat(app).concat("/")
                        .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))), "categories");
        try {
            JSONArray ar = new JSONArray(stringCategories);
            for (int i = 0; i < ar.length(); i++) {
                // The first category whose id equals Global's chosen category wins; the loop stops
                // there.
                if (Global.getChosenCategory() == ar.getJSONObject(i).getInt("id")) {
                    nameCheck = ar.getJSONObject(i).getString("name_check");
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String stringBack = ReadFromJsonInternal
                .asString(this, "scripts".concat("/").concat(app).concat("/")
                        .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))),
                        nameCheck);
        backgrounds = new ArrayList<>();
        try {
            JSONArray ar = new JSONArray(stringBack);
            for (int i = 0; i < ar.length(); i++) {
                backgrounds.add(new Background(ar.getJSONObject(i).getInt("id"),
                        ar.getJSONObject(i).getString("name"),
                        ar.getJSONObject(i).getString("link"),
                        ar.getJSONObject(i).getString("name_check"),
                        ar.getJSONObject(i).getString("layout_mode"),
                        ar.getJSONObject(i).getString("preview")
                ));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL,
                false);
        RecyclerView recyclerView = findViewById(R.id.backgrounds);
        backgroundAdapter = new BackgroundAdapter(backgrounds, this, nameCheck);
        backgroundAdapter.notifyDataSetChanged();
        // Tapping an item clears its new mark, then loads its downloaded file from the chosen
        // section's folder and the adapter's current category into the collage background; a
        // failed load is only logged.
        backgroundAdapter.setOnItemClickListener((v, position) -> {
            if (dbHelper.checkNewItem(Global.getChosenApplication(), Global.getChosenSection(), Global.getChosenCategory(), backgrounds.get(position).getId())) {
                dbHelper.writeSeenItem(Global.getChosenApplication(), Global.getChosenSection(), Global.getChosenCategory(), backgrounds.get(position).getId());
            }
            backgroundAdapter.notifyDataSetChanged();
            // The category folder comes from BackgroundAdapter.getCat(), and the file name from
            // the item's name_check.
            File file = new File(context.getFilesDir().getAbsolutePath().concat("/").concat("downloaded_categories").concat("/").
                    concat(app).concat("/").concat("section".concat("_")
                            .concat(String.valueOf(Global.getChosenSection()))).concat("/")
                    .concat(BackgroundAdapter.getCat()).concat("/").concat(backgrounds.get(position).getNameCheck()));
            Picasso.get().load(file)
                    .placeholder(R.drawable.app_loading).into(backgroundTarget = new Target() {
                @Override
                public
                void onBitmapLoaded ( Bitmap bitmap, Picasso.LoadedFrom from ) {
                    // A new background image also clears the image in ivFrame, so only the
                    // background shows.
                    llBackground.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                    ivFrame.setImageBitmap(null);
                }

                @Override
                public
                void onBitmapFailed ( Exception e, Drawable errorDrawable ) {
                    Log.d("download back", "bitmap prepare load failed");
                }

                @Override
                public
                void onPrepareLoad ( Drawable placeHolderDrawable ) {
                }
            });
        });
        recyclerView.setAdapter(backgroundAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Applies the skin: the header drawable follows the name, the page and the current panel turn
     * black, and the title is black for yellow and cyan and white otherwise. It reads tempLinear,
     * background, constraintLayout and textTitle, so it must run after onCreate has assigned them.
     */
    public
    void setSkin ( String skinColor ) {
        switch (skinColor) {
            case "orange":
                constraintLayout.setBackgroundResource(R.drawable.app_header_6 );
                tempLinear.setBackgroundResource(R.color.black);
                background.setBackgroundResource(R.color.black);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                tempLinear.setBackgroundResource(R.color.black);
                background.setBackgroundResource(R.color.black);
                constraintLayout.setBackgroundResource(R.drawable.app_header_9 );
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                constraintLayout.setBackgroundResource(R.drawable.app_header_5 );
                tempLinear.setBackgroundResource(R.color.black);
                background.setBackgroundResource(R.color.black);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "red":
                tempLinear.setBackgroundResource(R.color.black);
                background.setBackgroundResource(R.color.black);
                constraintLayout.setBackgroundResource(R.drawable.app_header_7 );
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "blue":
                constraintLayout.setBackgroundResource(R.drawable.app_header_2 );
                tempLinear.setBackgroundResource(R.color.black);
                background.setBackgroundResource(R.color.black);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                tempLinear.setBackgroundResource(R.color.black);
                background.setBackgroundResource(R.color.black);
                constraintLayout.setBackgroundResource(R.drawable.app_header_3 );
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "pink":
                tempLinear.setBackgroundResource(R.color.black);
                background.setBackgroundResource(R.color.black);
                constraintLayout.setBackgroundResource(R.drawable.app_header_8 );
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                tempLinear.setBackgroundResource(R.color.black);
                background.setBackgroundResource(R.color.black);
                constraintLayout.setBackgroundResource(R.drawable.app_header_10 );
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "green":
                tempLinear.setBackgroundResource(R.color.black);
                background.setBackgroundResource(R.color.black);
                constraintLayout.setBackgroundResource(R.drawable.app_header_4 );
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "default":
                constraintLayout.setBackgroundResource(R.drawable.app_header );
                background.setBackgroundResource(R.color.black);
                tempLinear.setBackgroundResource(R.color.black);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                constraintLayout.setBackgroundResource(R.drawable.app_header );
                background.setBackgroundResource(R.color.black);
                tempLinear.setBackgroundResource(R.color.black);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Maps the chooser index, 0 to 69, to a collage layout resource and then rebuilds the screen
     * with it; an index outside that range keeps the previous layout.
     */
    private void setLayoutBasedFromChooser( int grid_item_no ) {
        System.out.println("Selected ID is : - "+grid_item_no );

        switch (grid_item_no){
            case 0:
                layout = R.layout.layout_1_one;
                break;
            case 1:
                layout = R.layout.layout_2_two;
                break;
            case 2:
                layout = R.layout.layout_3_three;
                break;
            case 3:
                layout = R.layout.layout_9_nine;
                break;
            case 4:
                layout = R.layout.layout_10_ten;
                break;
            case 5:
                layout = R.layout.layout_11_eleven;
                break;
            case 6:
                layout = R.layout.layout_12_twelve;
                break;
            case 7:
                layout = R.layout.layout_19_nineteen;
                break;
            case 8:
                layout = R.layout.layout_18_eighteen;
                break;
            case 9:
                layout = R.layout.layout_4_four;
                break;
            case 10:
                layout = R.layout.layout_5_five;
                break;
            case 11:
                layout = R.layout.layout_6_six;
                break;
            case 12:
                layout = R.layout.layout_8_eight;
                break;
            case 13:
                layout = R.layout.layout_7_seven;
                break;
            case 14:
                layout = R.layout.layout_14_fourteen;
                break;
            case 15:
                layout = R.layout.layout_17_seventeen;
                break;
            case 16:
                layout = R.layout.layout_15_fifteen;
                break;
            case 17:
                layout = R.layout.layout_16_sixteen;
                break;
            case 18:
                layout = R.layout.layout_25_twenty_five;
                break;
            case 19:
                layout = R.layout.layout_28_twenty_eight;
                break;
            case 20:
                layout = R.layout.layout_29_twenty_nine;
                break;
            case 21:
                layout = R.layout.layout_30_thirty;
                break;
            case 22:
                layout = R.layout.layout_31_thirty_one;
                break;
            case 23:
                layout = R.layout.layout_46_forty_six;
                break;
            case 24:
                layout = R.layout.layout_47_forty_seven;
                break;
            case 25:
                layout = R.layout.layout_24_twenty_four;
                break;
            case 26:
                layout = R.layout.layout_23_twenty_three;
                break;
            case 27:
                layout = R.layout.layout_22_tweenty_two;
                break;
            case 28:
                layout = R.layout.layout_27_twenty_seven;
                break;
            case 29:
                layout = R.layout.layout_26_twenty_six;
                break;
            case 30:
                layout = R.layout.layout_52_fifty_two;
                break;
            case 31:
                layout = R.layout.layout_53_fifty_three;
                break;
            case 32:
                layout = R.layout.layout_34_thirty_four;
                break;
            case 33:
                layout = R.layout.layout_35_thirty_five;
                break;
            case 34:
                layout = R.layout.layout_32_thirty_two;
                break;
            case 35:
                layout = R.layout.layout_33_thirty_three;
                break;
            case 36:
                layout = R.layout.layout_13_thirteen;
                break;
            case 37:
                layout = R.layout.layout_37_thirty_seven;
                break;
            case 38:
                layout = R.layout.layout_38_thirty_eight;
                break;
            case 39:
                layout = R.layout.layout_36_thirty_six;
                break;
            case 40:
                layout = R.layout.layout_39_thirty_nine;
                break;
            case 41:
                layout = R.layout.layout_42_fortytwo;
                break;
            case 42:
                layout = R.layout.layout_43_forty_three;
                break;
            case 43:
                layout = R.layout.layout_44_forty_four;
                break;
            case 44:
                layout = R.layout.layout_45_forty_five;
                break;
            case 45:
                layout = R.layout.layout_48_forty_eight;
                break;
            case 46:
                layout = R.layout.layout_49_forty_nine;
                break;
            case 47:
                layout = R.layout.layout_50_fifty;
                break;
            case 48:
                layout = R.layout.layout_51_fifty_one;
                break;
            case 49:
                layout = R.layout.layout_20_twenty;
                break;
            case 50:
                layout = R.layout.layout_21_tweenty_one;
                break;
            case 51:
                layout = R.layout.layout_41_forty_one;
                break;
            case 52:
                layout = R.layout.layout_40_forty;
                break;
            case 53:
                layout = R.layout.layout_54_fifty_four;
                break;
            case 54:
                layout = R.layout.layout_55_fifty_five;
                break;
            case 55:
                layout = R.layout.layout_56_fifty_six;
                break;
            case 56:
                layout = R.layout.layout_57_fifty_seven;
                break;
            case 57:
                layout = R.layout.layout_58_fifty_eight;
                break;
            case 58:
                layout = R.layout.layout_59_fifty_nine;
                break;
            case 59:
                layout = R.layout.layout_60_sixty;
                break;
            case 60:
                layout = R.layout.layout_61_sixty_one;
                break;
            case 61:
                layout = R.layout.layout_62_sixty_two;
                break;
            case 62:
                layout = R.layout.layout_63_sixty_three;
                break;
            case 63:
                layout = R.layout.layout_64_sixty_four;
                break;
            case 64:
                layout = R.layout.layout_65_sixty_five;
                break;
            case 65:
                layout = R.layout.layout_66_sixty_six;
                break;
            case 66:
                layout = R.layout.layout_67_sixty_seven;
                break;
            case 67:
                layout = R.layout.layout_68_sixty_eight;
                break;
            case 68:
                layout = R.layout.layout_69_sixty_nine;
                break;
            case 69:
                layout = R.layout.layout_70_seventy;
                break;
        }

        // A ViewStub can be inflated only once, so the whole activity layout is set again to get a
        // fresh stub before each new collage layout is inflated.
        setContentView(R.layout.activity_collage_main);
        initilizationView();

    }

    /**
     * Inflates the chosen collage layout into the stub and looks up every view the editor uses
     * again, since setContentView replaced the view tree; cells whose include is missing from the
     * layout stay null.
     */
    private void initilizationView() {


        squareFrameLayout = findViewById(R.id.squareFrameLayout);
        stub = findViewById(R.id.changeLayout);
        stub.setLayoutResource(layout);
        View inflated = stub.inflate();

        sp = new ShapeDrawable(new OvalShape());

        llBackground = inflated.findViewById(R.id.llBackground);
        pStickerView = findViewById(R.id.photoSorterStickerView);

        rlScreenShot = findViewById(R.id.rlScreenShot);
        rlSliderShapeView = findViewById(R.id.rlSliderShapeView);
        rlColorPicker = findViewById(R.id.rlColorPicker);
        horizontal_list_cluster = findViewById(R.id.main_horizontal_list_cluster);
        horizontal_list_cluster.setVisibility(View.INVISIBLE);

        btn_grid = findViewById(R.id.main_btn_grid);
        btn_grid.setOnClickListener( this );

        btn_border = findViewById(R.id.main_btn_border);
        btn_border.setOnClickListener( this );

        btn_bg = findViewById(R.id.main_btn_bg);
        btn_bg.setOnClickListener( this );

        btn_color = findViewById(R.id.main_btn_color);
        btn_color.setOnClickListener( this );

        btn_colorpicker_reset = findViewById(R.id.main_color_picker_reset_colors);
        btn_colorpicker_reset.setOnClickListener( this );

        includeView1 = findViewById(R.id.view1);
        includeView2 = findViewById(R.id.view2);
        includeView3 = findViewById(R.id.view3);
        includeView4 = findViewById(R.id.view4);
        includeView5 = findViewById(R.id.view5);
        includeView6 = findViewById(R.id.view6);
        includeView7 = findViewById(R.id.view7);
        includeView8 = findViewById(R.id.view8);
        includeView9 = findViewById(R.id.view9);
        ivFrame = findViewById(R.id.ivFrame);

        mSeekBarForDensity = findViewById(R.id.seekBarForDensity);
        mSeekBarForDensityValue = findViewById(R.id.seekBarForDensityValue);
        mSeekBarForDensity.setProgress(10);
        rlColorPicker.setAlpha(1f);
        if (includeView1 != null){
            pView1 = includeView1.findViewById(R.id.photoSortrViewOne);
            // Cells start dark gray until a photo is loaded into them.
            pView1.setBackgroundColor(Color.DKGRAY);
            // The cast assumes each cell sits directly in a RelativeLayout in every collage
            // layout.
            params1 = (RelativeLayout.LayoutParams) pView1.getLayoutParams();
            ivSelectorImage[0] = (ImageView)includeView1.findViewById(R.id.ivOne);
        }

        if (includeView2 != null){
            pView2 = includeView2.findViewById(R.id.photoSortrViewTwo);
            pView2.setBackgroundColor(Color.DKGRAY);
            params2 = (RelativeLayout.LayoutParams) pView2.getLayoutParams();
            ivSelectorImage[1] = (ImageView)includeView2.findViewById(R.id.ivTwo);
        }

        if (includeView3 != null){
            pView3 = includeView3.findViewById(R.id.photoSortrViewThree);
            pView3.setBackgroundColor(Color.DKGRAY);
            params3 = (RelativeLayout.LayoutParams) pView3.getLayoutParams();
            ivSelectorImage[2] = (ImageView)includeView3.findViewById(R.id.ivThree);
        }

        if (includeView4 != null){
            pView4 = includeView4.findViewById(R.id.photoSortrViewFour);
            pView4.setBackgroundColor(Color.DKGRAY);
            params4 = (RelativeLayout.LayoutParams) pView4.getLayoutParams();
            ivSelectorImage[3] = (ImageView)includeView4.findViewById(R.id.ivFour);
        }

        if (includeView5 != null){
            pView5 = includeView5.findViewById(R.id.photoSortrViewFive);
            pView5.setBackgroundColor(Color.DKGRAY);
            params5 = (RelativeLayout.LayoutParams) pView5.getLayoutParams();
            ivSelectorImage[4] = (ImageView)includeView5.findViewById(R.id.ivFive);
        }

        if (includeView6 != null){
            pView6 = includeView6.findViewById(R.id.photoSortrViewSix);
            pView6.setBackgroundColor(Color.DKGRAY);
            params6 = (RelativeLayout.LayoutParams) pView6.getLayoutParams();
            ivSelectorImage[5] = (ImageView)includeView6.findViewById(R.id.ivSix);
        }

        if (includeView7 != null){
            pView7 = includeView7.findViewById(R.id.photoSortrViewSeven);
            pView7.setBackgroundColor(Color.DKGRAY);
            params7 = (RelativeLayout.LayoutParams) pView7.getLayoutParams();
            ivSelectorImage[6] = (ImageView)includeView7.findViewById(R.id.ivSeven);
        }

        if (includeView8 != null){
            pView8 = includeView8.findViewById(R.id.photoSortrViewEight);
            pView8.setBackgroundColor(Color.DKGRAY);
            params8 = (RelativeLayout.LayoutParams) pView8.getLayoutParams();
            ivSelectorImage[7] = (ImageView)includeView8.findViewById(R.id.ivEight);
        }

        if (includeView9 != null){
            pView9 = includeView9.findViewById(R.id.photoSortrViewNine);
            pView9.setBackgroundColor(Color.DKGRAY);
            params9 = (RelativeLayout.LayoutParams) pView9.getLayoutParams();
            ivSelectorImage[8] = (ImageView)includeView9.findViewById(R.id.ivNine);
        }
        redSeekBar = findViewById(R.id.redSeekBar);
        greenSeekBar = findViewById(R.id.greenSeekBar);
        blueSeekBar = findViewById(R.id.blueSeekBar);
        redToolTip = findViewById(R.id.redToolTip);
        greenToolTip = findViewById(R.id.greenToolTip);
        blueToolTip = findViewById(R.id.blueToolTip);

        redSeekBar.setOnSeekBarChangeListener( this );
        greenSeekBar.setOnSeekBarChangeListener( this );
        blueSeekBar.setOnSeekBarChangeListener( this );
        // The three channels and their tooltips start at 255.
        resetSeekBarsToWhite();

        for (int i = 0; i < ivSelectorImage.length; i++) {
            if (ivSelectorImage[i] != null){
                ivSelectorImage[i].setOnClickListener( this );
            }
        }

        if (tvGrid != null){
            tvGrid.setOnClickListener( this );
        }

        if (tvFrame != null){
            tvFrame.setOnClickListener( this );
        }

        if (tvBG != null){
            tvBG.setOnClickListener( this );
        }

        if (tvShape != null){
            tvShape.setOnClickListener( this );
        }

        if (tvSticker != null){
            tvSticker.setOnClickListener( this );
        }

        if (ivSave != null){
            ivSave.setOnClickListener( this );
        }

        // The border starts at thickness 10, the same value as reset_seek and save_value, so a
        // cancel before any change restores the same gap.
        if (mSeekBarForDensity != null){
            mSeekBarForDensity.incrementProgressBy( 10 );
            mSeekBarForDensity.setProgress(10);
            mSeekBarForDensity.setMax(100);
            changeFrameThickNess(10);
            mSeekBarForDensityValue.setText("" +10);
            mSeekBarForDensity.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
                @Override
                public
                void onProgressChanged ( SeekBar seekBar, int progress, boolean fromUser ) {
                    // Margins follow the slider live; only save_value is updated here, and
                    // reset_seek changes only when Done is pressed.
                    changeFrameThickNess(progress);
                    mSeekBarForDensityValue.setText(progress+"");
                    save_value= progress;
                }

                @Override
                public
                void onStartTrackingTouch ( SeekBar seekBar ) {

                }

                @Override
                public
                void onStopTrackingTouch ( SeekBar seekBar ) {

                }
            } );
        }
        rlCollageWrapper = findViewById(R.id.main_collage_wrapper);

    }
    /**
     * Shows the cell selector images again after a capture.
     */
    public void visibleSelectorImage() {
        for (int i = 0; i < ivSelectorImage.length; i++) {
            if (ivSelectorImage[i] != null) {
                ivSelectorImage[i].setVisibility( View.VISIBLE);
            }
        }
    }

    /**
     * Hides the cell selector images so they are not drawn into the saved collage.
     */
    public void invisibleSelectorImage() {
        for (int i = 0; i < ivSelectorImage.length; i++) {
            if (ivSelectorImage[i] != null) {
                ivSelectorImage[i].setVisibility(View.GONE);
            }
        }
    }


    @SuppressLint("NewApi")
    @Override
    public
    void onClick ( View v ) {

        switch ( v.getId() )
        {
            // Each selector image makes its own cell the target for the next gallery pick.
            case R.id.ivOne :
                v.performHapticFeedback( HapticFeedbackConstants.VIRTUAL_KEY);
                pSelected = pView1;
                onGalleryClicked();
                break;
            case R.id.ivTwo :
                v.performHapticFeedback( HapticFeedbackConstants.VIRTUAL_KEY);
                pSelected = pView2;
                onGalleryClicked();
                break;
            case R.id.ivThree :
                v.performHapticFeedback( HapticFeedbackConstants.VIRTUAL_KEY);
                pSelected = pView3;
                onGalleryClicked();
                break;
            case R.id.ivFour :
                v.performHapticFeedback( HapticFeedbackConstants.VIRTUAL_KEY);
                pSelected = pView4;
                onGalleryClicked();
                break;
            case R.id.ivFive :
                v.performHapticFeedback( HapticFeedbackConstants.VIRTUAL_KEY);
                pSelected = pView5;
                onGalleryClicked();
                break;
            case R.id.ivSix :
                v.performHapticFeedback( HapticFeedbackConstants.VIRTUAL_KEY);
                pSelected = pView6;
                onGalleryClicked();
                break;
            case R.id.ivSeven :
                v.performHapticFeedback( HapticFeedbackConstants.VIRTUAL_KEY);
                pSelected = pView7;
                onGalleryClicked();
                break;
            case R.id.ivEight :
                v.performHapticFeedback( HapticFeedbackConstants.VIRTUAL_KEY);
                pSelected = pView8;
                onGalleryClicked();
                break;
            case R.id.ivNine :
                v.performHapticFeedback( HapticFeedbackConstants.VIRTUAL_KEY);
                pSelected = pView9;
                onGalleryClicked();
                break;
            case R.id.main_btn_grid :
                v.performHapticFeedback( HapticFeedbackConstants.VIRTUAL_KEY);
                // Changing the grid asks first; Yes opens the grid chooser with the
                // show_chooser_from_grid_click extra and finishes this screen.
                final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.grid_dialog);

                TextView no = dialog.findViewById(R.id.no);
                TextView yes = dialog.findViewById(R.id.yes);
                TextView mActivity = dialog.findViewById(R.id.main_text);
                mActivity.getCompoundDrawablePadding();

                mActivity.setTextSize(16);
                mActivity.setText(R.string.grid);

                no.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public
                    void onClick ( View v )
                    {
                        dialog.dismiss();
                    }
                });
                yes.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public
                    void onClick ( View v )
                    {
                        Intent i = new Intent( ActivityCollageMain.this, ActivityLayoutGrid.class );
                        i.putExtra( "show_chooser_from_grid_click", true );
                        startActivityForResult( i, CALL_CHOOSER_FROM_GRID_CLICK );
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.show();
                dialog.getWindow().getAttributes().dimAmount=0.7f;
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


                break;
            case R.id.main_btn_bg :
                // The pack browser opens only if at least one section was loaded; otherwise a
                // no-access dialog with only OK is shown.
                if(sections.size() > 0){
                    btn_save.setImageResource(R.drawable.done_selector);
                    ((TextView) findViewById(R.id.save_text)).setText(R.string.text_button_done);
                    tempLinear.setVisibility(View.VISIBLE);
                    border_bg_category.setImageResource(R.drawable.photo_bg_pack_pressed);
                    TextView textMore = findViewById(R.id.btn_more_text);
                    textMore.setText(R.string.cancel);
                    textMore.setVisibility(View.INVISIBLE);
                    btn_more.setVisibility(View.INVISIBLE);
                    btn_more.setImageResource(R.drawable.cancel_selector);
                    // Marks the background mode for exitDialog and the panel as open for
                    // onBackPressed; resetFlag runs first so this mode's flag is the only one set.
                    cancelBGClick = true;
                    onORoff = true;
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    resetFlag();
                    isBGFrameFlag = true;

                    hideTopButtons();
                    loadBG_OR_STICKER_OR_Frame("bg");
                    hideHorizontalListCluster();
                    // Opens the section at gPosition, which is 0 until a section has been tapped.
                    startCategory();
                }
                else
                {
                    final Dialog dialog1 = new Dialog(ActivityCollageMain.this,R.style.Theme_Transparent);
                    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog1.setContentView(R.layout.exit_dialog);

                    TextView ok = dialog1.findViewById(R.id.yes);
                    TextView no_inet = dialog1.findViewById(R.id.no);
                    ok.setText(R.string.ok);
                    no_inet.setVisibility(View.GONE);
                    TextView mainText = dialog1.findViewById(R.id.main_text);
                    mainText.setGravity(Gravity.CENTER_HORIZONTAL);
                    mainText.setText(getResources().getString(R.string.no_access));

                    ok.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public
                        void onClick ( View v )
                        {
                            dialog1.dismiss();
                        }

                    });

                    dialog1.setCancelable(false);
                    dialog1.show();
                }
                break;
            case R.id.main_btn_border :
                v.performHapticFeedback( HapticFeedbackConstants.VIRTUAL_KEY);
                if( rlSliderShapeView != null)
                {
                    ((TextView) findViewById(R.id.save_text)).setText(R.string.text_button_done);
                    btn_save.setImageResource(R.drawable.done_selector);
                    ((TextView) findViewById(R.id.btn_more_text)).setText(R.string.cancel);
                    btn_more.setImageResource(R.drawable.cancel_selector);
                    // cancelClick makes the hidden-then-shown Cancel path in exitDialog roll the
                    // thickness back to reset_seek.
                    cancelClick = true;
                    rlSliderShapeView.setVisibility(View.VISIBLE);
                    hideHorizontalListCluster();
                    menuDiv.setVisibility(View.VISIBLE);
                    resetFlag();
                    isShapeFlag = true;

                    hideTopButtons();
                }
                break;
            // Opens color mode; the current background is snapshotted first so back can restore
            // it.
            case R.id.main_btn_color :
                v.performHapticFeedback( HapticFeedbackConstants.VIRTUAL_KEY);
                ((TextView) findViewById(R.id.save_text)).setText(R.string.text_button_done);
                btn_save.setImageResource(R.drawable.done_selector);
                linearPaint.setVisibility(View.VISIBLE);
                findViewById(R.id.btn_more_text).setVisibility(View.INVISIBLE);
                cancelClick = true;
                btn_more.setVisibility(View.INVISIBLE);
                hideTopButtons();
                hideHorizontalListCluster();
                menuDiv.setVisibility(View.VISIBLE);
                showColorPicker();
                resetFlag();
                isColorPicker = true;
                Drawable background = llBackground.getBackground();
                if (background instanceof ColorDrawable) {
                    color = ((ColorDrawable) background).getColor();
                }
                // An image background is kept in resetBackground for onBackPressed to restore; a
                // plain color is covered by color and reset_color instead.
                resetBackground = background instanceof ColorDrawable ? null : background;
                btn_color_picker.setOnClickListener(view -> openColorPicker());

                // the palette buttons are only built on the first opening
                if(FIRST_TIME)
                {
                    FIRST_TIME = false;
                    for (int index =0; index < colorValues.length; index ++)
                    {

                        final ImageButton colorButton = new ImageButton(this);
                        colorButton.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension( R.dimen.aldutor_dimen_btn_colors ), (int) getResources().getDimension( R.dimen.aldutor_dimen_btn_colors ) ));
                        colorButton.setBackgroundColor(Color.TRANSPARENT);
                        colorButton.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension( R.dimen.aldutor_dimen_btn_colors ), (int) getResources().getDimension( R.dimen.aldutor_dimen_btn_colors ) ));
                        colorButton.setBackgroundColor(Color.TRANSPARENT);
                        colorButton.setScaleType(ImageView.ScaleType.FIT_CENTER );
                        colorButton.setAdjustViewBounds( true );
                        colorButton.setImageBitmap(drawCircle( colorValues[index], (int) getResources().getDimension( R.dimen.btn_size_colors ) ));

                        allPaintColors.addView( colorButton );

                        // The index is copied to a final local so that each button's listener
                        // keeps its own color.
                        final int colorIndex = index;
                        colorButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public
                            void onClick ( View v )
                            {
                            // A palette tap commits at once: it paints the background and the
                            // picker button and updates reset_color, so a later back keeps this
                            // color.
                            btn_color_picker.setBackgroundColor(colorValues[colorIndex]);
                            llBackground.setBackgroundColor(colorValues[colorIndex] );
                            Drawable background = llBackground.getBackground();
                                if (background instanceof ColorDrawable) {
                                    color = ((ColorDrawable) background).getColor();
                                }
                            reset_color = color;
                            resetBackground = null;
                            }
                        });
                    }

                }
                break;
            case R.id.main_color_picker_reset_colors :
                v.performHapticFeedback( HapticFeedbackConstants.VIRTUAL_KEY);
                // Puts the sliders and tooltips back to 255.
                resetSeekBarsToWhite();
                break;

        }
    }
    /**
     * Draws a white disc of size r and a smaller disc of the given color inset 5 px, which leaves
     * a white ring: for r = 60 the colored oval spans 5 to 55 on both axes.
     */
    private Bitmap drawCircle (int color, int r )
    {
        Bitmap bitmap = Bitmap.createBitmap(r, r, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas( bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.white));
        canvas.drawOval(new RectF(0, 0, r, r), paint);
        paint.setColor(color);
        canvas.drawOval(new RectF(5, 5, r - 5, r - 5), paint);
        return bitmap;
    }
    /**
     * Shows the item strip and its divider.
     */
    private void showHorizontalListCluster(String type) {
        horizontal_list_cluster.setVisibility(View.VISIBLE);
        horizontal_list_cluster.setVisibility(View.VISIBLE);
        menuDiv.setVisibility(View.VISIBLE);
        if(type.equals("bg")) {
        }
    }

    /**
     * INVISIBLE keeps the strip's layout space, so the views around it do not move.
     */
    private void hideHorizontalListCluster() {
        horizontal_list_cluster.setVisibility(View.INVISIBLE);
        menuDiv.setVisibility(View.INVISIBLE);
    }

    /**
     * Also hides the footer, so while a mode is open only the mode's own controls and the header
     * buttons stay visible.
     */
    private void hideTopButtons ()
    {
        btn_grid.setVisibility( View.INVISIBLE );
        btn_border.setVisibility( View.INVISIBLE );
        btn_bg.setVisibility( View.INVISIBLE );
        btn_color.setVisibility( View.INVISIBLE );
        main_footer_1.setVisibility( View.INVISIBLE );
        disableTopButtons();

    }

    private void showTopButtons ()
    {
        btn_grid.setVisibility( View.VISIBLE );
        btn_border.setVisibility( View.VISIBLE );
        btn_bg.setVisibility( View.VISIBLE );
        btn_color.setVisibility( View.VISIBLE );
        main_footer_1.setVisibility( View.VISIBLE );
        menuDiv.setVisibility(View.VISIBLE);
        enableTopButtons();
    }

    /**
     * Shows the reset button of the RGB controls.
     */
    private void showColorPicker()
    {

        btn_colorpicker_reset.setVisibility( View.VISIBLE );

    }

    /**
     * Hides the RGB controls and their reset button.
     */
    private void hideColorPicker()
    {
        btn_colorpicker_reset.setVisibility( View.GONE );
        rlColorPicker.setVisibility(View.GONE);

        enableBottomButtons();
    }
    /**
     * In the background mode the asset list is read once and cached in strArrayAssetBG; later
     * calls reuse it.
     */
    private void loadBG_OR_STICKER_OR_Frame(String pathLoader) {
        if (isBGFrameFlag) {

                if(strArrayAssetBG == null){
                    strArrayAssetBG = loadImagesFromAssets(pathLoader);
                }
        }

    }

    /**
     * Clears every mode flag; callers set their own flag after calling it, so at most one mode is
     * marked at a time.
     */
    private void resetFlag() {
        isBGFrameFlag = false;
        isFrameFlag = false;
        isStickerFlag = false;
        isColorPicker = false;
        isShapeFlag = false;
        isSticker = false;
        isWallpaper = false;
    }

    /**
     * Returns an array the same length as the asset listing, with "/android_asset/<dir>/<name>"
     * for png or jpg names and null for the rest, so indexes line up with the listing: ["a.png",
     * "readme.txt"] gives ["/android_asset/bg/a.png", null]. Any exception returns null.
     */
    private String[] loadImagesFromAssets(String pathAsset) {
        try {
            String list[] = getResources().getAssets().list(pathAsset);
            String listRet[] = new String[list.length];

            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    if (list[i].contains(".png") || list[i].contains(".jpg")) {
                        listRet[i] = "/android_asset/" + pathAsset + File.separator + list[i];
                    }
                    Log.d("", list[i]);
                }
            }
            return listRet;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens a chooser for any app that returns an image; the result comes back to onActivityResult
     * with ACTION_REQUEST_GALLERY.
     */
    @SuppressLint("NewApi")
    private void onGalleryClicked() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType( "image/*" );
        startActivityForResult(Intent.createChooser( intent, getResources().getString( R.string.choose_a_picture ) ), ACTION_REQUEST_GALLERY );
    }


    /**
     * Results other than RESULT_OK are ignored. A gallery result replaces the selected cell's
     * photo; a grid or background chooser result reloads the layout and puts the edited or
     * selected picture from Global into ivFrame.
     */
    @SuppressWarnings( "deprecation" )
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            if (requestCode == ACTION_REQUEST_GALLERY && pSelected != null)
            {
                // The old photo is removed before the new path is resolved, so an unresolvable Uri
                // leaves the cell empty.
                pSelected.removeAllImages();
                String path = getPath(data.getData());
                if (path != null)
                    pSelected.loadImages(this, decodeFileFromUri(Uri.parse(path), false));
            }
            else if (requestCode == CALL_CHOOSER_FROM_GRID_CLICK || requestCode == CALL_CHOOSER_FROM_BG_CLICK)
            {
                if(requestCode == CALL_CHOOSER_FROM_GRID_CLICK && data != null) {
                    resetSeekBarsToWhite();
                    setLayoutBasedFromChooser( data.getIntExtra("grid_item_no", 0 ) );
                }
                if( data != null )
                {
                    if( global.getIsSelectedPictureEdited())
                        Aldusso.with(context).from(global.getEditedPicturePath()).placeholder(R.drawable.app_loading).into(ivFrame);
                    else
                        Aldusso.with(context).from(global.getSelectedPicturePath()).placeholder(R.drawable.app_loading).into(ivFrame);
                    setLayoutBasedFromChooser( data.getIntExtra("grid_item_no", 0 ) );
                }
            }
        }

    }

    /**
     * Decodes in two passes, first bounds only, then with the sample size from
     * calculateInSampleSize, so large photos are loaded scaled down. With isRemoveImagePath it
     * decodes imgPath, rotates it upright from its EXIF tag and overwrites that file; otherwise
     * the Uri's string is decoded as a file path. Any exception yields null.
     */
    private
    Bitmap decodeFileFromUri ( Uri fileUri, boolean isRemoveImagePath )
    {
        Bitmap decodedBitmap = null;
        try {
            BitmapFactory.Options bfo = null;
            bfo = new BitmapFactory.Options();
            bfo.inJustDecodeBounds = true;
            if(isRemoveImagePath) {
                BitmapFactory.decodeFile( imgPath, bfo );
                bfo.inSampleSize = calculateInSampleSize( bfo );
                bfo.inJustDecodeBounds = false;
                Bitmap bt = BitmapFactory.decodeFile( imgPath, bfo );
                ExifInterface exif = null;
                exif = new ExifInterface( imgPath );

                String orient = exif.getAttribute( ExifInterface.TAG_ORIENTATION );

                int orientation = 1;
                if ( orient != null) {
                    orientation = Integer.parseInt( orient );
                }

                int rotationAngle = 0;
                // Only the plain 90, 180 and 270 orientation tags rotate; every other value,
                // including a missing tag, keeps angle 0.
                if ( orientation == ExifInterface.ORIENTATION_ROTATE_90 ) rotationAngle = 90;
                if ( orientation == ExifInterface.ORIENTATION_ROTATE_180 ) rotationAngle = 180;
                if ( orientation == ExifInterface.ORIENTATION_ROTATE_270 ) rotationAngle = 270;

                System.out.println("ROTATION ANGLE  =   " + rotationAngle);

                Matrix matrix = new Matrix();
                matrix.setRotate( rotationAngle, (float) bt.getWidth() / 2, (float) bt.getHeight() / 2 );
                Bitmap rotatedBitmap = null;
                rotatedBitmap = Bitmap.createBitmap( bt, 0, 0, bfo.outWidth, bfo.outHeight, matrix, true );

                // the upright image replaces the original file
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(imgPath);
                    rotatedBitmap.compress( Bitmap.CompressFormat.JPEG, 90 , out );
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try{
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                decodedBitmap = rotatedBitmap;
            } else {
                // For a Uri parsed from a plain path, String.valueOf gives the same path back,
                // which decodeFile reads.
                BitmapFactory.decodeFile( String.valueOf(fileUri), bfo );
                bfo.inSampleSize = calculateInSampleSize( bfo );
                bfo.inJustDecodeBounds = false;
                decodedBitmap = BitmapFactory.decodeFile( String.valueOf(fileUri), bfo );
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return decodedBitmap;
    }
    /**
     * Sets every existing cell's four margins to half the thickness in pixels, so where two cells
     * meet the gap is twice that: thickness 25 gives 12 px per side by integer division and a 24
     * px gap.
     */
    private void changeFrameThickNess(int thikness) {
        if (params1 != null){
            params1.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params1.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params1.setMargins(thikness/2, thikness/2, thikness/2, thikness/2);
            pView1.setLayoutParams(params1);
            pView1.invalidate();
        }

        if (params2 != null){
            params2.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params2.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params2.setMargins(thikness/2, thikness/2, thikness/2, thikness/2);
            pView2.setLayoutParams(params2);
        }

        if (params3 != null){
            params3.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params3.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params3.setMargins(thikness/2, thikness/2, thikness/2, thikness/2);
            pView3.setLayoutParams(params3);
        }

        if (params4 != null){
            params4.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params4.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params4.setMargins(thikness/2, thikness/2, thikness/2, thikness/2);
            pView4.setLayoutParams(params4);
        }

        if (params5 != null){
            params5.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params5.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params5.setMargins(thikness/2, thikness/2, thikness/2, thikness/2);
            pView5.setLayoutParams(params5);
        }

        if (params6 != null){
            params6.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params6.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params6.setMargins(thikness/2, thikness/2, thikness/2, thikness/2);
            pView6.setLayoutParams(params6);
        }

        if (params7 != null){
            params7.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params7.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params7.setMargins(thikness/2, thikness/2, thikness/2, thikness/2);
            pView7.setLayoutParams(params7);
        }

        if (params8 != null){
            params8.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params8.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params8.setMargins(thikness/2, thikness/2, thikness/2, thikness/2);
            pView8.setLayoutParams(params8);
        }

        if (params9 != null){
            params9.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params9.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params9.setMargins(thikness/2, thikness/2, thikness/2, thikness/2);
            pView9.setLayoutParams(params9);
        }
    }

    /**
     * Returns the power-of-two sample size for decoding. The target is the shorter screen side in
     * portrait and the longer in landscape; the width limit is target / 1.5 and the height limit
     * that / 1.5. On a 1080 x 1920 portrait screen the limits are 720 and 480, and a 4000 x 3000
     * photo halves to 2000 x 1500, passing at 1 and 2 and stopping at 4 since 1500 / 4 = 375 is
     * not above 480.
     */
    private int calculateInSampleSize (BitmapFactory.Options options) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        final DisplayMetrics  displayMetrics = getResources().getDisplayMetrics();
        int targeted;
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            targeted = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
            Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
        else
        {
            targeted = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }

        int Reqwidth = (int) (targeted / 1.5);
        int Reqheight = (int) (Reqwidth / 1.5);

        if (height > Reqheight || width > Reqwidth)
        {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // The loop doubles only while both halved sides still exceed their limits, so the
            // result never shrinks either side below its limit by more than it must.
            while ((halfHeight / inSampleSize) > Reqheight && (halfWidth / inSampleSize) > Reqwidth)
            {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Turns a picked Uri into a file path: document Uris from external storage, downloads or media
     * are resolved by their provider, content Uris are queried for the _data column, file Uris
     * give their path, and anything else returns null.
     */
    private String getPath(Uri uri) {
        // DocumentsContract exists from API 19, so document handling is skipped on older versions.
        final boolean needToCheckUri = Build.VERSION.SDK_INT >= 19;
        String selection = null;
        String[] selectionArgs = null;
        if (needToCheckUri && DocumentsContract.isDocumentUri( this, uri )) {
            if (isExternalStorageDocument( uri )) {
                final String docId = DocumentsContract.getDocumentId( uri );
                // A document id such as "primary:DCIM/a.jpg" splits into type "primary" and the
                // relative path "DCIM/a.jpg", which is appended to the external storage directory;
                // other volumes fall through to null.
                final String[] split = docId.split( ":" );
                final String type = split[0];
                if ("primary".equalsIgnoreCase( type )) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument( uri )) {
                final String id = DocumentsContract.getDocumentId( uri );
                final Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse( "content://downloads/public_downloads" ), Long.valueOf( id ) );
                return getDataColumn( contentUri, null, null );
            } else if (isMediaDocument( uri )) {
                final String docId = DocumentsContract.getDocumentId( uri );
                final String[] split = docId.split( ":" );
                final String type = split[0];
                Uri contentUri = null;
                if ("image".equals( type )) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals( type )) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals( type )) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // Media document ids also have the form "type:id"; the id after the colon selects
                // the row by _id in the matching media table.
                selection = "_id=?";
                selectionArgs = new String[] {
                        split[1]
                };
                return getDataColumn( contentUri, selection, selectionArgs );
            }
        } else if ("content".equalsIgnoreCase( uri.getScheme() )) {
            if (isGooglePhotosUri( uri )) {
                // For this photos provider the last path segment of the Uri is used as the path.
                return uri.getLastPathSegment();
            }
            return getDataColumn( uri, null, null );
        } else if ("file".equalsIgnoreCase( uri.getScheme() )) {
            return uri.getPath();
        }
        return null;
    }

    public static
    boolean isExternalStorageDocument ( Uri uri )
    {
        return "com.android.externalstorage.documents".equals( uri.getAuthority() );
    }

    public static
    boolean isDownloadsDocument ( Uri uri )
    {
        return "com.android.providers.downloads.documents".equals( uri.getAuthority() );
    }

    public static
    boolean isMediaDocument ( Uri uri )
    {
        return "com.android.providers.media.documents".equals( uri.getAuthority() );
    }

    public static
    boolean isGooglePhotosUri ( Uri uri )
    {
        return "com.google.android.apps.photos.content".equals( uri.getAuthority() );
    }

    /**
     * Queries only the _data column and returns it from the first row, or null when there is no
     * row; the finally block closes the cursor on every path, including the early return.
     */
    public String getDataColumn(Uri uri, String selection,
                                String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {
                column
        };

        try {
            cursor = getContentResolver().query( uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow( column );
                return cursor.getString( column_index );
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Draws the view's background and then the view into a new ARGB bitmap of the view's current
     * size, so the view must already be laid out with a non-zero size or createBitmap throws.
     */
    public
    Bitmap getBitmapFromView ( View v )
    {
        Bitmap returnedBitmap = Bitmap.createBitmap( v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas( returnedBitmap );
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw( canvas );
        else
            canvas.drawColor( Color.TRANSPARENT );
        v.draw( canvas );
        return returnedBitmap;
    }


    /**
     * Back is handled in order: an open pack panel is closed first, then an open edit mode is
     * rolled back, and only with neither does exitDialog run.
     */
    @Override
    public
    void onBackPressed () {
        if (onORoff) {
            // Back from the category list also ends the background mode and restores the exit
            // button; back from the section list only closes the panel and keeps the mode flags.
            if (tempLinear.equals(mainCategory)){
                tempLinear.setVisibility(View.GONE);
                onORoff=false;
                cancelClick = false;
                cancelBGClick = false;
                btn_more.setVisibility(View.VISIBLE);
                TextView textMore = findViewById(R.id.btn_more_text);
                textMore.setVisibility(View.VISIBLE);
                textMore.setText(R.string.exit);
                btn_more.setImageResource(R.drawable.exit_selector);
                showTopButtons();
                resetFlag();
            } else{
                tempLinear.setVisibility(View.GONE);

                btn_more.setVisibility(View.VISIBLE);
                onORoff=false;
                cancelClick = false;
                TextView textMore = findViewById(R.id.btn_more_text);
                textMore.setText(R.string.exit);
                textMore.setVisibility(View.VISIBLE);
                border_bg_category.setImageResource(R.drawable.choose_bg_pack_selector);
                showTopButtons();

            }
        } else {
            // Rolling back an edit mode restores the committed thickness and the background, either
            // the image shown when color mode opened or the color from reset_color.
            if (isBGFrameFlag || isFrameFlag || isStickerFlag || isColorPicker || isShapeFlag) {
                hideHorizontalListCluster();
                hideColorPicker();
                btn_save.setImageResource(R.drawable.next_selector);
                ((TextView) findViewById(R.id.save_text)).setText(R.string.next_image);
                rlSliderShapeView.setVisibility(View.GONE);
                linearPaint.setVisibility(View.GONE);
                border_bg_category.setImageResource(R.drawable.choose_bg_pack_selector);
                // Thickness is rolled back to reset_seek unless the mode being cancelled is the
                // background mode.
                if(!cancelBGClick){
                    mSeekBarForDensityValue.setText(String.valueOf(reset_seek));
                    changeFrameThickNess(reset_seek);
                    mSeekBarForDensity.setProgress(reset_seek);
                }
                // Color mode rolls back to the image that was showing when it opened, or else to
                // the committed plain color.
                if (isColorPicker && resetBackground != null) llBackground.setBackground(resetBackground);
                else if (isColorPicker) llBackground.setBackgroundColor(reset_color);
                onORoff=false;
                cancelClick = false;
                cancelBGClick = false;
                btn_more.setVisibility(View.VISIBLE);
                TextView textMore = findViewById(R.id.btn_more_text);
                textMore.setVisibility(View.VISIBLE);
                textMore.setText(R.string.exit);
                btn_more.setImageResource(R.drawable.exit_selector);
                showTopButtons();
                resetFlag();
            } else {
               exitDialog();
            }
        }
    }
    /**
     * Reached from the exit/cancel button and from back. With cancelClick it rolls back the border
     * or color mode, with cancelBGClick it closes the pack browser, and otherwise it asks to leave
     * the screen.
     */
    private void exitDialog() {
        if (cancelClick) {
            hideColorPicker();
            btn_save.setImageResource(R.drawable.next_selector);
            ((TextView) findViewById(R.id.save_text)).setText(R.string.next_image);
            hideHorizontalListCluster();
            rlSliderShapeView.setVisibility(View.GONE);
            linearPaint.setVisibility(View.GONE);
            if(!cancelBGClick){
                mSeekBarForDensityValue.setText(String.valueOf(reset_seek));
                changeFrameThickNess(reset_seek);
                mSeekBarForDensity.setProgress(reset_seek);
            }
            // This rollback sets the committed plain color and does not look at resetBackground.
            if (isColorPicker) llBackground.setBackgroundColor(reset_color);
            cancelClick = false;
            cancelBGClick = false;
            btn_more.setImageResource(R.drawable.exit_selector);
            ((TextView) findViewById(R.id.btn_more_text)).setText(R.string.exit);
            onORoff=false;
            border_bg_category.setImageResource(R.drawable.choose_bg_pack_selector);
            showTopButtons();
            resetFlag();
        }
        else if(cancelBGClick){
            tempLinear.setVisibility(View.GONE);
            // tempLinear goes back to the section list and is hidden, so the next pack toggle
            // opens on sections again.
            tempLinear = mainSection;
            tempLinear.setVisibility(View.VISIBLE);
            tempLinear.setVisibility(View.GONE);
            onORoff = false;
            border_bg_category.setImageResource(R.drawable.choose_bg_pack_selector);
            cancelBGClick = false;
            btn_save.setImageResource(R.drawable.next_selector);
            ((TextView) findViewById(R.id.save_text)).setText(R.string.next_image);
            btn_more.setVisibility(View.VISIBLE);
            btn_more.setImageResource(R.drawable.exit_selector);
            TextView textMore = findViewById(R.id.btn_more_text);
            textMore.setVisibility(View.VISIBLE);
            textMore.setText(R.string.exit);
            hideHorizontalListCluster();
            showTopButtons();
            resetFlag();
        } else
        if(isNeedToShowExitDialog){
            isNeedToShowExitDialog = true;
        final Dialog dialog = new Dialog(ActivityCollageMain.this, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);

        TextView no = dialog.findViewById(R.id.no);
        TextView yes = dialog.findViewById(R.id.yes);

        no.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public
            void onClick ( View v )
            {
                dialog.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public
            void onClick ( View v )
            {
                // Set before any ad is shown, so the IronSource close callback goes to
                // ActivityChooseCollage unless nextPressed is also set.
                backPressed= true;
                // Subscribers and users with no ready ad leave at once; otherwise the shown ad's
                // close callback does the navigation.
                if(CheckIfSubscribed.check(ActivityCollageMain.this)){
                        Intent intent = new Intent(ActivityCollageMain.this, ActivityChooseCollage.class);
                        startActivity(intent);
                        finish();
                    }
                else {
                if (interstitialAdsBack.isLoaded()) {
                    interstitialAdsBack.show();
                } else {
                    if (IronSource.isInterstitialReady()) {
                        IronSource.showInterstitial();
                    } else {
                        Intent intent = new Intent(ActivityCollageMain.this, ActivityChooseCollage.class);
                        startActivity(intent);
                        finish();
                    }
                }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().getAttributes().dimAmount=0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
    }





    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves touch events to the touched view.
        return false;
    }

    /**
     * Applies the tapped asset from the list of the current mode: the background mode sets it as
     * the collage background and the frame mode as ivFrame's background; the sticker mode does
     * nothing. Aldusso delivers the bitmap to the listener, and into(null) passes no target view.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        System.out.println("isBGFrameFlag = "+isBGFrameFlag);
        System.out.println("isFrameFlag = "+isFrameFlag);
        System.out.println("isStickerFlag = "+isStickerFlag);
        if (isBGFrameFlag) {
            if (llBackground != null) {
                Aldusso.with(context).from("file:///android_asset/"+strArrayAssetBG[position]).withListener(new AldussoListener() {
                    @Override
                    public void onImageListener(ImageView target, Bitmap bitmap) {
                        llBackground.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                    }
                }).into(null);

            }
        } else if (isFrameFlag) {
            if (squareFrameLayout != null) {
                Aldusso.with(context).from("file:///android_asset/"+strArrayAssetFrame[position]).withListener(new AldussoListener() {
                    @Override
                    public void onImageListener(ImageView target, Bitmap bitmap) {
                        ivFrame.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                    }
                }).into(null);

            }
        } else if (isStickerFlag) {

        }
    }
    /**
     * Saves the collage: onPreExecute renders the frame to two bitmaps on the UI thread,
     * doInBackground writes one to a temp PNG and saves the other through Utils for the next
     * screen, and onPostExecute moves on unless saving failed.
     */
    class StoreImage extends AsyncTask <Void, Void, Void>
    {
        String fileSavedPath;
        ProgressDialog pDialog;
        boolean saveFailed;
        Bitmap map, bitmap;

        @Override
        protected void onPostExecute ( Void aVoid )
        {
            // Selector images hidden in onPreExecute are shown again whatever the outcome.
            visibleSelectorImage();

            pDialog.dismiss();
            // After a failure the screen stays as it is; the toast was posted from doInBackground.
            if (saveFailed) return;
           // Subscribers go straight to ChooseActivity; others see a loaded interstitial first,
           // and its close callback continues to ChooseActivity.
           if(CheckIfSubscribed.check(ActivityCollageMain.this)){
               Intent intent = new Intent(ActivityCollageMain.this, ChooseActivity.class);
               startActivity(intent);
               finish();
            }
           else{
            if(interstitialAdsNext.isLoaded()){
                interstitialAdsNext.show();
            } else{
                if(IronSource.isInterstitialReady()){
                    IronSource.showInterstitial();
                }
                else{
                    Intent intent = new Intent(ActivityCollageMain.this, ChooseActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

           }

        super.onPostExecute( aVoid );
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPreExecute ()
        {
            invisibleSelectorImage();

            if (Build.VERSION.SDK_INT < 11) {
                pDialog = new ProgressDialog( ActivityCollageMain.this);
            } else {
                pDialog = new ProgressDialog( ActivityCollageMain.this);
            }

            // isSticker selects a sticker-specific message; otherwise a generic loading message is
            // shown.
            if (isSticker)
            {
                pDialog.setTitle( getResources().getString( R.string.please_wait ) );
                pDialog.setMessage( getResources().getString( R.string.preparing_for_sticker ) );
            } else
            {
                pDialog.setTitle( getResources().getString( R.string.loading ) );
                pDialog.setMessage( getResources().getString( R.string.please_wait ) );
            }
            // The dialog cannot be cancelled, so the user waits for the save to finish.
            pDialog.setCancelable( false );
            pDialog.show();
            // Both captures run here because drawing views must happen on the UI thread; map is
            // written to temp.png and bitmap goes to Global and MySingleton.
            map = getBitmapFromView( squareFrameLayout );
            bitmap = Utils.loadBitmapFromView(squareFrameLayout, squareFrameLayout.getWidth(), squareFrameLayout.getHeight() );
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground ( Void... params )
        {
            // Above API 29 the folder moves to the app's own external files directory instead of
            // the root of external storage.
            File myDir = new File( ""+ Environment.getExternalStorageDirectory().getAbsoluteFile()+"/tempfff");
            if(Build.VERSION.SDK_INT > 29){
                myDir = new File(context.getExternalFilesDir("").getAbsolutePath(), "tempfff");
            }
            myDir.mkdirs();
           final File files = new File( myDir, "temp.png" );

            fileSavedPath = files.getAbsolutePath();
            // Any earlier temp.png is deleted, so each save replaces it.
            if( files.exists() )
            {
                files.delete();
            }
            try
            {
                FileOutputStream out = new FileOutputStream(files);
                map.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
                String path = Utils.saveTempBitmap( bitmap,ActivityCollageMain.this);
                global.setSelectedPicturePath("file://"+path );
                global.setSelectedPicture(bitmap);
                MySingleton.bitmapPhoto.add( bitmap );
                MySingleton.isSubMenuChoosen = false;
                // Asks the media scanner to index the written PNG.
                MediaScannerConnection.scanFile( ActivityCollageMain.this, new String[] { fileSavedPath }, new String[] { "image/png" }, null );

            } catch (Exception e)
            {
                e.printStackTrace();
                saveFailed = true;
                // The error toast has to be posted to the UI thread. doInBackground still returns
                // normally afterwards, so onPostExecute runs but stays on this screen.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public
                    void run ()
                    {
                        Toast.makeText( ActivityCollageMain.this, getResources().getString( R.string.something_went_wrong ), Toast.LENGTH_SHORT ).show();
                        pDialog.dismiss();
                    }
                });
            }
            return null;
        }
    }

    /**
     * Sets all three channels and tooltips to 255.
     */
    private void resetSeekBarsToWhite() {
        redSeekBar.setProgress( 255 );
        red = 255;
        redToolTip.setText( red+ "");
        greenSeekBar.setProgress( 255 );
        green = 255;
        greenToolTip.setText( green + "");
        blueSeekBar.setProgress( 255 );
        blue = 255;
        blueToolTip.setText( blue+ "");
    }

    /**
     * Updates the channel of the moved slider and its tooltip, padded to three characters: 7 shows
     * as "  7", 42 as " 42" and 200 as "200". The background is then set from all three stored
     * channels, so the other two keep their last values.
     */
    @Override
    public
    void onProgressChanged ( SeekBar seekBar, int progress, boolean fromUser ) {

        if (seekBar.getId() == R.id.redSeekBar){
            red = progress;

            if (red<10) {
                redToolTip.setText("  "+red+ "");
            } else if (red<100){
                redToolTip.setText(" "+red+ "");
            } else {
                redToolTip.setText(""+red+ "");
            }

        } else if (seekBar.getId() == R.id.greenSeekBar){
            green = progress;
            if (green<10) {
                greenToolTip.setText("  "+green+"");
            } else if (green<100){
                greenToolTip.setText(" "+green+"");
            } else {
                greenToolTip.setText(""+green+"");
            }

        } else if (seekBar.getId() == R.id.blueSeekBar){
            blue = progress;
            if (blue<10) {
                blueToolTip.setText("  "+blue+"");
            } else if (blue<100){
                blueToolTip.setText(" "+blue+"");
            } else {
                blueToolTip.setText(""+blue+"");
            }
        }
        // Color.rgb gives an opaque color; the channels are 0 to 255 only as far as the seek bars
        // keep them there.
        llBackground.setBackgroundColor( Color.rgb(red, green, blue) );

    }

    /**
     * A view that keeps a fill paint in OVERLAY mode and a rounded stroke paint of the same color;
     * openColorPicker uses its setPaintColor.
     */
    public class MyView extends View {

        private Paint paint;
        private Paint strokePaint;

        public MyView(Context context) {

            super(context);
            paint = new Paint();
            paint.setColor(getResources().getColor(R.color.colorpicker_color));
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));

            strokePaint = new Paint();
            strokePaint.setColor(paint.getColor());
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);

        }

        public int getPaintColor() {
            return paint.getColor();
        }

        /**
         * The stored color goes under "SelectedColor" in the preferences named by
         * app_shared_prefs, and commit writes it before returning.
         */
        public int setPaintColor(int color) {
            // pure black is stored and painted as near-black; the caller still gets the original color
            int paintColor = color;
            if (color == Color.BLACK) {
                paintColor = Color.parseColor("#ff010101");
            }
            SharedPreferences.Editor ed = prefs.edit();
            ed.putInt("SelectedColor", paintColor);
            ed.commit();

            paint.setColor(paintColor);
            strokePaint.setColor(paintColor);
            return color;
        }

    }

    private
    void disableTopButtons ()
    {
    }
    private
    void enableTopButtons ()
    {
    }
    private
    void enableBottomButtons ()
    {
    }


    @Override
    protected
    void onDestroy ()
    {
        super.onDestroy();
    }

    /**
     * context is this activity, so IronSource is told about this activity's resume and pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume((Activity)context);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause((Activity)context);
    }
        /**
         * Asks IronSource to load an interstitial.
         */
        private void initAds () {
            IronSource.loadInterstitial();
        }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart; the two must stay symmetric, because
        // unregistering a receiver that is not registered throws.
        unregisterReceiver(wifiStateReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();

        IntentFilter intentFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Wi-Fi state changes are sticky broadcasts, so registering delivers the current state at
        // once and, with Wi-Fi on, the ads are loaded again on every start.
        this.registerReceiver(wifiStateReceiver , intentFilter);

    }

        // reloads the ads once wifi gets switched on
        private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                int wifiStateExtra = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);

                switch(wifiStateExtra) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        // loadAds creates the three interstitials anew and loads the rewarded ad
                        // and an IronSource interstitial; initAds then asks IronSource to load
                        // again.
                        loadAds ();
                        initAds();
                        break;
                    default:
                }
            }
        };

    /**
     * Creates and loads the three interstitials and sets IronSource's single interstitial
     * listener; each ad reloads itself when closed and then continues the step it interrupted.
     */
    private
    void loadAds ()
    {
        loadRewardedAd();
        IronSource.loadInterstitial();

        // The collage interstitial uses the backgrounds ad unit for every chosen application.
        int appId = R.string.admob_interstitial_section_backgrounds;

            interstitialAd_collage = new InterstitialAd(getApplicationContext());
            interstitialAd_collage.setAdUnitId(getResources().getString(appId));
            interstitialAd_collage.loadAd(new AdRequest.Builder().build());
            interstitialAd_collage.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    interstitialAd_collage.loadAd(new AdRequest.Builder().build());
                    // The collage interstitial interrupts only the opening of a section, so
                    // closing it opens that section's categories.
                    startCategory();
                }
            });


        interstitialAdsNext =  new InterstitialAd( getApplicationContext() );
        interstitialAdsNext.setAdUnitId( getResources().getString(R.string.admob_interstitial_16) );
        interstitialAdsNext.loadAd( new AdRequest.Builder().build() );
        interstitialAdsNext.setAdListener( new AdListener()
        {
            public void onAdClosed()
            {
                super.onAdClosed();
                interstitialAdsNext.loadAd(new AdRequest.Builder().build());
                Intent intent = new Intent(ActivityCollageMain.this, ChooseActivity.class);
                startActivity(intent);
                finish();
            }
        });

        interstitialAdsBack =  new InterstitialAd( getApplicationContext() );
        interstitialAdsBack.setAdUnitId( getResources().getString(R.string.admob_interstitial_16) );
        interstitialAdsBack.loadAd( new AdRequest.Builder().build() );
        interstitialAdsBack.setAdListener( new AdListener()
        {
            public
            void onAdClosed ()
            {
                super.onAdClosed();
                interstitialAdsBack.loadAd(new AdRequest.Builder().build());

                Intent intent = new Intent( ActivityCollageMain.this, ActivityChooseCollage.class );
                startActivity( intent );
                finish();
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

            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onInterstitialAdClicked() {

            }

            @Override
            public void onInterstitialAdClosed() {
                IronSource.loadInterstitial();
                    // IronSource has one listener for every place that shows its interstitial, so
                    // the flags choose the next step: nextPressed wins over backPressed, and with
                    // neither set the interrupted section opens.
                    if(nextPressed) {
                        Intent intent = new Intent(ActivityCollageMain.this, ChooseActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else if (backPressed)
                    {
                        Intent intent = new Intent( ActivityCollageMain.this, ActivityChooseCollage.class );
                        startActivity( intent );
                        finish();
                    }
                    else
                    {
                        startCategory();
                    }
            }
        });

    }

    /**
     * Loads an AdMob rewarded ad; a load failure is only logged.
     */
    private void loadRewardedAd() {
        rewardedAd = new RewardedAd(this, getResources().getString(R.string.admob_rewarded));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded(){
                super.onRewardedAdLoaded();
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError){
               super.onRewardedAdFailedToLoad(adError);
               Log.d("testiranje", "onRewardedAdFailedToLoad: " + adError);
           }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }
    private String application;

    /**
     * Installs the IronSource rewarded-video listener: a granted reward sets isRewardedIron, and
     * closing the video then downloads the category stored in viewGlobal and positionGlobal.
     */
    private
    void setListeners () {
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (isRewardedIron) {
                    // downloadd touches views and starts a task, so it is posted to the main
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadd(viewGlobal, positionGlobal);
                        }
                    });
                }
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean b) {

            }

            @Override
            public void onRewardedVideoAdStarted() {

            }

            @Override
            public void onRewardedVideoAdEnded() {

            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                isRewardedIron = true;
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {

            }
        });
    }

    /**
     * Opens the color dialog at the last picked color, starting from default_colorpicker. OK saves
     * the color, paints the background and the picker button, commits reset_color and clears
     * resetBackground, then calls onBackPressed; since color mode is still marked, that takes the
     * rollback path, which now restores the color just picked and leaves color mode.
     */
    public void openColorPicker(){
        AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(this, defaultColor,
                supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                defaultColor = color;
                // setPaintColor saves pure black as near-black but returns the original color, so
                // the background gets the exact picked color.
                llBackground.setBackgroundColor( myView1.setPaintColor( defaultColor ) );
                btn_color_picker.setBackgroundColor(color);
                reset_color = color;
                resetBackground = null;
                showTopButtons();
                hideColorPicker();
                onBackPressed();
            }
        });
        colorPicker.show();
    }

    @Override
    public
    void onStartTrackingTouch ( SeekBar seekBar )
    {

    }

    @Override
    public
    void onStopTrackingTouch ( SeekBar seekBar )
    {

    }
}
