/*
 * Loads one photo from a file path in the launching intent, shows it in the editor view and
 * applies rotation, rounding, filters, overlays, adjustments, crops, splash, blur and added photos
 * to it. Committed results are appended to the static list MySingleton.photoEditorBitmaps. An
 * indexOfPicture of -1 means the newest entry is current; undo moves it back to older entries and
 * redo moves it forward again. Most tools first push a copy of the shown image while
 * MySingleton.isFirstTry is set, so cancel can drop that copy. The next button saves a temporary
 * file and, after any interstitial, opens the choose screen.
 */
package com.dratato.photoeditor.neweditor.main.activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.dratato.MySingleton;
import com.dratato.ZoomLayoutPhotoEditor;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.neweditor.editor.featuresfoto.crop.CropDialogFragment;
import com.dratato.photoeditor.neweditor.editor.featuresfoto.draw.ColorAdapter;
import com.dratato.photoeditor.neweditor.editor.featuresfoto.splash.SplashDialog;
import com.dratato.photoeditor.neweditor.editor.filterscolor.DegreeSeekBar;
import com.dratato.photoeditor.neweditor.editor.filterscolor.FilterListener;
import com.dratato.photoeditor.neweditor.insta.InstaDialog;
import com.dratato.photoeditor.neweditor.main.BaseActivity;
import com.dratato.photoeditor.neweditor.main.adapter.AdjustTools;
import com.dratato.photoeditor.neweditor.main.adapter.EditingToolsAdapter;
import com.dratato.photoeditor.neweditor.main.adapter.ToolType;
import com.dratato.photoeditor.neweditor.uielements.PhotoSortrView;
import com.dratato.photoeditor.neweditor.util.AppConstants;
import com.dratato.photoeditor.neweditor.view.OnPhotoEditorListener;
import com.dratato.photoeditor.neweditor.view.PhotoEditor;
import com.dratato.photoeditor.neweditor.view.PhotoEditorView;
import com.dratato.photoeditor.util.Global;
import com.google.android.gms.ads.InterstitialAd;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.wysaid.nativePort.CGENativeLibrary;
import android.graphics.Typeface;
import android.widget.Toast;
import com.dratato.photoeditor.neweditor.editor.sticker.Sticker;
import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import androidx.annotation.NonNull;
import com.dratato.photoeditor.neweditor.helper.BitmapHelper;
import com.dratato.photoeditor.neweditor.view.ViewType;
import yuku.ambilwarna.AmbilWarnaDialog;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import com.dratato.photoeditor.activities.CroppingFreehandActivity;
import com.dratato.photoeditor.activities.CroppingShapeshiftingActivity;
import com.dratato.photoeditor.neweditor.editor.featuresfoto.ColorSplashDialog;
import com.dratato.photoeditor.neweditor.editor.filterscolor.FilterUtils;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import java.io.FileNotFoundException;
import android.app.Dialog;
import android.view.Window;
import com.dratato.photoeditor.activities.ChooseActivity;
import com.dratato.photoeditor.activities.ChooseEditorActivity;
import com.dratato.photoeditor.util.CheckIfSubscribed;
import com.ironsource.mediationsdk.IronSource;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import androidx.exifinterface.media.ExifInterface;
import com.dratato.photoeditor.neweditor.editor.filterscolor.FilterViewAdapter;
import com.dratato.photoeditor.neweditor.util.FileUtils;
import com.dratato.photoeditor.neweditor.util.SystemUtil;
import com.dratato.photoeditor.neweditor.view.OnSaveBitmap;
import com.dratato.photoeditor.util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import java.io.File;
import java.util.Arrays;

/**
 * Editor screen that wires the photo editor view, tool panels, seek bars and undo/redo buttons,
 * and receives callbacks from the crop, splash and insta dialogs and from the tool, adjust and
 * filter lists.
 *
 * Hosts the photo editor screen; it receives editor, crop, splash, tool and filter callbacks, so
 * these interface methods are driven by those components rather than called here.
 *
 * Main editing screen. It dispatches tool picks, keeps the bitmap history in MySingleton in step,
 * and receives results from the crop, insta, splash and filter callbacks it implements.
 *
 * Editor screen that switches between tool panels. currentMode records the open panel, and okClick
 * uses it to decide what confirming commits.
 *
 * Editing screen for a single photo. It hosts the tool lists and the shared SeekBar that each
 * adjustment rebinds with its own range, default and listener.
 *
 * Editor screen: opens each adjustment tool on one shared SeekBar and re-renders the preview from
 * an unmodified source bitmap on every change.
 *
 * Editing screen for a single photo. It implements the listener interfaces of its dialogs,
 * adapters and the editor view, so all of them report back to this activity.
 */
public class EditImageActivity extends BaseActivity implements OnPhotoEditorListener,
        View.OnClickListener,  CropDialogFragment.OnCropPhoto, InstaDialog.InstaSaveListener, SplashDialog.SplashDialogListener,
        EditingToolsAdapter.OnItemSelected, AdjustTools.OnItemSelected, FilterListener {
    /**
     * Log tag. The editor listener callbacks further down write the same literal instead of using
     * this constant.
     */
    private static final String TAG = "testTag";
    /**
     * Built in onCreate around mPhotoEditorView and given this activity as its
     * OnPhotoEditorListener. It applies filter effects, switches brush modes and runs brush undo
     * and redo, none of which touch the bitmap history in MySingleton.
     */
    private PhotoEditor mPhotoEditor;
    /**
     * Holds the photos added with the add-photo tool. onActivityResult loads each picked image
     * into it, and okClick and cancelClick unload them again once the add-photo panel closes.
     */
    private PhotoSortrView pSortView;
    private ConstraintLayout mRootView;
    /**
     * Set near the end of onCreate and returned by getInstance. It stays null until the first
     * onCreate reaches that point, and afterwards refers to the most recently created editor.
     */
    private static EditImageActivity instance;

    private RecyclerView mRvTools;
    private RecyclerView mRvOverlays;
    private DegreeSeekBar adjustSeekBar;
    private RecyclerView mColorBush;
    private RecyclerView mMagicBrush;
    private TextView brush;
    private TextView brushBlur;
    private TextView magicBrush;
    private ConstraintLayout undoRedoOptionsMenu;
    private ImageView compareOverlay;

    /**
     * Created during field initialisation with this activity as its selection listener, so taps in
     * the main tool list arrive in onToolSelected.
     */
    private EditingToolsAdapter mEditingToolsAdapter = new EditingToolsAdapter(this);

    /**
     * Feeds rvAdjustTools. The only method here that can take its picks is onToolSelected, where
     * the adjustment sub-tools are the cases from 23 to 32.
     */
    private AdjustTools mAdjustToolsAdapter = new AdjustTools(this);

    private RecyclerView rvAdjustTools;
    private TextView seekBar_text;
    private TextView seekBar_val;
    private TextView seekBarGlow_value;
    private TextView seekBar_value;
    private TextView textTitle;
    private ConstraintLayout adjustLayout;
    private ConstraintLayout filterLayout;
    private ConstraintLayout textLayout;
    private ConstraintLayout stickerLayout;
    private ConstraintLayout brushLayout;
    ConstraintLayout overlayOptionMenu;

    /**
     * Set to true whenever an adjustment sub-tool opens, and cleared when the adjust list itself
     * is confirmed. Together with adjustSubOptionsConfirm, it makes the listeners render from
     * tempBitmap.
     */
    private boolean adjustSubOptions = false;
    /**
     * Set to true by okClick after a sub-adjustment or glow is confirmed, which is also when
     * tempBitmap receives that result. Cancelling a sub-tool or leaving the adjust panel clears
     * it.
     */
    private boolean adjustSubOptionsConfirm = false;
    private ConstraintLayout linearSeekBar;
    private ConstraintLayout linearSeekBarGlow;
    private ImageView erase;
    private SeekBar eraseSize;
    private SeekBar brushSize;
    private ConstraintLayout linearFilters;
    private LinearLayout allFilters;
    private LinearLayout allGlowColors;
    private SeekBar seekBar;
    private SeekBar seekBarGlow;
    private RelativeLayout mainLayoutTextWrapper;
    /**
     * Its progress is divided by 100 to give the GL filter intensity, so 100 is full strength and
     * 50 is half. onFilterSelected puts it back to 100 for every newly picked effect.
     */
    private SeekBar filterIntensity;
    private SeekBar stickerAlpha;
    private SeekBar overlayIntensity;
    /**
     * A copy of the shown image, taken at the start of every okClick and by the crop, insta,
     * splash, overlay and load callbacks. cancelClick restores the round and adjustment previews
     * from this copy.
     */
    private Bitmap bitmap;
    /**
     * Working copy for the orientation panel. Each rotate or flip replaces it with a transformed
     * copy, so the steps add up until okClick commits what is shown or cancelClick restores temp.
     */
    private Bitmap orientationBitmap;
    PhotoEditorView mPhotoEditorView;
    private ZoomLayoutPhotoEditor zoomLayout;
    private ImageView fitImageButton;

    private TextView fitText;
    private ConstraintLayout overlayLayout;
    /**
     * Preview thumbnails for the overlay list. LoadOverlayBitmap refills it before building the
     * adapter, and the OVERLAY branch of onBackPressed clears it.
     */
    private List<Bitmap> lstBitmapWithOverlay = new ArrayList<>();
    LinearLayout activitylayout;

    Context context;
    /**
     * NONE means the main tool list is showing. onBackPressed and cancelClick also branch on this
     * value. goBack sets it to null just before finishing.
     */
    private ToolType currentMode = ToolType.NONE;
    /**
     * One timestamp is shared by all sliders, so switching tools within 400 ms of the last render
     * can skip the first tick of the new slider.
     */
    // Time of the last preview render, used to throttle updates while dragging
    private long mLastTime = 0L;
    /**
     * These are the brush undo and redo icons, hidden by initViews and toggled together with the
     * brush toolbar. The bitmap-history buttons are peUndo and peRedo.
     */
    private ImageView undo;
    private ImageView redo;
    protected SharedPreferences prefs;
    /**
     * Starts with 22 empty slots, but onCreate replaces it with the valueColors resource array.
     * The array's length decides how many glow colour buttons are built.
     */
    private int[] colorValues = new int[22];
    /**
     * It is also overwritten by every confirmed pick in the glow colour dialog, so the next dialog
     * opens on the colour last chosen.
     */
    int defaultColorEditor;//Let's set the color you want selected when the dialog is opened.
    private ConstraintLayout linearGlow;
    private ImageButton okEditMode;
    private ImageButton exitEditMode;
    private ToggleButton btnInnerGlowColorMenu;
    private RelativeLayout loadingView;
    private ImageButton cancelEditMode;
    /**
     * The colour passed to BitmapHelper.setInnerGlow. onCreate starts it at default_colorpicker,
     * and the swatch buttons or the picker dialog replace it.
     */
    private int innerGlowColor = 0;
    ImageButton inner_color_picker;
    ImageView pippeteText;
    ImageView pippetePaint;
    ImageView pippeteGlow;
    /**
     * History buttons. Their listeners in initViews move MySingleton.indexOfPicture through
     * photoEditorBitmaps and show the entry it lands on.
     */
    private ImageView peUndo;
    private ImageView peRedo;
    private ImageView loading;

    RelativeLayout arrow_right;
    RelativeLayout arrow_left;
    RelativeLayout arrow_right_adjust;
    RelativeLayout arrow_left_adjust;

    /**
     * Two interstitials on the same ad unit. When closed, the back one ends in goBack and the next
     * one in goNext, and each reloads itself first.
     */
    private InterstitialAd interstitialAdsBack;
    private InterstitialAd interstitialAdsNext;
    Global m_global;

    private ImageButton saveBitmap;
    private ImageButton cancelOverlay;
    private ImageButton saveOverlay;
    private ImageButton cancelSplash;
    private ImageButton saveSplash;
    public static RelativeLayout selectedLayout;
    public static ImageView selectedImageView;
    private ConstraintLayout saveControl;
    Global global;
    boolean isEditor;
    ImageView deletePhoto;
    ImageView addPhoto;
    LinearLayout headerLayout;
    LinearLayout linearAddPhoto;
    LinearLayout linearOrientation;
    RelativeLayout wrapPhotoView;
    String picturePath;
    /**
     * Preferences file "skin", whose "color" entry chooses the background and header drawables
     * applied by setSkin.
     */
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    private String skinColorApp;

    private static final int TIME_BETWEEN_TASKS = 400;

    private static long PERIOD = 1000L;
    private static long PERIOD_BEAUTY = 1000L;
    /**
     * A copy taken when the orientation or filter panel opens. Cancelling either panel shows this
     * copy again, and filter thumbnails apply their colour matrix to it, not to the shown image.
     */
    private Bitmap temp;
    /**
     * Holds the result of the last confirmed sub-adjustment or glow while the adjust panel is
     * open. Entering ADJUST resets it to null. Every adjustment listener prefers it over the
     * history list, so confirmed steps build on each other.
     */
    private Bitmap tempBitmap = null;
    private static final float PROGRESS_TO_PIXELIZATION_FACTOR = 100000.0f;

    boolean supportsAlpha = true;//If you want transparency available.
    /**
     * Counts the photos added over the life of this activity. okClick and cancelClick call
     * unloadImages on pSortView that many times when the add-photo panel closes.
     */
    int counter = 0;
    /**
     * brojac goes up as each load is started, so the limit check counts loads still pending as
     * well as images already delivered.
     */
    int brojac = 0;
    boolean isNext = false;
    /**
     * Set by nextBtnClicked. The shared IronSource close callback checks it before backPressed to
     * decide whether to continue with goNext.
     */
    boolean nextPressed = false;
    /**
     * Set when the exit dialog is confirmed. onInterstitialAdClosed reads it only if nextPressed
     * is false, and then calls goBack.
     */
    boolean backPressed = false;
    /**
     * One flag per skin. setSkin sets the flag of the skin it applies to false, and the rest keep
     * their default of true.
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

    private static long back_pressed_time_dialog;
    private static long back_pressed_time;

    // Hides the filtered GL surface while pressed so the original image shows through
    View.OnTouchListener onCompareTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only ACTION_DOWN and ACTION_UP change anything here. Moves and any other action fall
            // into the first return and are consumed without effect.
            int action = event.getAction();
            // Returning true for the down event keeps the rest of the gesture coming to this
            // listener. Up returns false after the GL surface has been made fully visible again.
            if (action != MotionEvent.ACTION_DOWN) {
                if (action != MotionEvent.ACTION_UP) {
                    return true;
                }
                mPhotoEditorView.getGLSurfaceView().setAlpha(1.0f);
                return false;
            }
            mPhotoEditorView.getGLSurfaceView().setAlpha(0.0f);
            return true;
        }
    };

    // Loads filter resources for the native library from the app's assets
    public CGENativeLibrary.LoadImageCallback mLoadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            // The requested name is opened as a path inside the APK assets. onCreate registers
            // this callback with CGENativeLibrary right after the views are initialised.
            AssetManager assets = getAssets();
            InputStream stream;
            try {
                stream = assets.open(name);
            } catch (IOException e) {
                // If the asset is missing, this returns null instead of throwing.
                return null;
            }
            // decodeStream gives null for data it cannot decode, and that null is returned
            // unchanged.
            Bitmap result = BitmapFactory.decodeStream(stream);
            try {
                stream.close();
            } catch (IOException ignored) {
            }
            return result;
        }

        @Override
        public void loadImageOK(Bitmap bitmap, Object arg) {
            // The bitmap handed back here is recycled and its pixel memory freed, so nothing may
            // use it after this callback.
            bitmap.recycle();
        }
    };

    /**
     * Returns the activity stored by onCreate, or null if no editor has reached that point yet.
     */
    public static EditImageActivity getInstance() {
        return instance;
    }

    /**
     * Never added to a layout. It exists so the glow colour dialog can call setPaintColor, which
     * also writes the colour to prefs.
     */
    private MyView myView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // global and m_global hold the same application object. If the application class is not
        // Global, this cast throws ClassCastException.
        global = (Global) getApplicationContext();

        m_global = (Global) getApplicationContext();

        // Ads are set up before the layout exists. loadAds also installs the close listeners that
        // continue with goNext or goBack once an interstitial is dismissed.
        initAds();
        loadAds();


        // MAKE FULL SCREEN
        makeFullScreen();

        setContentView(R.layout.activity_edit_image);

        initViews();

        // Image resources the native filter library asks for are served by mLoadImageCallback from
        // the APK assets.
        CGENativeLibrary.setLoadImageCallback(mLoadImageCallback, null);

        // Below API 26, the window is told not to resize or pan when the soft keyboard appears.
        if(Build.VERSION.SDK_INT < 26) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

        // The skin defaults to "default" when no color was stored.
        colorChoice = getSharedPreferences("skin",MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        skinColorApp = colorChoice.getString("color", "default");

        // The flag lives in AppConstants and outlives this activity. Setting it again makes the
        // first check of the glow toggle build the colour buttons inside this activity's
        // allGlowColors.
        AppConstants.FIRST_TIME_GLOW = true;
        seekBar = findViewById(R.id.seekBar);

        // The glow swatches come from this resource array, one button per entry.
        colorValues = getResources().getIntArray(R.array.valueColors);
        inner_color_picker = findViewById(R.id.color_picker_glow);
        myView = new MyView(this);

        // MyView.setPaintColor stores the chosen glow colour in this preferences file under
        // "SelectedColor".
        prefs = getSharedPreferences(getString(R.string.app_shared_prefs), MODE_PRIVATE);

        defaultColorEditor = getColor(R.color.default_colorpicker);

        innerGlowColor = getColor(R.color.default_colorpicker);

        // Each RecyclerView gets its own horizontal LinearLayoutManager, because one layout
        // manager cannot be attached to two RecyclerViews at once.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvTools.setLayoutManager(layoutManager);
        mRvTools.setAdapter(mEditingToolsAdapter);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvAdjustTools.setLayoutManager(layoutManager2);
        rvAdjustTools.setAdapter(mAdjustToolsAdapter);

        LinearLayoutManager layoutManager3 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // The overlay list gets its adapter only later, in LoadOverlayBitmap.onPostExecute, once
        // the previews are built.
        mRvOverlays.setLayoutManager(layoutManager3);
        mRvOverlays.setHasFixedSize(true);

        LinearLayoutManager layoutManager4 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mColorBush.setLayoutManager(layoutManager4);
        mColorBush.setHasFixedSize(true);

        mPhotoEditor = new PhotoEditor.Builder(this, mPhotoEditorView)
                .setPinchTextScalable(true) // set flag to make text scalable when pinch
                .build();

       pSortView = findViewById(R.id.photoSorterView);

        // All four header buttons share one dispatcher keyed by view id, and the four orientation
        // buttons share another.
        initializeHeaderMenu(createHeaderMenuClickListener());
        initializeOrientationMenu(createOrientationOptionMenuClickListener());
        initializeInnerGlowOptionMenu();

        mPhotoEditor.setOnPhotoEditorListener(this);

        // Brush controls start hidden.
        toogleDrawBottomToolbar(false);

        // Panels are made transparent before they are moved, so the slide down to their parked
        // position below is not seen.
        brushLayout.setAlpha(0.0f);
        adjustLayout.setAlpha(0.0f);
        filterLayout.setAlpha(0.0f);

        stickerLayout.setAlpha(0.0f);
        textLayout.setAlpha(0.0f);

        linearOrientation.setAlpha(0.0f);
        linearSeekBar.setAlpha(0.0f);
        linearFilters.setAlpha(0.0f);
        linearSeekBarGlow.setAlpha(0.0f);
        linearGlow.setAlpha(0.0f);
        rvAdjustTools.setAlpha(0.0f);
        linearAddPhoto.setAlpha(0.0f);
        overlayOptionMenu.setAlpha(0.0f);

        // Posting waits until layout has run. slideDown moves each view by getHeight, which is
        // still 0 before the first layout, so calling it directly would move nothing.
        findViewById(R.id.activitylayout).post(() -> {
            slideDown(brushLayout);
            slideDown(adjustLayout);
            slideDown(filterLayout);
            slideDown(stickerLayout);
            slideDown(textLayout);
            slideDown(linearOrientation);
            slideDown(linearSeekBar);
            slideDown(linearFilters);
            slideDown(linearSeekBarGlow);
            slideDown(linearGlow);
            slideDown(rvAdjustTools);
            slideDown(linearAddPhoto);

            slideDown(overlayOptionMenu);
        });

        // One second later, long after the default 300 ms slides above have finished, the parked
        // panels become opaque again. They stay out of place until slideUp brings one back.
        new Handler().postDelayed(() -> {
            brushLayout.setAlpha(1.0f);
            adjustLayout.setAlpha(1.0f);
            filterLayout.setAlpha(1.0f);
            stickerLayout.setAlpha(1.0f);
            textLayout.setAlpha(1.0f);
            linearOrientation.setAlpha(1.0f);
            linearSeekBar.setAlpha(1.0f);
            linearFilters.setAlpha(1.0f);
            linearSeekBarGlow.setAlpha(1.0f);
            linearGlow.setAlpha(1.0f);
            rvAdjustTools.setAlpha(1.0f);
            linearAddPhoto.setAlpha(1.0f);
            overlayOptionMenu.setAlpha(1.0f);
        }, 1000);



        // instance is published only after the views, adapters and editor exist.
        instance = this;
        setSkin(skinColorApp);


        // Restores the zoom scale and offset saved in MySingleton, so the photo reappears at the
        // zoom the user left it at.
        setZoomOn();

        // SELECTED_PHOTOS must hold a plain file path. If the intent carries no extras, getExtras
        // returns null and the next call throws.
        Bundle b = getIntent().getExtras();

        // Decoding, downscaling and EXIF rotation run off the UI thread, and the result is shown
        // in onPostExecute.
        OnLoadBitmapFromUri task = new OnLoadBitmapFromUri();
        task.execute(b.getString("SELECTED_PHOTOS"));


        new Handler(Looper.getMainLooper());
    }

    /**
     * Called when a tool opens. It hides the fit button and copies the zoom layout's scale and
     * offsets into MySingleton so setZoomOn can restore them. The child's current transform is
     * left as it is.
     */
    private void setZoomOff() {
        fitImageButton.setVisibility(View.GONE);
        fitText.setVisibility(View.GONE);

        MySingleton.zoomOffPhotoEditor = true;
        MySingleton.zoomScale = zoomLayout.scale;
        MySingleton.zoomScaleDy = zoomLayout.dy;
        MySingleton.zoomScaleDx = zoomLayout.dx;
    }

    /**
     * Called when a tool closes. It writes the saved scale and offsets back into the zoom layout's
     * own fields and onto its first child, so zoom gestures continue from the restored state.
     */
    private void setZoomOn() {
        fitImageButton.setVisibility(View.VISIBLE);
        fitText.setVisibility(View.VISIBLE);
        MySingleton.zoomOffPhotoEditor = false;

        // The zoom layout must already have a child at index 0, because it is transformed directly
        // below.
        View child = zoomLayout.getChildAt(0);

        zoomLayout.scale = MySingleton.zoomScale;
        zoomLayout.dx = MySingleton.zoomScaleDx;
        zoomLayout.dy = MySingleton.zoomScaleDy;

        child.setScaleX(zoomLayout.scale);
        child.setScaleY(zoomLayout.scale);
        child.setTranslationX(zoomLayout.dx);
        child.setTranslationY(zoomLayout.dy);
    }

    /**
     * true shows and false hides all six brush controls together. There is no state in which only
     * some of them are visible.
     */
    private void toogleDrawBottomToolbar(boolean state) {
        int visible = View.GONE;

        if (state) visible = View.VISIBLE;

        brush.setVisibility(visible);
        magicBrush.setVisibility(visible);
        brushBlur.setVisibility(visible);
        erase.setVisibility(visible);
        undo.setVisibility(visible);
        redo.setVisibility(visible);
    }

    /**
     * Switches the brush panel to the blur brush. It shows the size bar and the colour list, hides
     * the erase size bar and the magic-brush list, highlights the blur tab and resets the brush
     * size to 20.
     */
    private void showColorBlurBrush() {
        brushSize.setVisibility(View.VISIBLE);


        mColorBush.setVisibility(View.VISIBLE);
        // Precondition: mColorBush must already hold a ColorAdapter, because the cast and the
        // calls below rely on it.
        ColorAdapter colorAdapter = (ColorAdapter) mColorBush.getAdapter();
        // Selecting index 0 and scrolling to the start puts the colour list back to its first
        // entry each time the blur brush is chosen.
        colorAdapter.setSelectedColorIndex(0);
        mColorBush.scrollToPosition(0);
        colorAdapter.notifyDataSetChanged();

        eraseSize.setVisibility(View.GONE);

        mMagicBrush.setVisibility(View.GONE);
        erase.setImageResource(R.drawable.erase);

        magicBrush.setBackgroundResource(0);
        magicBrush.setTextColor(getResources().getColor(R.color.text_color_edit));

        brush.setBackgroundResource(0);
        brush.setTextColor(getResources().getColor(R.color.text_color_edit));

        brushBlur.setBackground(getResources().getDrawable(R.drawable.border_bottom));
        brushBlur.setTextColor(getResources().getColor(R.color.colorAccent));

        // blur brush mode
        mPhotoEditor.setBrushMode(2);
        mPhotoEditor.setBrushDrawingMode(true);
        brushSize.setProgress(20);


    }


    /**
     * Looks up every view and wires the listeners that do not depend on the open tool. onCreate
     * relies on this running directly after setContentView.
     */
    private void initViews() {
        mPhotoEditorView = findViewById(R.id.photoEditorView);
        // INVISIBLE keeps the editor's layout space while hiding it, unlike GONE.
        mPhotoEditorView.setVisibility(View.INVISIBLE);
        mRvTools = findViewById(R.id.rvConstraintTools);
        mRvOverlays = findViewById(R.id.rvOverlayView);
        mRootView = findViewById(R.id.rootView);
        rvAdjustTools = findViewById(R.id.rvAdjustTools);
        filterLayout = findViewById(R.id.filterLayout);
        overlayLayout = findViewById(R.id.overlayLayout);
        adjustLayout = findViewById(R.id.adjustLayout);
        stickerLayout = findViewById(R.id.stickerLayout);
        textLayout = findViewById(R.id.textControl);
        filterIntensity = findViewById(R.id.filterIntensity);
        overlayIntensity = findViewById(R.id.overlayIntensity);
        stickerAlpha = findViewById(R.id.stickerAlpha);
        stickerAlpha.setVisibility(View.GONE);
        brushLayout = findViewById(R.id.brushLayout);
        mColorBush = findViewById(R.id.rvColorBush);
        mMagicBrush = findViewById(R.id.rvMagicBush);
        allGlowColors = findViewById(R.id.all_glow_colors);
        wrapPhotoView = findViewById(R.id.wrap_photo_view);
        brush = findViewById(R.id.draw);
        magicBrush = findViewById(R.id.brush_magic);
        erase = findViewById(R.id.erase);
        undo = findViewById(R.id.undo);
        // Brush undo and redo start hidden. Only toogleDrawBottomToolbar(true) shows them again.
        undo.setVisibility(View.GONE);
        redo = findViewById(R.id.redo);
        redo.setVisibility(View.GONE);
        brushBlur = findViewById(R.id.brush_blur);
        brushSize = findViewById(R.id.brushSize);
        eraseSize = findViewById(R.id.eraseSize);
        loadingView = findViewById(R.id.loadingView);
        // Keeps the loading overlay drawn above its sibling views, so the spinner covers the
        // editor while it shows.
        loadingView.bringToFront();
        allFilters = findViewById(R.id.all_filters);
        fitImageButton = findViewById(R.id.fitImageButton);
        fitText = findViewById(R.id.fitText);
        zoomLayout = findViewById(R.id.zoomLayout);

        peUndo = findViewById(R.id.peUndo);
        peRedo = findViewById(R.id.peRedo);
        undoRedoOptionsMenu = findViewById(R.id.undoRedoOptionsMenu);

        peUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step back through the stored editor bitmaps
                if(MySingleton.photoEditorBitmaps.size()>1) {
                    if (MySingleton.indexOfPicture == 0) {
                        Toast.makeText(context, R.string.no_more_undo, Toast.LENGTH_SHORT).show();
                    } else  {
                        // The target is counted back from the end using brojKlika, the number of
                        // undo steps since the last commit. With 5 entries, the first undo
                        // (brojKlika 0) shows index 5-2-0 = 3 and the second shows index 2.
                        MySingleton.indexOfPicture = MySingleton.photoEditorBitmaps.size() - 2 - MySingleton.brojKlika;
                        mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                        // Incremented so that the next undo lands one entry earlier.
                        MySingleton.brojKlika++;
                    }
                } else {
                    Toast.makeText(context, R.string.no_more_undo, Toast.LENGTH_SHORT).show();
                }
            }
        });

        peRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step forward through the stored editor bitmaps
                if (MySingleton.indexOfPicture == -1) {
                    Toast.makeText(context, R.string.no_more_redo, Toast.LENGTH_SHORT).show();
                }
                else if(MySingleton.indexOfPicture < MySingleton.photoEditorBitmaps.size()-1) {
                    MySingleton.indexOfPicture += 1;
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                    MySingleton.brojKlika--;
                } else {
                    Toast.makeText(context, R.string.no_more_redo, Toast.LENGTH_SHORT).show();
                }
            }
        });


        saveBitmap = findViewById(R.id.save);

        saveControl = findViewById(R.id.saveControl);
        linearOrientation = findViewById(R.id.linear_orientation);
        exitEditMode = findViewById(R.id.exitEditMode);
        okEditMode = findViewById(R.id.okEditMode);
        cancelEditMode = findViewById(R.id.cancelEditMode);
        linearSeekBar = findViewById(R.id.linear_seek_bar);
        linearSeekBarGlow = findViewById(R.id.linear_seek_bar_glow);
        seekBar_text = findViewById(R.id.seekBar_text);
        seekBar_value = findViewById(R.id.seekBar_value);
        seekBarGlow_value = findViewById(R.id.seekBarGlow_value);
        seekBar_val = findViewById(R.id.seekBar_val);
        linearFilters = findViewById(R.id.linear_filters);
        linearGlow = findViewById(R.id.linear_glow_color);
        seekBarGlow = findViewById(R.id.seekBar_glow);

        saveOverlay = findViewById(R.id.saveOverlay);
        cancelOverlay = findViewById(R.id.cancelOverlay);
        // The overlay confirm and cancel buttons are handled by this activity's onClick switch.
        saveOverlay.setOnClickListener(this);
        cancelOverlay.setOnClickListener(this);

        saveSplash = findViewById(R.id.saveSplash);
        cancelSplash = findViewById(R.id.cancelSplash);

        linearAddPhoto = findViewById(R.id.linear_add_photo);

        addPhoto = findViewById(R.id.inline_add_photo);
        deletePhoto = findViewById(R.id.inline_delete_photo);

        overlayOptionMenu = findViewById(R.id.overlayOptionMenu);

        activitylayout = findViewById(R.id.activitylayout);
        headerLayout = findViewById(R.id.photoEditor_header);
        loading = findViewById(R.id.loading_splash);
        arrow_left = findViewById(R.id.arrow_left);
        arrow_right = findViewById(R.id.arrow_right);
        arrow_right_adjust = findViewById(R.id.arrow_right_adjust);
        arrow_left_adjust = findViewById(R.id.arrow_left_adjust);

        textTitle = findViewById(R.id.title);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(typeface);

        // initializeHeaderMenu later replaces this listener with the header dispatcher, which also
        // calls cancelClick for this id.
        cancelEditMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelClick();
            }
        });
        compareOverlay = findViewById(R.id.compareOverlay);
        // The compare button appears only with the overlay panel. LoadOverlayBitmap shows it, and
        // confirming or leaving the panel hides it again.
        compareOverlay.setOnTouchListener(onCompareTouchListener);
        compareOverlay.setVisibility(View.GONE);


        // This would call the base back handling directly and skip the exit dialog.
        // initializeHeaderMenu replaces this listener with one that calls onBackPressed instead.
        findViewById(R.id.exitEditMode).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EditImageActivity.super.onBackPressed();
            }
        });
        brushBlur.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showColorBlurBrush();
            }
        });
        fitImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Fit resets the zoomed child to scale 1 with no offset. MySingleton keeps its
                // previous values until setZoomOff next copies them.
                View childAt = EditImageActivity.this.zoomLayout.getChildAt(0);
                EditImageActivity.this.zoomLayout.scale = 1.0f;
                EditImageActivity.this.zoomLayout.dx = 0.0f;
                EditImageActivity.this.zoomLayout.dy = 0.0f;
                childAt.setScaleX(EditImageActivity.this.zoomLayout.scale);
                childAt.setScaleY(EditImageActivity.this.zoomLayout.scale);
                childAt.setTranslationX(EditImageActivity.this.zoomLayout.dx);
                childAt.setTranslationY(EditImageActivity.this.zoomLayout.dy);
            }
        });

        // Every change sets the current sticker's alpha to the raw progress. With no sticker being
        // handled, nothing happens.
        stickerAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Sticker currentSticker = mPhotoEditorView.getCurrentSticker();
                if (currentSticker != null) {
                    currentSticker.setAlpha(progress);
                }
            }
        });
        filterIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 70 gives an intensity of 0.7.
                mPhotoEditorView.setFilterIntensity(((float) progress) / 100.0f);
            }
        });
        overlayIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Drives the same GL filter intensity as filterIntensity, and also shows the raw
                // progress in seekBar_val.
                mPhotoEditorView.setFilterIntensity(((float) progress) / 100.0f);
                seekBar_val.setText(String.valueOf(progress));
            }
        });
    }


    /**
     * Applies the background and header drawables for a skin name. The title text is black for
     * yellow and cyan and white for every other skin.
     */
    public void setSkin(String skinColor){
        switch (skinColor) {
            case "orange":
                this.orangeSwitch = false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_6);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_6);
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                break;
            case "purple":this.purpleSwitch=false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_9);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_9);
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":this.yellowSwitch=false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_5);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_5);
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "red":this.redSwitch=false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_7);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_7);
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "blue":this.blueSwitch=false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_2);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_2);
                headerLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan": this.cyanSwitch=false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_3);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_3);
                headerLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "pink":this.pinkSwitch=false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_8);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_8);
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":this.blackSwitch=false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_10);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_10);
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "green":this.greenSwitch=false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2_4);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2_4);
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            // An explicit "default" and any unrecognised name share the default drawables, so an
            // unknown stored value still gives a complete look.
            case "default":
            default:
                this.defaultSwitch=false;
                activitylayout.setBackgroundResource(R.drawable.app_bg_2);
                wrapPhotoView.setBackgroundResource(R.drawable.app_bg_2);
                headerLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.white));
        }
    }

/**
 * Looks the header buttons up again and gives all four the same listener. This replaces the
 * listeners that initViews put on cancelEditMode and exitEditMode.
 */
private void initializeHeaderMenu(View.OnClickListener onClickListener) {
        okEditMode = findViewById(R.id.okEditMode);
        cancelEditMode = findViewById(R.id.cancelEditMode);
        saveBitmap = findViewById(R.id.save);
        // The save button shows the next icon, because pressing it leaves for the following screen
        // after saving.
        saveBitmap.setImageResource(R.drawable.next_selector);
        exitEditMode = findViewById(R.id.exitEditMode);

        okEditMode.setOnClickListener(onClickListener);
        cancelEditMode.setOnClickListener(onClickListener);
        saveBitmap.setOnClickListener(onClickListener);
        exitEditMode.setOnClickListener(onClickListener);
    }

    /**
     * One listener for the four header buttons, dispatching on view id. Any other id falls through
     * and does nothing.
     */
    private View.OnClickListener createHeaderMenuClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = view.getId();
                if (i == R.id.okEditMode) {
                    okClick();
                    return;
                }
                if (i == R.id.cancelEditMode) {
                    cancelClick();
                    return;
                }
                if (i == R.id.save) {
                    // Records the current bitmap in MySingleton.bitmapPhoto, then resets the saved
                    // zoom to scale 1 with no offset before leaving.
                    MySingleton.bitmapPhoto.add(mPhotoEditorView.getCurrentBitmap());
                    MySingleton.zoomOffPhotoEditor = true;
                    MySingleton.zoomScale=1f;
                    MySingleton.zoomScaleDy=0f;
                    MySingleton.zoomScaleDx=0f;


                    Log.d("PhotoEditorState", "Cuvaj sliku choose mode");
                    // Save writes the bitmap to a temporary file in the background. Its
                    // onPostExecute then continues through nextBtnClicked, which may show an ad
                    // first.
                    new Save().execute(mPhotoEditorView.getCurrentBitmap());


                    return;
                }
                if (i == R.id.exitEditMode) {
                    onBackPressed();
                    return;
                }
            }
        };
    }

    private void initializeOrientationMenu(View.OnClickListener onClickListener) {
        findViewById(R.id.right_rotation).setOnClickListener(onClickListener);
        findViewById(R.id.left_rotation).setOnClickListener(onClickListener);
        findViewById(R.id.flip_horizontal).setOnClickListener(onClickListener);
        findViewById(R.id.flip_vertical).setOnClickListener(onClickListener);
    }

    /**
     * Precondition: onOrientationClick has already set orientationBitmap, because every branch
     * transforms that bitmap.
     */
    private View.OnClickListener createOrientationOptionMenuClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = view.getId();
                if (i == R.id.right_rotation) {
                    onRightRotationClick();
                    return;
                }
                if (i == R.id.left_rotation) {
                    onLeftRotationClick();
                    return;
                }
                if (i == R.id.flip_horizontal) {
                    onFlipHorizontalClick();
                    return;
                }
                if (i == R.id.flip_vertical) {
                    onFlipVerticalClick();
                    return;
                }
            }
        };
    }

    /**
     * The toggle shows or hides the glow colour row. The swatch buttons are built only on the
     * first check after onCreate reset FIRST_TIME_GLOW, while the picker's click listener is set
     * again on every check.
     */
    private void initializeInnerGlowOptionMenu() {

        btnInnerGlowColorMenu = findViewById(R.id.btn_inner_glow_color_menu);

        btnInnerGlowColorMenu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Looks up the same view that onCreate already stored in this field.
                inner_color_picker = findViewById(R.id.color_picker_glow);
                if (isChecked) {
                    linearGlow.setVisibility(View.VISIBLE);

                    //Poziva se samo jed put za bojenje i kordinaciju
                    if (AppConstants.FIRST_TIME_GLOW) {
                        AppConstants.FIRST_TIME_GLOW = false;
                        // One round button per colorValues entry. Each button is sized by
                        // aldutor_dimen_btn_colors and shows a disc drawn at btn_size_colors.
                        int length =  colorValues.length;
                        for (int i = 0; i < length; i++) {
                            final ImageButton btnColors = new ImageButton(EditImageActivity.this);
                            btnColors.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors), (int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors)));
                            btnColors.setBackgroundColor(Color.TRANSPARENT);
                            btnColors.setLayoutParams(new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors), (int) getResources().getDimension(R.dimen.aldutor_dimen_btn_colors)));
                            btnColors.setBackgroundColor(Color.TRANSPARENT);
                            btnColors.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            btnColors.setAdjustViewBounds(true);
                            btnColors.setImageBitmap(drawCircle(colorValues[i], (int) getResources().getDimension(R.dimen.btn_size_colors)));
                            allGlowColors.addView(btnColors);

                            // finalI captures the loop index, so each button's listener reads its
                            // own colour.
                            final int finalI = i;
                            btnColors.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The glow is always computed from the glow tool's source
                                    // bitmap, not from the currently shown image, so picking a new
                                    // colour replaces the previous glow instead of stacking on it.
                                    // The strength comes from the seek bar's current progress.
                                    innerGlowColor = colorValues[finalI];
                                    inner_color_picker.setBackgroundColor(innerGlowColor);
                                    mPhotoEditorView.setImageSource(
                                            BitmapHelper.setInnerGlow(glowSourceBitmap(), innerGlowColor, seekBarGlow.getProgress()));

                                }
                            });
                        }
                    }

                    // The full colour picker opens on defaultColorEditor, so it starts on the
                    // colour last confirmed there.
                    inner_color_picker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            AmbilWarnaDialog dialog = new AmbilWarnaDialog(context, defaultColorEditor, supportsAlpha,
                                    new AmbilWarnaDialog.OnAmbilWarnaListener() {
                                        @Override
                                        public void onOk(AmbilWarnaDialog dialog, int color) {
                                            defaultColorEditor = color;
                                            // Takes setPaintColor's return value, which is the
                                            // colour exactly as passed in. The call also saves the
                                            // colour to prefs and into MyView's paints.
                                            innerGlowColor = myView.setPaintColor(defaultColorEditor);
                                            inner_color_picker.setBackgroundColor(color);
                                            // Like the swatches, this redraws the glow from
                                            // glowSourceBitmap at the glow bar's current strength.
                                            mPhotoEditorView.setImageSource(BitmapHelper.setInnerGlow(glowSourceBitmap(), innerGlowColor, seekBarGlow.getProgress()));

                                        }

                                        @Override
                                        public void onCancel(AmbilWarnaDialog dialog) {

                                        }
                                    });
                            dialog.show();
                        }
                    });

                } else {
                    //Zatvori izabran meni
                    linearGlow.setVisibility(View.GONE);

                }
            }
        });
    }

    /**
     * Draws a white disc that fills a size-by-size bitmap, then the colour disc inset 5 pixels on
     * every side, which leaves a white ring. With size 40, the coloured disc spans 5 to 35.
     */
    private Bitmap drawCircle(int color, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(getResources().getColor(R.color.white));
        canvas.drawOval(new RectF(0, 0, size, size), paint);

        paint.setColor(color);
        canvas.drawOval(new RectF(5, 5, size - 5, size - 5), paint);
        return bitmap;
    }

    /**
     * Picks the bitmap the glow is drawn on, in the same order the adjustment listeners use. That
     * is tempBitmap after a confirmed step or whenever it exists, then the newest history entry at
     * index -1, then the entry undo or redo chose. If tempBitmap is null, the history list must
     * not be empty.
     */
    private Bitmap glowSourceBitmap() {
        if ((adjustSubOptionsConfirm && adjustSubOptions) || tempBitmap != null) {
            return tempBitmap;
        }
        if (MySingleton.indexOfPicture == -1) {
            return MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1);
        }
        return MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture);
    }

    /**
     * true blocks touches on the whole window at once and shows the spinner after 300 ms. false
     * restores touches at once and hides the spinner after 300 ms. The pause runs on a plain
     * background thread, so the calling thread is not held up.
     */
    @SuppressLint("HandlerLeak")
    public void showLoading(boolean status) {

        Animation rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        // Forces each turn of the spinner to take 3 seconds, whatever the animation resource
        // specifies.
        rotateAnimation.setDuration(3000);

        if (status) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            new Thread() {
                public void run() {
                    try {
                        sleep(300);
                    } catch (Exception e) {

                    }
                    // Visibility changes are posted to the view because views may only be touched
                    // on the UI thread.
                    loadingView.post(new Runnable() {
                        public void run() {
                            loadingView.setVisibility(View.VISIBLE);
                        }
                    });
                    loading.post(new Runnable() {
                        public void run() {
                            loading.setVisibility(View.VISIBLE);
                            loading.startAnimation(rotateAnimation);
                        }
                    });
                }
            }.start();
        } else {

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            new Thread() {
                public void run() {
                    try {
                        sleep(300);
                    } catch (Exception e) {

                        Toast.makeText(EditImageActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    loading.post(new Runnable() {
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                            loading.setVisibility(View.GONE);
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Flashes the loading overlay for about a second. It is shown after a 50 ms pause and hidden
     * 1000 ms later. Unlike showLoading(true), touches are not blocked.
     */
    @SuppressLint("HandlerLeak")
    private void startAnimation() {
        Animation rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        // Here each turn of the spinner takes one second.
        rotateAnimation.setDuration(1000);


        new Thread() {
            public void run() {
                try {
                    sleep(50);
                } catch (Exception e) {

                    Toast.makeText(EditImageActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                loadingView.post(new Runnable() {
                    public void run() {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                });
                loading.post(new Runnable() {
                    public void run() {
                        loading.setVisibility(View.VISIBLE);
                        loading.startAnimation(rotateAnimation);
                    }
                });
                try {
                    sleep(1000);
                } catch (Exception e) {


                    Toast.makeText(EditImageActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                loading.post(new Runnable() {
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                    }
                });
            }
        }.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
        Log.d("testTag", "onAddViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");

    }

    @Override
    public void onRemoveViewListener(int numberOfAddedViews) {
        Log.d("testTag", "onRemoveViewListener() called with: numberOfAddedViews = [" + numberOfAddedViews + "]");
    }

    @Override
    public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {
        Log.d("testTag", "onRemoveViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");
    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {
        Log.d("testTag", "onStartViewChangeListener() called with: viewType = [" + viewType + "]");
    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {
        Log.d("testTag", "onStopViewChangeListener() called with: viewType = [" + viewType + "]");
    }




    @Override
    public void onClick(View view) {
        switch (view.getId()) {


            case R.id.saveOverlay:
                // Capturing the overlaid GL surface runs asynchronously. The panel below closes at
                // once, and SaveFilterAsBitmap later appends the captured image to the history.
                new SaveFilterAsBitmap().execute();

                setZoomOn();
                slideDown(overlayOptionMenu);
                slideUp(mRvTools);
                slideDownSaveView();
                textTitle.setText(getString(R.string.text_photo_editor));
                compareOverlay.setVisibility(View.GONE);
                currentMode = ToolType.NONE;
                saveBitmap.setVisibility(View.VISIBLE);
                exitEditMode.setVisibility(View.VISIBLE);
                saveOverlay.setVisibility(View.GONE);
                cancelOverlay.setVisibility(View.GONE);
                undoRedoOptionsMenu.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.exitText)).setText(R.string.exit);
                ((TextView) findViewById(R.id.saveText)).setText(R.string.next_image);
                break;

            case R.id.cancelOverlay:
                // Cancel goes through onBackPressed. Its OVERLAY branch clears the effect and,
                // while MySingleton.isFirstTry is still set, drops the history entry pushed when
                // the panel opened.
                slideDownSaveView();
                onBackPressed();
                break;

            case R.id.undo:
                // Brush undo and redo are handled by PhotoEditor and do not move
                // MySingleton.indexOfPicture.
                mPhotoEditor.undoBrush();
                break;

            case R.id.redo:
                mPhotoEditor.redoBrush();
                break;

            case R.id.imgCloseFilter:
                slideDownSaveView();
                onBackPressed();
                break;


            default:
                break;
        }


    }

    @Override
    public void isPermissionGranted(boolean isGranted, String permission) {
        if (isGranted) {
            new SaveBitmapAsFile().execute();
        }
    }

    /**
     * Inserts the bitmap into the shared MediaStore images collection, titled with the current
     * time, and returns the content URI of the new row.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage returns null if the insert fails, and Uri.parse then throws.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "IMG_" + Calendar.getInstance().getTime(), null);
        return Uri.parse(path);
    }

    @Override
    public void onFilterSelected(String filterName) {
        mPhotoEditor.setFilterEffect(filterName);
        filterIntensity.setProgress(100);
        overlayIntensity.setProgress(70);
        // A SeekBar reports a change only when its value actually changes. If overlayIntensity was
        // already at 70, no callback fires, so this call makes sure the intensity is 0.7.
        if (currentMode == ToolType.OVERLAY) {
            mPhotoEditorView.getGLSurfaceView().setFilterIntensity(0.7f);

        }
    }


    @Override
    public void onToolSelected(ToolType toolType) {
        currentMode = toolType;
        // Tools are matched by the ordinal of their ToolType
        switch (toolType.ordinal()) {
            // Opens the gallery picker. The picked images come back to onActivityResult with
            // request code 1.
            case 34:
                setZoomOff();
                // A copy of the shown bitmap is pushed only while MySingleton.isFirstTry is set,
                // which the first commit clears. Cancel later removes this same entry.
                if (MySingleton.isFirstTry) {
                    MySingleton.photoEditorBitmaps.add(Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap()));
                }
                currentMode = ToolType.ADD_PHOTO;
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1);
                break;
            // Opens the adjust list in place of the main tools, hides the history buttons and the
            // fit button, and puts the header into cancel/done mode.
            case 33:
                slideDown(mRvTools);
                slideUp(rvAdjustTools);
                setZoomOff();
                undoRedoOptionsMenu.setVisibility(android.view.View.GONE);
                fitImageButton.setVisibility(android.view.View.GONE);
                fitText.setVisibility(View.GONE);
                arrow_left_adjust.setVisibility(android.view.View.VISIBLE);
                arrow_right_adjust.setVisibility(android.view.View.VISIBLE);
                hideArrows();
                currentMode = ToolType.ADJUST;
                textTitle.setText(getString(R.string.text_adjust));
                exitEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.VISIBLE);
                saveBitmap.setVisibility(View.GONE);
                okEditMode.setVisibility(View.VISIBLE);
                TextView textCancel = findViewById(R.id.exitText);
                textCancel.setText(R.string.cancel);
                TextView textSaveCancel = findViewById(R.id.saveText);
                textSaveCancel.setText(R.string.text_button_done);
                // Cleared so the sub-tools of this adjust session start from the history entry,
                // not from a result left over from an earlier session.
                tempBitmap = null;
                if (MySingleton.isFirstTry) {
                    MySingleton.photoEditorBitmaps.add(Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap()));
                }

                break;
            // Each adjustment sub-tool first binds the shared seek bar, then sets the preview to
            // the source its listener renders from. The image set here replaces any render that
            // the setProgress call inside onBrightnessClick may have caused.
            case 23:
                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(android.view.View.GONE);
                arrow_right_adjust.setVisibility(android.view.View.GONE);
                onBrightnessClick();
                adjustSubOptions = true;
                // The source order here is the same in every sub-tool. It is tempBitmap after a
                // confirmed step or whenever it exists, otherwise the newest history entry at
                // index -1, otherwise the entry chosen by undo or redo.
                if (adjustSubOptionsConfirm)
                {
                    Log.d("PhotoEditorState", "Treba da uzima sliku bitmap");
                    mPhotoEditorView.setImageSource(tempBitmap);
                } else if (tempBitmap!=null) {
                    mPhotoEditorView.setImageSource(tempBitmap);
                }
                else if (MySingleton.indexOfPicture==-1) {
                    Log.d("PhotoEditorState", "Uslov 2");
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                }
                else {
                    Log.d("PhotoEditorState", "Uslov 3");
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                }
                break;
            // Contrast uses the same sequence as brightness: bind the bar, then reset the preview
            // to the render source.
            case 24:
                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(android.view.View.GONE);
                arrow_right_adjust.setVisibility(android.view.View.GONE);
                onContrastClick();
                adjustSubOptions = true;
                if (adjustSubOptionsConfirm)
                {
                    Log.d("PhotoEditorState", "Treba da uzima sliku bitmap!");
                    mPhotoEditorView.setImageSource(tempBitmap);
                } else if (tempBitmap!=null){
                    mPhotoEditorView.setImageSource(tempBitmap);
                }
                else if (MySingleton.indexOfPicture==-1){
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                }
                else {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                }
                break;
            // Here adjustSubOptions is set before onVignetteClick runs. The vignette listener
            // therefore already sees the flag if its default setProgress fires.
            case 25:
                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(android.view.View.GONE);
                arrow_right_adjust.setVisibility(android.view.View.GONE);
                adjustSubOptions = true;
                onVignetteClick();
                if (adjustSubOptions && adjustSubOptionsConfirm) {
                    Log.d("PhotoEditorState", "Treba da uzima sliku bitmap!");
                    mPhotoEditorView.setImageSource(tempBitmap);
                } else if (tempBitmap!=null){
                    mPhotoEditorView.setImageSource(tempBitmap);
                }
                else if  (MySingleton.indexOfPicture==-1) {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                }
                else {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                }
                break;
            // Saturation uses the same sequence, with the flag set before the bar is bound.
            case 26:
                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(android.view.View.GONE);
                arrow_right_adjust.setVisibility(android.view.View.GONE);
                adjustSubOptions = true;
                onSaturationClick();
                if (adjustSubOptions && adjustSubOptionsConfirm) {
                    Log.d("PhotoEditorState", "Treba da uzima sliku bitmap!");
                    mPhotoEditorView.setImageSource(tempBitmap);
                } else if (tempBitmap!=null){
                    mPhotoEditorView.setImageSource(tempBitmap);
                }
                else if (MySingleton.indexOfPicture==-1) {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                }
                else {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                }
                break;
            // Exposure uses the same sequence as saturation.
            case 27:
                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(android.view.View.GONE);
                arrow_right_adjust.setVisibility(android.view.View.GONE);
                adjustSubOptions = true;
                onExposureClick();
                if (adjustSubOptions && adjustSubOptionsConfirm) {
                    Log.d("PhotoEditorState", "Treba da uzima sliku bitmap!");
                    mPhotoEditorView.setImageSource(tempBitmap);
                } else if (tempBitmap!=null){
                    mPhotoEditorView.setImageSource(tempBitmap);
                }
                else if (MySingleton.indexOfPicture==-1) {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                }
                else {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                }
                break;
            // Warmth uses the same sequence. Its bar switches between warm and cold at the
            // midpoint.
            case 28:
                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(android.view.View.GONE);
                arrow_right_adjust.setVisibility(android.view.View.GONE);
                adjustSubOptions = true;
                onWarmthClick();
                if (adjustSubOptions && adjustSubOptionsConfirm) {
                    Log.d("PhotoEditorState", "Treba da uzima sliku bitmap!");
                    mPhotoEditorView.setImageSource(tempBitmap);
                } else if (tempBitmap!=null){
                    mPhotoEditorView.setImageSource(tempBitmap);
                }
                else if (MySingleton.indexOfPicture==-1) {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                }
                else {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                }
                break;
            // Hue uses the same sequence, and its default of 0 is at the left end of the bar.
            case 29:
                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(android.view.View.GONE);
                arrow_right_adjust.setVisibility(android.view.View.GONE);
                adjustSubOptions = true;
                onHUEClick();
                if (adjustSubOptions && adjustSubOptionsConfirm) {
                    Log.d("PhotoEditorState", "Treba da uzima sliku bitmap");
                    mPhotoEditorView.setImageSource(tempBitmap);
                } else if (tempBitmap!=null){
                    mPhotoEditorView.setImageSource(tempBitmap);
                }
                else if (MySingleton.indexOfPicture==-1) {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                }
                else {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                }
                break;
            // Sharpness uses the same sequence. Its bar sharpens above the midpoint and blurs
            // below it.
            case 30:
                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(android.view.View.GONE);
                arrow_right_adjust.setVisibility(android.view.View.GONE);
                adjustSubOptions = true;
                onSharpnessClick();
                if (adjustSubOptions && adjustSubOptionsConfirm) {
                    Log.d("PhotoEditorState", "Treba da uzima sliku bitmap!");
                    mPhotoEditorView.setImageSource(tempBitmap);
                } else if (tempBitmap!=null){
                    mPhotoEditorView.setImageSource(tempBitmap);
                }
                else if (MySingleton.indexOfPicture==-1) {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                }
                else {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                }
                break;
            // Pixelate uses the same sequence, but its renders run in a separate task.
            case 31:
                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(android.view.View.GONE);
                arrow_right_adjust.setVisibility(android.view.View.GONE);
                adjustSubOptions = true;
                onPixelateClick();
                if (adjustSubOptions && adjustSubOptionsConfirm) {
                    Log.d("PhotoEditorState", "Treba da uzima sliku bitmap!");
                    mPhotoEditorView.setImageSource(tempBitmap);
                } else if (tempBitmap!=null){
                    mPhotoEditorView.setImageSource(tempBitmap);
                }
                else if (MySingleton.indexOfPicture==-1) {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                }
                else {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                }
                break;
            // Inner glow uses its own seek bar. onInnerGlowClick sizes that bar from tempBitmap or
            // the history, so the flag is set first.
            case 32:
                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(android.view.View.GONE);
                arrow_right_adjust.setVisibility(android.view.View.GONE);
                adjustSubOptions = true;
                onInnerGlowClick();
                if (adjustSubOptionsConfirm && adjustSubOptions) {
                    Log.d("PhotoEditorState", "Treba da uzima sliku bitmap!");
                    mPhotoEditorView.setImageSource(tempBitmap);
                } else if (tempBitmap!=null){
                    mPhotoEditorView.setImageSource(tempBitmap);
                }
                else if (MySingleton.indexOfPicture==-1) {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                }
                else {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                }
                break;
            // Overlay previews are built in the background, and the panel opens in
            // LoadOverlayBitmap.onPostExecute. On a first try, the history copy is pushed right
            // after the task starts.
            case 4:
                setZoomOff();
                new LoadOverlayBitmap().execute();
                hideArrows();
                undoRedoOptionsMenu.setVisibility(android.view.View.GONE);
                if (MySingleton.isFirstTry) {
                    MySingleton.photoEditorBitmaps.add(Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap()));
                }
                break;
            // Orientation: the main tool list slides away, and onOrientationClick takes the copies
            // that rotate, flip and cancel work on.
            case 20:
                setZoomOff();
                fitImageButton.setVisibility(android.view.View.GONE);
                fitText.setVisibility(View.GONE);
                slideDown(mRvTools);
                hideArrows();
                Log.d("PhotoEditorState", "Rotate clicked");
                onOrientationClick();
                undoRedoOptionsMenu.setVisibility(android.view.View.GONE);
                if (MySingleton.isFirstTry) {
                    MySingleton.photoEditorBitmaps.add(Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap()));
                }
                break;
            // The history copy is pushed before onRoundClick, because setSeekBarSizeRoundFunction
            // sizes the bar from the newest history entry.
            case 21:
                setZoomOff();
                fitImageButton.setVisibility(android.view.View.GONE);
                fitText.setVisibility(View.GONE);
                if (MySingleton.isFirstTry) {
                    MySingleton.photoEditorBitmaps.add(Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap()));
                }
                undoRedoOptionsMenu.setVisibility(android.view.View.GONE);
                slideDown(mRvTools);
                hideArrows();
                onRoundClick();
                break;
            // ColorSplashDialog gets the shown bitmap directly, with no history push and no panel
            // mode.
            case 18:
                ColorSplashDialog.show(this, mPhotoEditorView.getCurrentBitmap());
                break;
            // Splash and blur share ShowSplashDialog. true builds a black-and-white layer and
            // false builds a blurred one. The dialog's result comes back through onSaveSplash.
            case 6: {
                if (MySingleton.isFirstTry) {
                    MySingleton.photoEditorBitmaps.add(Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap()));
                }
                new ShowSplashDialog(true).execute();
                currentMode = ToolType.SPLASH;
            }
            break;
            // Blur sets currentMode to BLUR so that back, while this mode is set, asks whether to
            // leave the editor.
            case 7: {
                if (MySingleton.isFirstTry) {
                    MySingleton.photoEditorBitmaps.add(Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap()));
                }
                new ShowSplashDialog(false).execute();
                currentMode = ToolType.BLUR;
            }
            break;
            // A blurred copy is prepared in the background. InstaDialog reports its result through
            // instaSavedBitmap.
            case 5: {
                if (MySingleton.isFirstTry) {
                    Log.d("PhotoEditorState", "Prosao ovde.");
                    MySingleton.photoEditorBitmaps.add(Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap()));
                }
                new ShowInstaDialog().execute();
                currentMode = ToolType.INSTA;
            }
            break;
            // Filter: the main tools slide away, and onFilterClick keeps temp and starts building
            // the thumbnails.
            case 22: {
                setZoomOff();
                slideDown(mRvTools);
                hideArrows();
                if (MySingleton.isFirstTry) {
                    MySingleton.photoEditorBitmaps.add(Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap()));
                }
                onFilterClick();
                undoRedoOptionsMenu.setVisibility(android.view.View.GONE);
            }
            break;
            // Freehand crop receives the image as a file. The bitmap is inserted into MediaStore,
            // its path is read from the DATA column and stored in Global, and the URI is kept in
            // MySingleton.uriToDelete.
            case 35: {
                Intent croppingFreehand = new Intent(this, CroppingFreehandActivity.class);
                m_global.setIsSelectedPictureModified(true);
                Bitmap toShare = mPhotoEditorView.getCurrentBitmap();
                Uri uri = getImageUri(getApplicationContext(),toShare);
                String res = null;
                String[] proj = { MediaStore.Images.Media.DATA };
                // If the cursor has no first row, res stays null, and a null path is stored in
                // Global.
                Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                if (cursor.moveToFirst()){
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    res = cursor.getString(column_index);
                }
                MySingleton.uriToDelete = uri;
                cursor.close();
                m_global.setModifiedPicturePath(res);
                if (MySingleton.isFirstTry) {
                    MySingleton.photoEditorBitmaps.add(Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap()));
                }
                // Tells OnLoadBitmapFromUri, when this screen is created again, to show the newest
                // history entry instead of the file named in the intent.
                MySingleton.isFreeHandCropSelected=true;
                startActivity(croppingFreehand);
            }
            break;
            // The same hand-over as the freehand crop, but for the shape crop screen.
            case 36: {
                Intent croppingShapeShifting = new Intent(this, CroppingShapeshiftingActivity.class);
                m_global.setIsSelectedPictureModified(true);
                Bitmap toShare = mPhotoEditorView.getCurrentBitmap();
                Uri uri = getImageUri(getApplicationContext(),toShare);
                String res = null;
                String[] proj = { MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                if (cursor.moveToFirst()){
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    res = cursor.getString(column_index);
                }
                MySingleton.uriToDelete = uri;
                cursor.close();
                m_global.setModifiedPicturePath(res);
                if (MySingleton.isFirstTry) {
                    Log.d("EditImageState","Sacuvao bitmapu");
                    MySingleton.photoEditorBitmaps.add(Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap()));
                }
                else
                {
                    Log.d("EditImageState","Nije sacuvao bitmapu");
                }
                MySingleton.isFreeHandCropSelected=true;
                startActivity(croppingShapeShifting);
            }
            break;
            // The crop dialog gets the shown bitmap when the newest entry is current, or else the
            // history entry chosen by undo or redo. The cropped result returns through finishCrop.
            case 3: {
                Log.d("PhotoEditorState", "Crop clicked");

                if (MySingleton.isFirstTry) {
                    Log.d("PhotoEditorState", "First try from crop true");
                    MySingleton.photoEditorBitmaps.add(Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap()));
                }
                if (MySingleton.indexOfPicture==-1) {
                    CropDialogFragment.show(this, this, mPhotoEditorView.getCurrentBitmap());
                }
                else {
                    CropDialogFragment.show(this, this, MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                }
            }
            break;
            default:
                break;
        }

        // Runs after every branch, so picking any tool also deselects the sticker being handled.
        mPhotoEditorView.setHandlingSticker(null);
    }

    /**
     * Shows the spinner, blurs the shown bitmap in the background, then opens InstaDialog with
     * that blurred copy and a sharp source.
     */
    class ShowInstaDialog extends AsyncTask<Void, Bitmap, Bitmap> {
        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // The blur always starts from the shown bitmap, with radius 5, even when undo has
            // selected an older history entry.
            Bitmap blurredImage = FilterUtils.getBlurImageFromBitmap(mPhotoEditorView.getCurrentBitmap(), 5.0F);
            return blurredImage;
        }

        @Override
        protected void onPostExecute(Bitmap blurredImage) {
            showLoading(false);
            // The sharp source is the shown bitmap at index -1, or otherwise the history entry
            // selected by undo or redo.
            if (MySingleton.indexOfPicture==-1) {
                InstaDialog.show(EditImageActivity.this, EditImageActivity.this, mPhotoEditorView.getCurrentBitmap(), blurredImage);
            }
            else {
                InstaDialog.show(EditImageActivity.this, EditImageActivity.this, MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture), blurredImage);
            }
        }
    }

    /**
     * Animates translationY from the view's height to 0, bringing a panel parked by slideDown back
     * into place. The start value is read at call time, so a view that has not been laid out yet
     * does not move.
     */
    public void slideUp(View view) {
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
        slide.start();
    }

    /**
     * Shows the orientation panel and puts the header into cancel/done mode: exit and save are
     * hidden, cancel and ok are shown.
     */
    public void slideUpOrientationMenu() {
        slideUp(linearOrientation);
        exitEditMode.setVisibility(View.GONE);
        cancelEditMode.setVisibility(View.VISIBLE);
        saveBitmap.setVisibility(View.GONE);
        okEditMode.setVisibility(View.VISIBLE);
        TextView txtExit = findViewById(R.id.exitText);
        TextView txtOk = findViewById(R.id.saveText);
        txtExit.setText(R.string.cancel);
        txtOk.setText(R.string.text_button_done);
        textTitle.setText(getString(R.string.text_orientation));
    }

    /**
     * Hides the orientation panel and restores exit and save. The save label keeps the done text
     * rather than the next-image text.
     */
    public void slideDownOrientationMenu() {
        slideDown(linearOrientation);
        exitEditMode.setVisibility(View.VISIBLE);
        cancelEditMode.setVisibility(View.GONE);
        saveBitmap.setVisibility(View.VISIBLE);
        okEditMode.setVisibility(View.GONE);
        TextView txtExit = findViewById(R.id.exitText);
        TextView txtOk = findViewById(R.id.saveText);
        txtExit.setText(R.string.exit);
        txtOk.setText(R.string.text_button_done);
    }

    /**
     * Shows the filter strip and puts the header into cancel/done mode with the filter title.
     */
    public void slideUpFilterMenu() {
        slideUp(linearFilters);
        exitEditMode.setVisibility(View.GONE);
        cancelEditMode.setVisibility(View.VISIBLE);
        saveBitmap.setVisibility(View.GONE);
        okEditMode.setVisibility(View.VISIBLE);
        textTitle.setText(getString(R.string.text_filter));
        TextView txtExit = findViewById(R.id.exitText);
        TextView txtOk = findViewById(R.id.saveText);
        txtExit.setText(R.string.cancel);
        txtOk.setText(R.string.text_button_done);
    }

    /**
     * Hides the filter strip and restores the main header with the exit and next-image labels.
     */
    public void slideDownFilterMenu() {
        slideDown(linearFilters);
        exitEditMode.setVisibility(View.VISIBLE);
        cancelEditMode.setVisibility(View.GONE);
        saveBitmap.setVisibility(View.VISIBLE);
        okEditMode.setVisibility(View.GONE);
        TextView txtExit = findViewById(R.id.exitText);
        TextView txtOk = findViewById(R.id.saveText);
        txtExit.setText(R.string.exit);
        txtOk.setText(R.string.next_image);
    }

    /**
     * Shows the shared seek bar panel and puts the header into cancel/done mode. The title is set
     * by the calling tool.
     */
    public void slideUpSeekBar() {
        slideUp(linearSeekBar);
        exitEditMode.setVisibility(View.GONE);
        cancelEditMode.setVisibility(View.VISIBLE);
        saveBitmap.setVisibility(View.GONE);
        okEditMode.setVisibility(View.VISIBLE);
        TextView txtExit = findViewById(R.id.exitText);
        TextView txtOk = findViewById(R.id.saveText);
        txtExit.setText(R.string.cancel);
        txtOk.setText(R.string.text_button_done);
    }

    /**
     * Hides the shared seek bar panel and restores the main header with the exit and next-image
     * labels.
     */
    public void slideDownSeekBar() {
        slideDown(linearSeekBar);
        exitEditMode.setVisibility(View.VISIBLE);
        cancelEditMode.setVisibility(View.GONE);
        saveBitmap.setVisibility(View.VISIBLE);
        okEditMode.setVisibility(View.GONE);
        TextView txtExit = findViewById(R.id.exitText);
        TextView txtOk = findViewById(R.id.saveText);
        txtExit.setText(R.string.exit);
        txtOk.setText(R.string.next_image);
    }

    /**
     * Shows the glow seek bar panel and puts the header into cancel/done mode.
     */
    public void slideUpSeekBarGlow() {
        slideUp(linearSeekBarGlow);
        exitEditMode.setVisibility(View.GONE);
        cancelEditMode.setVisibility(View.VISIBLE);
        saveBitmap.setVisibility(View.GONE);
        okEditMode.setVisibility(View.VISIBLE);
        TextView txtExit = findViewById(R.id.exitText);
        TextView txtOk = findViewById(R.id.saveText);
        txtExit.setText(R.string.cancel);
        txtOk.setText(R.string.text_button_done);
    }

    /**
     * Hides the glow seek bar panel and restores the buttons, but leaves both header labels as
     * they were.
     */
    public void slideDownSeekBarGlow() {
        slideDown(linearSeekBarGlow);
        exitEditMode.setVisibility(View.VISIBLE);
        cancelEditMode.setVisibility(View.GONE);
        saveBitmap.setVisibility(View.VISIBLE);
        okEditMode.setVisibility(View.GONE);
    }

    /**
     * Despite its name, this only hides saveControl, without any animation.
     */
    public void slideUpSaveControl() {
        saveControl.setVisibility(View.GONE);
    }

    /**
     * Shows saveControl, with the same effect as slideDownSaveView.
     */
    public void slideDownSaveControl() {
        saveControl.setVisibility(View.VISIBLE);
    }

    /**
     * Shows saveControl. The overlay save and cancel paths call this.
     */
    public void slideDownSaveView() {
        saveControl.setVisibility(View.VISIBLE);
    }

    /**
     * Animates translationY from 0 to the view's height, moving a panel down by its own height so
     * it is parked below its laid-out place.
     */
    public void slideDown(View view) {
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight());
        slide.start();
    }

    /**
     * Handles only the gallery picker, request code 1, started from the add-photo tool or its add
     * button. A cancelled pick does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored.
        if (requestCode != 1) return;
        if (resultCode == RESULT_OK) {
            Log.d("AddPhotoState", "Rezultat...");
            undoRedoOptionsMenu.setVisibility(View.GONE);
            // Puts a copy of the shown image into the add-photo layout's image view, so added
            // photos are arranged over it.
            RelativeLayout rLayout = findViewById(R.id.dp_main_layout);
            ImageView imageView = rLayout.findViewById(R.id.image);
            imageView.setImageBitmap(mPhotoEditorView.getCurrentBitmap());
            List<Bitmap> imagesUri = new ArrayList<>();

            ClipData clipData = data.getClipData();
            if (clipData != null) {
                // One pick may bring at most 9 images. With 10 or more, nothing is decoded and
                // only the max_photo_count toast appears.
                if (data.getClipData().getItemCount() <= 9) {
                    Bitmap scaledBitmap;
                    for (int count = 0; count < clipData.getItemCount(); count++) {
                        Uri imageData = clipData.getItemAt(count).getUri();
                        try {
                            InputStream is = getContentResolver().openInputStream(imageData);
                            // decodeStream returns null for data it cannot decode, and
                            // createScaledBitmap below then throws on that null.
                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                            try {
                                is.close();
                            } catch (IOException ignored) {
                            }
                            // On API 26 and later the full-size bitmap is used. Older versions get
                            // the 1024 by 768 copy, stretched to that size whatever its aspect
                            // ratio.
                            scaledBitmap = Bitmap.createScaledBitmap(bitmap, 1024, 768, false);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                imagesUri.add(bitmap);
                            else
                                imagesUri.add(scaledBitmap);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.max_photo_count), Toast.LENGTH_SHORT).show();
                }
            } else {
                Bitmap scaledBitmap;
                Uri imageData = data.getData();
                try {
                    InputStream is = getContentResolver().openInputStream(imageData);
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                    scaledBitmap = Bitmap.createScaledBitmap(bitmap, 1024, 768, false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        imagesUri.add(bitmap);
                    else
                        imagesUri.add(scaledBitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }
            for (Bitmap myBitmap : imagesUri) {
                // Caps added photos at 8, pending loads included. Each extra one gets its own toast.
                if (brojac < 8) {
                    // counter only grows and sizes the cleanup loops in okClick and cancelClick.
                    // brojac is the live count that the limit check and the delete button use.
                    counter++;
                    brojac++;
                    // Runs once per accepted image. Each call sets the same panel state and binds
                    // the add and delete buttons again.
                    onAddPhotoClick();
                    // Glide fits each image within 1024 by 1024 and skips its memory cache, so
                    // each pick is decoded again.
                    Glide.with(context)
                            .asBitmap()
                            .load(myBitmap)
                            .fitCenter()
                            .skipMemoryCache(true)
                            .dontAnimate()
                            .placeholder(R.drawable.app_loading)
                            .into(new CustomTarget<Bitmap>(1024, 1024) {
                                @Override
                                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                    // Runs once the load finishes. Here the panel swaps to the
                                    // add-photo controls.
                                    pSortView.loadImages(context, bitmap);
                                    slideDown(mRvTools);
                                    slideUp(linearAddPhoto);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                } else
                    Toast.makeText(context, context.getString(R.string.add_photo_limit), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Commits according to currentMode. Panel tools append the shown image to the history, set
     * indexOfPicture to -1 and brojKlika to 0, and clear isFirstTry. A sub-adjustment or glow only
     * stores its result in tempBitmap and returns to the adjust list; the history changes only
     * when ADJUST itself is confirmed.
     */
    private void okClick() {
        // Copied before the switch, so it holds the image exactly as shown when ok was pressed.
        // Most branches commit this copy.
        bitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
        TextView txtExit = findViewById(R.id.exitText);
        TextView txtOk = findViewById(R.id.saveText);
        Log.d("PhotoEditorState", "Cuvaj sliku u niz");
        switch (currentMode) {
            case ORIENTATION:
                slideDown(linearOrientation);
                slideUp(mRvTools);
                showArrows();
                setZoomOn();

                currentMode = ToolType.NONE;
                textTitle.setText(getString(R.string.text_photo_editor));

                // Appending makes the new image the newest entry. -1 tells every reader to use
                // that newest entry, and brojKlika 0 restarts the undo count from it.
                MySingleton.photoEditorBitmaps.add(bitmap);
                MySingleton.indexOfPicture = -1;
                MySingleton.brojKlika = 0;
                MySingleton.isFirstTry = false;
                adjustSubOptionsConfirm = false;
                adjustSubOptions = false;
                undoRedoOptionsMenu.setVisibility(View.VISIBLE);
                slideDownOrientationMenu();
                break;
            case ROUND:
                slideDown(linearSeekBar);
                slideUp(mRvTools);
                showArrows();
                setZoomOn();
                currentMode = ToolType.NONE;
                textTitle.setText(getString(R.string.text_photo_editor));
                undoRedoOptionsMenu.setVisibility(View.VISIBLE);
                // Round commits a fresh copy of the shown, rounded image, which has the same
                // pixels as bitmap above.
                MySingleton.photoEditorBitmaps.add(Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap()));
                MySingleton.indexOfPicture = -1;
                MySingleton.brojKlika = 0;
                MySingleton.isFirstTry = false;
                adjustSubOptionsConfirm = false;
                adjustSubOptions = false;
                slideDownSeekBar();
                break;
            case FILTER:
                slideDown(linearFilters);
                slideUp(mRvTools);
                showArrows();
                setZoomOn();
                currentMode = ToolType.NONE;
                textTitle.setText(getString(R.string.text_photo_editor));
                undoRedoOptionsMenu.setVisibility(View.VISIBLE);
                MySingleton.photoEditorBitmaps.add(bitmap);
                MySingleton.indexOfPicture = -1;
                MySingleton.brojKlika = 0;
                MySingleton.isFirstTry = false;
                adjustSubOptions = false;
                adjustSubOptionsConfirm = false;
                slideDownFilterMenu();
                break;
            case BRIGHTNESS:
            case CONTRAST:
            case VIGNETTE:
            case SATURATION:
            case EXPOSURE:
            case WARMTH:
            case HUE:
            case SHARPNESS:
            case PIXELATE:
                // A confirmed sub-adjustment returns to the adjust list, not to the main tools,
                // and keeps the header in cancel/done mode.
                currentMode = ToolType.ADJUST;
                slideDown(linearSeekBar);
                slideUp(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.VISIBLE);
                arrow_right_adjust.setVisibility(View.VISIBLE);
                textTitle.setText(getString(R.string.text_adjust));
                okEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.VISIBLE);
                exitEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.GONE);
                adjustSubOptionsConfirm = true;
                // The confirmed preview becomes the base for the next sub-tool, so adjustments
                // stack. Brightness confirmed and then contrast renders the contrast change on the
                // brightened image.
                tempBitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
                break;

            case INNERGLOW:
                slideDown(linearSeekBarGlow);
                slideUp(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.VISIBLE);
                arrow_right_adjust.setVisibility(View.VISIBLE);
                currentMode = ToolType.ADJUST;
                textTitle.setText(getString(R.string.text_adjust));
                okEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.VISIBLE);
                exitEditMode.setVisibility(View.GONE);
                // The confirmed glow becomes tempBitmap too, so later sub-tools and another glow
                // start from it.
                tempBitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
                saveBitmap.setVisibility(View.GONE);
                linearGlow.setVisibility(View.GONE);
                break;
            // Confirming the adjust list commits bitmap, the shown image with every confirmed
            // sub-step already applied, as one history entry.
            case ADJUST:
                currentMode = ToolType.NONE;
                slideDown(rvAdjustTools);
                slideUp(mRvTools);
                setZoomOn();
                arrow_left_adjust.setVisibility(View.GONE);
                arrow_right_adjust.setVisibility(View.GONE);
                showArrows();
                textTitle.setText(getString(R.string.text_photo_editor));
                undoRedoOptionsMenu.setVisibility(View.VISIBLE);
                MySingleton.photoEditorBitmaps.add(bitmap);
                MySingleton.indexOfPicture = -1;
                MySingleton.brojKlika = 0;
                MySingleton.isFirstTry = false;
                adjustSubOptions = false;
                adjustSubOptionsConfirm = false;
                exitEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);
                txtExit.setText(R.string.exit);
                txtOk.setText(R.string.next_image);
                break;
            case ADD_PHOTO:
                slideDown(linearAddPhoto);
                slideUp(mRvTools);
                textTitle.setText(getString(R.string.text_photo_editor));
                currentMode = ToolType.NONE;
                setZoomOn();
                saveBitmap.setVisibility(View.VISIBLE);
                exitEditMode.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.GONE);
                txtExit.setText(R.string.exit);
                txtOk.setText(R.string.next_image);
                undoRedoOptionsMenu.setVisibility(View.VISIBLE);
                // Selection marks are cleared first, so they are not captured in the composite.
                pSortView.deseletAllImages();
                RelativeLayout rLayout = findViewById(R.id.dp_main_layout);
                // The background and added photos are combined by copying the drawing cache of
                // dp_main_layout into a bitmap, which becomes the new history entry.
                bitmap = loadBitmapFromView(rLayout, rLayout.getWidth(), rLayout.getHeight());
                MySingleton.photoEditorBitmaps.add(bitmap);
                MySingleton.indexOfPicture = -1;
                MySingleton.brojKlika = 0;
                MySingleton.isFirstTry = false;
                adjustSubOptionsConfirm = false;
                adjustSubOptions = false;
                // unloadImages is called once for every photo added during this activity's life,
                // emptying pSortView before the composite replaces it.
                for (int i = 0; i < counter; i++)
                    pSortView.unloadImages();
                brojac = 0;
                mPhotoEditorView.setVisibility(View.VISIBLE);
                rLayout.setVisibility(View.GONE);
                mPhotoEditorView.setImageSource(bitmap);
                break;
            default:
                break;
        }
        // Removes the shared seek bar's listener after every confirm, so later setProgress calls
        // render nothing until a tool binds the bar again.
        seekBar.setOnSeekBarChangeListener(null);
    }

    /**
     * Leaves the open panel without committing. It restores the snapshot the panel started from:
     * temp for orientation and filter, bitmap or the history for round and adjustments. While
     * isFirstTry is set, panel tools also remove the history entry that opening them pushed.
     */
    private void cancelClick() {
        TextView exitText = findViewById(R.id.exitText);
        TextView saveText = findViewById(R.id.saveText);


        Log.d("PhotoEditorState", "Ne cuvaj sliku");
        switch (currentMode) {
            case ORIENTATION:

                // temp was copied when the orientation panel opened, before any rotation or flip.
                mPhotoEditorView.setImageSource(temp);
                mPhotoEditorView.invalidate();
                setZoomOn();

                currentMode = ToolType.NONE;
                slideDown(linearOrientation);
                slideUp(mRvTools);
                showArrows();
                undoRedoOptionsMenu.setVisibility(View.VISIBLE);
                if (MySingleton.isFirstTry) {
                    MySingleton.photoEditorBitmaps.remove(MySingleton.photoEditorBitmaps.size() - 1);
                }
                textTitle.setText(getString(R.string.text_photo_editor));
                slideDownOrientationMenu();
                break;
            case ROUND:

                // Round previews never change bitmap, so showing it undoes the rounding before the
                // history check below.
                mPhotoEditorView.setImageSource(bitmap);
                mPhotoEditorView.invalidate();
                setZoomOn();

                seekBar.setOnSeekBarChangeListener(null);
                currentMode = ToolType.NONE;
                slideDown(linearSeekBar);
                slideUp(mRvTools);
                showArrows();
                undoRedoOptionsMenu.setVisibility(View.VISIBLE);
                textTitle.setText(getString(R.string.text_photo_editor));
                exitEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);
                exitText.setText(R.string.exit);
                saveText.setText(R.string.next_image);
                // On a first try, the entry pushed by the round tool is removed. Otherwise the
                // image is shown again from the history, which the round bar never changed.
                if (MySingleton.isFirstTry) {
                    MySingleton.photoEditorBitmaps.remove(MySingleton.photoEditorBitmaps.size() - 1);
                } else {
                    if (MySingleton.indexOfPicture == -1) {
                        mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                    } else {
                        mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                    }
                }
                break;
            case FILTER:


                // temp is the image from before any filter thumbnail was tapped.
                mPhotoEditorView.setImageSource(temp);
                mPhotoEditorView.invalidate();
                undoRedoOptionsMenu.setVisibility(View.VISIBLE);

                currentMode = ToolType.NONE;
                setZoomOn();
                slideDown(linearFilters);
                slideUp(mRvTools);
                showArrows();
                textTitle.setText(getString(R.string.text_photo_editor));
                exitEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);
                exitText.setText(R.string.exit);
                saveText.setText(R.string.next_image);
                if (MySingleton.isFirstTry) {
                    MySingleton.photoEditorBitmaps.remove(MySingleton.photoEditorBitmaps.size() - 1);
                }
                break;
            case BRIGHTNESS:
            case CONTRAST:
            case VIGNETTE:
            case SATURATION:
            case EXPOSURE:
            case WARMTH:
            case HUE:
            case SHARPNESS:
            case PIXELATE:


                // bitmap is the copy from the last okClick. The check below then replaces it with
                // tempBitmap or the history source, so the adjust list reopens on the last
                // confirmed state.
                mPhotoEditorView.setImageSource(bitmap);
                mPhotoEditorView.invalidate();
                adjustSubOptionsConfirm = false;
                seekBar.setOnSeekBarChangeListener(null);
                currentMode = ToolType.ADJUST;
                slideDown(linearSeekBar);
                slideUp(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.VISIBLE);
                arrow_right_adjust.setVisibility(View.VISIBLE);
                textTitle.setText(getString(R.string.text_adjust));
                exitEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.VISIBLE);
                saveBitmap.setVisibility(View.GONE);
                okEditMode.setVisibility(View.VISIBLE);

                // If no sub-step was confirmed in this session, the history entry is shown
                // instead.
                if (tempBitmap == null) {
                    if (MySingleton.indexOfPicture == -1) {
                        mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                    } else {
                        mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                    }
                } else {
                    mPhotoEditorView.setImageSource(tempBitmap);
                }
                break;
            case INNERGLOW:


                // As with the sliders, the adjust list reopens on tempBitmap or on the history
                // source chosen below.
                mPhotoEditorView.setImageSource(bitmap);
                mPhotoEditorView.invalidate();
                seekBar.setOnSeekBarChangeListener(null);
                currentMode = ToolType.ADJUST;
                slideDown(linearSeekBarGlow);
                slideUp(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.VISIBLE);
                arrow_right_adjust.setVisibility(View.VISIBLE);
                textTitle.setText(getString(R.string.text_adjust));
                adjustSubOptionsConfirm = false;
                exitEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.VISIBLE);
                saveBitmap.setVisibility(View.GONE);
                okEditMode.setVisibility(View.VISIBLE);
                linearGlow.setVisibility(View.GONE);

                if (adjustSubOptionsConfirm && adjustSubOptions) {
                    mPhotoEditorView.setImageSource(bitmap);
                } else {
                    if (tempBitmap != null) {
                        mPhotoEditorView.setImageSource(tempBitmap);
                    } else if (MySingleton.indexOfPicture == -1) {
                        mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                    } else {
                        mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                    }
                }


                break;
            // Leaving the adjust list drops every unconfirmed and confirmed sub-step. Only the
            // history decides what is shown next.
            case ADJUST:
                currentMode = ToolType.NONE;
                slideDown(rvAdjustTools);
                slideUp(mRvTools);
                setZoomOn();
                showArrows();
                arrow_left_adjust.setVisibility(View.GONE);
                arrow_right_adjust.setVisibility(View.GONE);
                undoRedoOptionsMenu.setVisibility(View.VISIBLE);
                adjustSubOptionsConfirm = false;
                // On a first try, the image is reset to the entry pushed when ADJUST opened, and
                // that entry is then removed. The picture from before the adjustments stays
                // visible while the history returns to its earlier length.
                if (MySingleton.isFirstTry) {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                    MySingleton.photoEditorBitmaps.remove(MySingleton.photoEditorBitmaps.size() - 1);
                } else {
                    if (MySingleton.indexOfPicture == -1) {
                        mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                    } else {
                        mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                    }
                }

                textTitle.setText(getString(R.string.text_photo_editor));
                exitEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);
                exitText.setText(R.string.exit);
                saveText.setText(R.string.next_image);
                break;
            // Discards the added photos and shows the editor view again in place of
            // dp_main_layout.
            case ADD_PHOTO:
                currentMode = ToolType.NONE;
                slideDown(linearAddPhoto);
                slideUp(mRvTools);
                setZoomOn();
                textTitle.setText(getString(R.string.text_photo_editor));
                exitEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);
                undoRedoOptionsMenu.setVisibility(View.VISIBLE);
                exitText.setText(R.string.exit);
                saveText.setText(R.string.next_image);
                if (MySingleton.isFirstTry) {
                    MySingleton.photoEditorBitmaps.remove(MySingleton.photoEditorBitmaps.size() - 1);
                }
                // Each pass deselects and then unloads, counter times in all.
                for (int i = 0; i < counter; i++) {
                    pSortView.deseletAllImages();
                    pSortView.unloadImages();
                }
                brojac = 0;
                mPhotoEditorView.setVisibility(View.VISIBLE);
                RelativeLayout backgroundAdjust = findViewById(R.id.dp_main_layout);
                backgroundAdjust.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            textTitle.setText(getString(R.string.text_photo_editor));
            switch (currentMode) {

                case OVERLAY:
                    setZoomOn();

                    // An empty effect name removes the overlay preview from the GL surface.
                    mPhotoEditor.setFilterEffect("");
                    compareOverlay.setVisibility(View.GONE);
                    saveBitmap.setVisibility(View.VISIBLE);
                    exitEditMode.setVisibility(View.VISIBLE);
                    saveOverlay.setVisibility(View.GONE);
                    cancelOverlay.setVisibility(View.GONE);
                    // The previews are dropped, and the adapter is told so it shows the empty
                    // list.
                    lstBitmapWithOverlay.clear();
                    slideUp(mRvTools);
                    slideDown(overlayOptionMenu);
                    slideDownSaveView();
                    showArrows();
                    undoRedoOptionsMenu.setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.exitText)).setText(R.string.exit);
                    ((TextView) findViewById(R.id.saveText)).setText(R.string.next_image);
                    mRvOverlays.getAdapter().notifyDataSetChanged();
                    currentMode = ToolType.NONE;
                    // On a first try, the entry pushed when the overlay panel opened is removed,
                    // because nothing was committed.
                    if (MySingleton.isFirstTry) {

                        MySingleton.photoEditorBitmaps.remove(MySingleton.photoEditorBitmaps.size() - 1);
                    }

                    break;
                case SHAPE_CROP:
                case FREEHAND_CROP:
                case INSTA:
                case SPLASH:
                case BLUR:
                case CROP:
                case BEAUTY:
                // Modes left behind by dialog tools count as the main screen here, so back opens
                // the exit dialog.
                case NONE:
                    final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.exit_dialog);


                    TextView no = dialog.findViewById(R.id.no);
                    TextView yes = dialog.findViewById(R.id.yes);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // backPressed routes the IronSource close callback to goBack. The
                            // history is emptied and reset before leaving, so the next editor
                            // starts with an empty history.
                            backPressed = true;
                            MySingleton.indexOfPicture = -1;

                            MySingleton.brojKlika = 0;
                            MySingleton.photoEditorBitmaps.clear();
                            // Subscribers skip ads. Otherwise the InterstitialAd is tried first
                            // and IronSource second, and if neither is ready goBack runs at once.
                            // A shown ad continues through its close listener from loadAds.
                            if (CheckIfSubscribed.check(EditImageActivity.this)) {
                                goBack();
                            } else {
                                if (interstitialAdsBack.isLoaded()) {
                                    interstitialAdsBack.show();
                                } else if (IronSource.isInterstitialReady()) {
                                    IronSource.showInterstitial();
                                } else {
                                    goBack();
                                }
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();


                    break;
                // Orientation back runs cancelClick and then repeats its layout steps. The mode
                // ends as NONE.
                case ORIENTATION:
                    cancelClick();
                    slideDownOrientationMenu();
                    slideUp(mRvTools);
                    showArrows();
                    undoRedoOptionsMenu.setVisibility(View.VISIBLE);
                    currentMode = ToolType.NONE;
                    break;
                case ROUND:
                    cancelClick();
                    currentMode = ToolType.NONE;
                    slideDownSeekBar();
                    slideUp(mRvTools);
                    showArrows();
                    undoRedoOptionsMenu.setVisibility(View.VISIBLE);
                    break;
                case FILTER:
                    cancelClick();
                    slideDownFilterMenu();
                    slideUp(mRvTools);
                    showArrows();
                    currentMode = ToolType.NONE;
                    break;
                case BRIGHTNESS:
                case CONTRAST:
                case VIGNETTE:
                case SATURATION:
                case EXPOSURE:
                case WARMTH:
                case HUE:
                case SHARPNESS:
                // Sub-adjustments, glow, the adjust list and add photo go back exactly as cancel
                // would.
                case PIXELATE: {
                    cancelClick();
                    break;
                }
                case INNERGLOW: {
                    cancelClick();
                    break;
                }
                case ADJUST: {
                    cancelClick();
                    break;
                }
                case ADD_PHOTO: {
                    cancelClick();
                    break;
                }
                // Modes not listed use the inherited back handling.
                default:
                    super.onBackPressed();
                    break;

            }
        } catch (Exception ignored) {

        }


    }

    /**
     * Resets the saved zoom so the next editor starts at scale 1. It then opens the screen the
     * editor came from, as reported by Global.getEditorFrom, and finishes. Any other origin value
     * does nothing and leaves this activity open.
     */
    private void goBack() {
        MySingleton.zoomOffPhotoEditor = false;
        MySingleton.zoomScale = 1.0f;
        MySingleton.zoomScaleDy = 0.0f;
        MySingleton.zoomScaleDx = 0.0f;

        switch (Global.getEditorFrom()) {
            case START:
                startActivity(new Intent(EditImageActivity.this, ChooseEditorActivity.class));
                // currentMode stays null from here until the activity is destroyed.
                currentMode = null;
                finish();
                break;
            case CHOOSE_ACTIVITY:
                startActivity(new Intent(EditImageActivity.this, ChooseActivity.class));
                currentMode = null;
                finish();
                break;
        }
    }

    /**
     * Same ad order as the exit dialog. nextPressed makes the IronSource close callback continue
     * with goNext.
     */
    private void nextBtnClicked() {
            nextPressed = true;
            if (CheckIfSubscribed.check(EditImageActivity.this)) {
                goNext();
            } else {

                if (interstitialAdsNext.isLoaded()) {
                    interstitialAdsNext.show();
                } else if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial();
                } else {
                    goNext();
                }

            }
    }


    /**
     * Opens ChooseActivity, clears isSubMenuChoosen and empties the bitmap history, then finishes
     * this editor.
     */
    private void goNext() {
        startActivity(new Intent(EditImageActivity.this, ChooseActivity.class));
        MySingleton.isSubMenuChoosen = false;

        Log.d("EditState", "Ocisti niz od slika");

            // Emptying the shared list here means the next editor does not see this photo's
            // history.
            MySingleton.photoEditorBitmaps.clear();

        finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void finishCrop(Bitmap bitmap) {
        mPhotoEditorView.setImageSource(bitmap);
        this.bitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
        MySingleton.photoEditorBitmaps.add(this.bitmap);
        MySingleton.indexOfPicture = -1;
        MySingleton.brojKlika = 0;
        MySingleton.isFirstTry = false;
        this.currentMode = ToolType.NONE;
        updateLayout();

    }

    @Override
    public void instaSavedBitmap(Bitmap b) {
        mPhotoEditorView.setImageSource(b);
        this.bitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
        MySingleton.photoEditorBitmaps.add(this.bitmap);
        MySingleton.indexOfPicture = -1;
        MySingleton.brojKlika = 0;
        MySingleton.isFirstTry = false;
        this.currentMode = ToolType.NONE;
        updateLayout();
    }


    @Override
    public void onSaveSplash(Bitmap b) {
        mPhotoEditorView.setImageSource(b);
        this.bitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
        MySingleton.photoEditorBitmaps.add(this.bitmap);
        MySingleton.indexOfPicture = -1;
        MySingleton.brojKlika = 0;
        MySingleton.isFirstTry = false;
        currentMode = ToolType.NONE;
    }
    /**
     * temp and orientationBitmap start as two separate copies of the shown image. temp is kept for
     * cancel, and orientationBitmap is transformed by each rotate and flip.
     */
    private void onOrientationClick() {
        temp = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());

        currentMode = ToolType.ORIENTATION;
        textTitle.setText(getString(R.string.text_orientation));
        slideUpOrientationMenu();
        orientationBitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
    }

    /**
     * Each press passes the previous result in again with 90 degrees, so the turns add up.
     */
    private void onRightRotationClick() {

        orientationBitmap = BitmapHelper.setRotation(orientationBitmap, 90.0F);
        mPhotoEditorView.setImageSource(orientationBitmap);
        mPhotoEditorView.invalidate();
    }

    private void onLeftRotationClick() {
        orientationBitmap = BitmapHelper.setRotation(orientationBitmap, -90.0F);
        mPhotoEditorView.setImageSource(orientationBitmap);
        mPhotoEditorView.invalidate();
    }

    private void onFlipHorizontalClick() {
        // flipBitmap gets false for the horizontal button and true for the vertical one.
        orientationBitmap = BitmapHelper.flipBitmap(orientationBitmap, false);
        mPhotoEditorView.setImageSource(orientationBitmap);
        mPhotoEditorView.invalidate();
    }

    private void onFlipVerticalClick() {
        orientationBitmap = BitmapHelper.flipBitmap(orientationBitmap, true);
        mPhotoEditorView.setImageSource(orientationBitmap);
        mPhotoEditorView.invalidate();
    }

    /**
     * Opens the shared seek bar as the round tool and binds it to the rounding function.
     */
    private void onRoundClick() {

        slideUpSeekBar();
        currentMode = ToolType.ROUND;
        textTitle.setText(getString(R.string.text_round));
        seekBar_text.setText(R.string.text_round);
        setSeekBarSizeRoundFunction();
    }
    /**
     * The bar's maximum is half the shorter side of the source history entry. A 1200 by 800 image
     * allows values up to 400.
     */
    private void setSeekBarSizeRoundFunction(){
        seekBar.incrementProgressBy(1);

        // Reads the newest entry at index -1, or the undo or redo position, so the list must not
        // be empty.
        if (MySingleton.indexOfPicture == -1) {
            if (MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1).getHeight() < MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1).getWidth()) {
                seekBar.setMax(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1).getHeight() / 2);
            } else {
                seekBar.setMax(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1).getWidth() / 2);
            }
        } else {
            if (MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture).getHeight() < MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture).getWidth()) {
                seekBar.setMax(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture).getHeight() / 2);
            } else {
                seekBar.setMax(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture).getWidth() / 2);
            }
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Renders at most once in any 400 ms while dragging, but the label follows every
                // tick. onStopTrackingTouch renders the final value, so the last position is
                // always applied.
                if (System.currentTimeMillis() - mLastTime > 400) {
                    if (MySingleton.indexOfPicture == -1) {
                        // Rounding always starts from the history entry, not from the previous
                        // preview, so moving the bar back reduces the effect.
                        mPhotoEditorView.setImageSource(BitmapHelper.setRoundImage(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1), progress));
                    } else {
                        mPhotoEditorView.setImageSource(BitmapHelper.setRoundImage(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture), progress));
                    }
                    mLastTime = System.currentTimeMillis();
                }
                seekBar_value.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The release render ignores the throttle and stamps mLastTime, so a tick right
                // after release may be skipped.
                if (MySingleton.indexOfPicture == -1) {
                    mPhotoEditorView.setImageSource(BitmapHelper.setRoundImage(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1), seekBar.getProgress()));
                } else {
                    mPhotoEditorView.setImageSource(BitmapHelper.setRoundImage(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture), seekBar.getProgress()));
                }
                mLastTime = System.currentTimeMillis();
            }
        });
        // Resetting to 0 fires the listener only if the bar was somewhere else.
        seekBar.setProgress(0);
    }

    /**
     * Keeps temp as the unfiltered base, clears the old thumbnails and lets LoadFilter build one
     * for each entry of AppConstants.ALL_FILTERS.
     */
    private void onFilterClick() {
        temp = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
        slideUpFilterMenu();
        currentMode = ToolType.FILTER;
        linearFilters.setVisibility(View.VISIBLE);
        // Without this, reopening the panel would add a second set of thumbnails after the first.
        allFilters.removeAllViews();
        new LoadFilter(EditImageActivity.this, AppConstants.ALL_FILTERS.length).execute();
    }

    private void onBrightnessClick(){
        currentMode = ToolType.BRIGHTNESS;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_brightness));
        seekBar_text.setText(R.string.text_brightness);
        setSeekBarBrightnessFunction();
    }

    /**
     * The bar runs from 0 to 200 with 100 in the middle. The listener passes progress minus 100,
     * so 150 gives +50 and 0 gives -100.
     */
    private void setSeekBarBrightnessFunction(){
        seekBar.setMax(200);
        seekBar.setKeyProgressIncrement(1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same 400 ms throttle as the round bar. mLastTime is shared, so switching tools
                // can delay the first render of the new one.
                if (System.currentTimeMillis() - mLastTime > 400) {
                    if (adjustSubOptions && adjustSubOptionsConfirm) {
                        Log.d("PhotoEditState1", "Uslov 1");
                        mPhotoEditorView.setImageSource(BitmapHelper.setBrightness(tempBitmap, progress - 100));
                    } else if (tempBitmap != null) {
                        mPhotoEditorView.setImageSource(BitmapHelper.setBrightness(tempBitmap, progress - 100));
                    } else if (MySingleton.indexOfPicture == -1) {
                        Log.d("PhotoEditState1", "Uslov 2");
                        mPhotoEditorView.setImageSource(BitmapHelper.setBrightness(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1), progress - 100));
                    } else {
                        Log.d("PhotoEditState1", "Uslov 3");
                        mPhotoEditorView.setImageSource(BitmapHelper.setBrightness(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture), progress - 100));
                    }
                    mLastTime = System.currentTimeMillis();
                }
                seekBar_value.setText(String.valueOf(progress));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The release render uses the same source order as the drag render, with no
                // throttle.
                if (adjustSubOptionsConfirm && adjustSubOptions) {
                    mPhotoEditorView.setImageSource(BitmapHelper.setBrightness(tempBitmap, seekBar.getProgress() - 100));
                } else if (tempBitmap != null) {
                    mPhotoEditorView.setImageSource(BitmapHelper.setBrightness(tempBitmap, seekBar.getProgress() - 100));
                } else if (MySingleton.indexOfPicture == -1) {
                    mPhotoEditorView.setImageSource(BitmapHelper.setBrightness(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1), seekBar.getProgress() - 100));
                } else {
                    mPhotoEditorView.setImageSource(BitmapHelper.setBrightness(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture), seekBar.getProgress() - 100));
                }
                mLastTime = System.currentTimeMillis();
            }
        });
        // The neutral 100 is set after the listener is attached. The label is written explicitly,
        // because setProgress does not call the listener when the bar is already at 100.
        seekBar.setProgress(100);
        seekBar_value.setText("100");
    }

    private void onContrastClick(){
        currentMode = ToolType.CONTRAST;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_contrast));
        seekBar_text.setText(R.string.text_contrast);
        setSeekBarContrastFunction();
    }

    private void setSeekBarContrastFunction(){
        // The bar runs from 0 to 150 around 75. The value passed is (progress - 75) / 150, which
        // goes from -0.5 at 0 through 0 at the default to +0.5 at 150.
        seekBar.setMax(150);
        seekBar.setKeyProgressIncrement(1);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (System.currentTimeMillis() - mLastTime > 400) {
                    if (adjustSubOptionsConfirm && adjustSubOptions) {
                        Log.d("Podmenistate",
                                "Uslov 1");
                        mPhotoEditorView.setImageSource(BitmapHelper.setContrast(tempBitmap, ((float) progress - 75.0f) / 150.0f));
                    } else if (tempBitmap != null) {
                        mPhotoEditorView.setImageSource(BitmapHelper.setContrast(tempBitmap, ((float) progress - 75.0f) / 150.0f));
                    } else if (MySingleton.indexOfPicture == -1) {
                        Log.d("Podmenistate",
                                "Uslov 2");
                        mPhotoEditorView.setImageSource(BitmapHelper.setContrast(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1), ((float) progress - 75.0f) / 150.0f));
                    } else {
                        Log.d("Podmenistate",
                                "Uslov 3");
                        mPhotoEditorView.setImageSource(BitmapHelper.setContrast(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture), ((float) progress - 75.0f) / 150.0f));
                    }
                    mLastTime = System.currentTimeMillis();
                }
                seekBar_value.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (adjustSubOptionsConfirm && adjustSubOptions) {
                    Log.d("Podmenistate",
                            "Uslov 4");
                    mPhotoEditorView.setImageSource(BitmapHelper.setContrast(tempBitmap, ((float) seekBar.getProgress() - 75.0f) / 150.0f));
                } else if (tempBitmap != null) {
                    mPhotoEditorView.setImageSource(BitmapHelper.setContrast(tempBitmap, ((float) seekBar.getProgress() - 75.0f) / 150.0f));
                } else if (MySingleton.indexOfPicture == -1) {
                    Log.d("Podmenistate",
                            "Uslov 5");
                    mPhotoEditorView.setImageSource(BitmapHelper.setContrast(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1), ((float) seekBar.getProgress() - 75.0f) / 150.0f));
                } else {
                    Log.d("Podmenistate",
                            "Uslov 6");
                    mPhotoEditorView.setImageSource(BitmapHelper.setContrast(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture), ((float) seekBar.getProgress() - 75.0f) / 150.0f));
                }
                mLastTime = System.currentTimeMillis();
            }
        });
        // The default 75 passes 0, meaning no contrast change.
        seekBar.setProgress(75);
        seekBar_value.setText("75");
    }

    private void onVignetteClick(){
        currentMode = ToolType.VIGNETTE;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_vignette));
        seekBar_text.setText(R.string.text_vignette);
        setSeekBarVignetteFunction();
    }

    private void setSeekBarVignetteFunction(){
        // The bar runs from 0 to 140 around 70. Progress minus 70 gives -70 to 70.
        seekBar.setMax(140);
        seekBar.setKeyProgressIncrement(1);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (System.currentTimeMillis() - mLastTime > 400) {
                    int vignetteProgress = progress - 70;
                    // At exactly 0, the source is shown as it is instead of calling setVignette
                    // with 0.
                    if (vignetteProgress != 0) {
                        if (adjustSubOptionsConfirm && adjustSubOptions) {
                            mPhotoEditorView.setImageSource(BitmapHelper.setVignette(tempBitmap, vignetteProgress));
                        } else if (tempBitmap != null) {
                            mPhotoEditorView.setImageSource(BitmapHelper.setVignette(tempBitmap, vignetteProgress));
                        } else if (MySingleton.indexOfPicture == -1) {
                            mPhotoEditorView.setImageSource(BitmapHelper.setVignette(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1), vignetteProgress));
                        } else {
                            mPhotoEditorView.setImageSource(BitmapHelper.setVignette(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture), vignetteProgress));
                        }
                    } else {
                        if (adjustSubOptions && adjustSubOptionsConfirm) {
                            mPhotoEditorView.setImageSource(tempBitmap);
                        } else if (tempBitmap != null) {
                            mPhotoEditorView.setImageSource(tempBitmap);
                        } else if (MySingleton.indexOfPicture == -1) {
                            mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                        } else {
                            mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                        }
                    }
                    mLastTime = System.currentTimeMillis();
                }
                seekBar_value.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int vignetteProgress = seekBar.getProgress() - 70;
                if (vignetteProgress != 0) {
                    if (adjustSubOptionsConfirm && adjustSubOptions) {
                        mPhotoEditorView.setImageSource(BitmapHelper.setVignette(tempBitmap, vignetteProgress));
                    } else if (tempBitmap != null) {
                        mPhotoEditorView.setImageSource(BitmapHelper.setVignette(tempBitmap, vignetteProgress));
                    } else if (MySingleton.indexOfPicture == -1) {
                        mPhotoEditorView.setImageSource(BitmapHelper.setVignette(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1), vignetteProgress));
                    } else {
                        mPhotoEditorView.setImageSource(BitmapHelper.setVignette(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture), vignetteProgress));
                    }
                } else {
                    if (adjustSubOptions && adjustSubOptionsConfirm) {
                        mPhotoEditorView.setImageSource(tempBitmap);
                    } else if (tempBitmap != null) {
                        mPhotoEditorView.setImageSource(tempBitmap);
                    } else if (MySingleton.indexOfPicture == -1) {
                        mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                    } else {
                        mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                    }
                }
                mLastTime = System.currentTimeMillis();
            }
        });
        // The default 70 is the neutral position, which shows the source.
        seekBar.setProgress(70);
        seekBar_value.setText("70");
    }

    private void onSaturationClick(){
        currentMode = ToolType.SATURATION;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_saturation));
        seekBar_text.setText(R.string.text_saturation);
        setSeekBarSaturationFunction();
    }

    private void setSeekBarSaturationFunction(){
        // Progress divided by 50 gives 0.0 to 5.0. The default 50 maps to 1.0, and 0 maps to 0.0.
        seekBar.setMax(250);
        seekBar.setKeyProgressIncrement(1);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (System.currentTimeMillis() - mLastTime > 400) {
                    if (adjustSubOptions && adjustSubOptionsConfirm) {
                        mPhotoEditorView.setImageSource(BitmapHelper.setSaturation(tempBitmap, ((float) progress / 50f)));
                    } else if (tempBitmap != null) {
                        mPhotoEditorView.setImageSource(BitmapHelper.setSaturation(tempBitmap, ((float) progress / 50f)));
                    } else if (MySingleton.indexOfPicture == -1) {
                        mPhotoEditorView.setImageSource(BitmapHelper.setSaturation(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1), ((float) progress / 50f)));
                    } else {
                        mPhotoEditorView.setImageSource(BitmapHelper.setSaturation(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture), ((float) progress / 50f)));
                    }
                    mLastTime = System.currentTimeMillis();
                }
                seekBar_value.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (adjustSubOptionsConfirm && adjustSubOptions) {
                    mPhotoEditorView.setImageSource(BitmapHelper.setSaturation(tempBitmap, ((float) seekBar.getProgress() / 50f)));
                } else if (tempBitmap != null) {
                    mPhotoEditorView.setImageSource(BitmapHelper.setSaturation(tempBitmap, ((float) seekBar.getProgress() / 50f)));
                } else if (MySingleton.indexOfPicture == -1) {
                    mPhotoEditorView.setImageSource(BitmapHelper.setSaturation(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1), ((float) seekBar.getProgress() / 50f)));
                } else {
                    mPhotoEditorView.setImageSource(BitmapHelper.setSaturation(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture), ((float) seekBar.getProgress() / 50f)));
                }
                mLastTime = System.currentTimeMillis();
            }
        });
        // The neutral position of 50 passes a factor of 1.0.
        seekBar.setProgress(50);
        seekBar_value.setText("50");
    }

    private void onExposureClick(){
        currentMode = ToolType.EXPOSURE;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_exposure));
        seekBar_text.setText(R.string.text_exposure);
        setSeekBarExposureFunction();
    }

    private void setSeekBarExposureFunction(){
        // The bar runs from 0 to 15, and 3 is added before calling setExposure, so the values
        // passed are 3 to 18. The default 7 passes 10.
        seekBar.setMax(15);
        seekBar.setKeyProgressIncrement(1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if ((System.currentTimeMillis() - mLastTime) > 400) {

                    if (adjustSubOptions&&adjustSubOptionsConfirm){
                        mPhotoEditorView.setImageSource(BitmapHelper.setExposure(tempBitmap, progress+3));
                    }
                    else if (tempBitmap!=null){
                        mPhotoEditorView.setImageSource(BitmapHelper.setExposure(tempBitmap, progress+3));
                    }
                    else{
                        if (MySingleton.indexOfPicture==-1){
                            Bitmap bitmap = MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size()-1);
                            mPhotoEditorView.setImageSource(BitmapHelper.setExposure(bitmap, progress+3));
                        }
                        else{
                            Bitmap bitmap = MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture);
                            mPhotoEditorView.setImageSource(BitmapHelper.setExposure(bitmap, progress+3));
                        }
                    }
                    mLastTime = System.currentTimeMillis();
                }
                seekBar_value.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (adjustSubOptionsConfirm&&adjustSubOptions){
                    mPhotoEditorView.setImageSource(BitmapHelper.setExposure(tempBitmap, seekBar.getProgress()+3));
                }
                else if (tempBitmap!=null){
                    mPhotoEditorView.setImageSource(BitmapHelper.setExposure(tempBitmap, seekBar.getProgress()+3));
                }
                else{
                    if (MySingleton.indexOfPicture==-1){
                        Bitmap bitmap = MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size()-1);
                        mPhotoEditorView.setImageSource(BitmapHelper.setExposure(bitmap, seekBar.getProgress()+3));
                    }
                    else{
                        Bitmap bitmap = MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture);
                        mPhotoEditorView.setImageSource(BitmapHelper.setExposure(bitmap, seekBar.getProgress()+3));
                    }
                }
                mLastTime = System.currentTimeMillis();
            }
        });
        // The default 7 corresponds to the value 10 in setExposure.
        seekBar.setProgress(7);
        seekBar_value.setText("7");
    }

    private void onWarmthClick() {
        currentMode = ToolType.WARMTH;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_warmth));
        seekBar_text.setText(R.string.text_warmth);
        setSeekBarWarmthFunction();
    }

    private void setSeekBarWarmthFunction(){
        // The bar runs from 0 to 20, and val = (progress - 10) / 20 goes from -0.5 to +0.5.
        seekBar.setMax(20);
        seekBar.setKeyProgressIncrement(1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if ((System.currentTimeMillis() - mLastTime) > 400) {
                    // Positive values call setWarmth, and negative ones call setCold with the sign
                    // flipped, so progress 4 gives setCold(0.3). At 10 the source is shown as it
                    // is.
                    float val = (((float) progress - 10) / 20);

                    if (val > 0){
                        if (adjustSubOptions&&adjustSubOptionsConfirm){
                            mPhotoEditorView.setImageSource(BitmapHelper.setWarmth(tempBitmap,val));
                        }
                        else if (tempBitmap!=null){
                            mPhotoEditorView.setImageSource(BitmapHelper.setWarmth(tempBitmap,val));
                        }
                        else{
                            if (MySingleton.indexOfPicture==-1){
                                Bitmap bitmap = MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size()-1);
                                mPhotoEditorView.setImageSource(BitmapHelper.setWarmth(bitmap, val));
                            }
                            else{
                                Bitmap bitmap = MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture);
                                mPhotoEditorView.setImageSource(BitmapHelper.setWarmth(bitmap, val));
                            }
                        }
                    }
                    else if (val < 0){
                        if (adjustSubOptions&&adjustSubOptionsConfirm){
                            mPhotoEditorView.setImageSource(BitmapHelper.setCold(tempBitmap,val * -1));
                        }
                        else if (tempBitmap!=null){
                            mPhotoEditorView.setImageSource(BitmapHelper.setCold(tempBitmap,val * -1));
                        }
                        else{
                            if (MySingleton.indexOfPicture==-1){
                                Bitmap bitmap = MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size()-1);
                                mPhotoEditorView.setImageSource(BitmapHelper.setCold(bitmap,val * -1));
                            }
                            else{
                                Bitmap bitmap = MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture);
                                mPhotoEditorView.setImageSource(BitmapHelper.setCold(bitmap,val * -1));
                            }
                        }
                    }
                    else{
                        if (adjustSubOptionsConfirm&&adjustSubOptions){
                            mPhotoEditorView.setImageSource(tempBitmap);
                        }
                        else if (tempBitmap!=null){
                            mPhotoEditorView.setImageSource(tempBitmap);
                        }
                        else{
                            if (MySingleton.indexOfPicture==-1){
                                Bitmap bitmap = MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size()-1);
                                mPhotoEditorView.setImageSource(bitmap);
                            }
                            else{
                                Bitmap bitmap = MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture);
                                mPhotoEditorView.setImageSource(bitmap);
                            }
                        }
                    }

                    mLastTime = System.currentTimeMillis();
                }
                seekBar_value.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                float val = (((float) seekBar.getProgress() - 10) / 20);
                if (val > 0) {
                    if (adjustSubOptions && adjustSubOptionsConfirm) {
                        mPhotoEditorView.setImageSource(BitmapHelper.setWarmth(tempBitmap, val));
                    } else if (tempBitmap!=null) {
                        mPhotoEditorView.setImageSource(BitmapHelper.setWarmth(tempBitmap, val));
                    } else {
                        if(MySingleton.indexOfPicture==-1) {
                            Bitmap bitmap = MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1);
                            mPhotoEditorView.setImageSource(BitmapHelper.setWarmth(bitmap, val));
                        }
                        else{
                            Bitmap bitmap = MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture);
                            mPhotoEditorView.setImageSource(BitmapHelper.setWarmth(bitmap, val));
                        }
                    }
                } else if (val < 0) {
                    if (adjustSubOptions&&adjustSubOptionsConfirm){
                        mPhotoEditorView.setImageSource(BitmapHelper.setCold(tempBitmap,val * -1));
                    } else if (tempBitmap != null) {
                        mPhotoEditorView.setImageSource(BitmapHelper.setCold(tempBitmap,val * -1));
                    } else {
                        if(MySingleton.indexOfPicture==-1) {
                            Bitmap bitmap = MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1);
                            mPhotoEditorView.setImageSource(BitmapHelper.setCold(bitmap, val * -1));
                        }
                        else{
                            Bitmap bitmap = MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture);
                            mPhotoEditorView.setImageSource(BitmapHelper.setCold(bitmap,val * -1));
                        }
                    }
                }
                else{
                    if(adjustSubOptionsConfirm&&adjustSubOptions) {
                        mPhotoEditorView.setImageSource(tempBitmap);
                    }
                    else if (tempBitmap!=null){
                        mPhotoEditorView.setImageSource(tempBitmap);
                    }
                    else{
                        if(MySingleton.indexOfPicture==-1){
                            Bitmap bitmap = MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1);
                            mPhotoEditorView.setImageSource(bitmap);
                        }
                        else{
                            Bitmap bitmap = MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture);
                            mPhotoEditorView.setImageSource(bitmap);
                        }
                    }
                }
                mLastTime = System.currentTimeMillis();
            }
        });
        // The default 10 is the neutral middle, which shows the source.
        seekBar.setProgress(10);
        seekBar_value.setText("10");
    }

    private void onHUEClick() {
        currentMode = ToolType.HUE;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_hue));
        seekBar_text.setText(R.string.text_hue);
        setSeekBarHUEFunction();
    }

    private void setSeekBarHUEFunction(){
        seekBar.setKeyProgressIncrement(1);
        // Progress divided by 100 gives 0.0 to 6.0. The default 0 passes 0.
        seekBar.setMax(600);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if ((System.currentTimeMillis() - mLastTime) > 400) {

                    if (adjustSubOptions&&adjustSubOptionsConfirm){
                        mPhotoEditorView.setImageSource(BitmapHelper.setHue(tempBitmap, ((float) progress / 100f)));
                    }
                    else if (tempBitmap!=null){
                        mPhotoEditorView.setImageSource(BitmapHelper.setHue(tempBitmap, ((float) progress / 100f)));
                    }
                    else{
                        if (MySingleton.indexOfPicture==-1){
                            Bitmap bitmap = MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size()-1);
                            mPhotoEditorView.setImageSource(BitmapHelper.setHue(bitmap, ((float) progress / 100f)));
                        }
                        else{
                            Bitmap bitmap = MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture);
                            mPhotoEditorView.setImageSource(BitmapHelper.setHue(bitmap, ((float) progress / 100f)));
                        }
                    }
                    mLastTime = System.currentTimeMillis();
                }
                seekBar_value.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (adjustSubOptionsConfirm&&adjustSubOptions){
                    mPhotoEditorView.setImageSource(BitmapHelper.setHue(tempBitmap, ((float)seekBar.getProgress()/100f)));
                }
                else if (tempBitmap!=null){
                    mPhotoEditorView.setImageSource(BitmapHelper.setHue(tempBitmap, ((float)seekBar.getProgress()/100f)));
                }
                else{
                    if(MySingleton.indexOfPicture==-1) {
                        Bitmap preview = MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1);
                        mPhotoEditorView.setImageSource(BitmapHelper.setHue(preview, ((float) seekBar.getProgress() / 100f)));
                    }
                    else{
                        Bitmap preview = MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture);
                        mPhotoEditorView.setImageSource(BitmapHelper.setHue(preview, ((float) seekBar.getProgress() / 100f)));
                    }
                }
                mLastTime = System.currentTimeMillis();
            }
        });
        // Starting at 0 puts the hue at the left end of the bar.
        seekBar.setProgress(0);
        seekBar_value.setText("0");
    }

    private void onSharpnessClick() {
        currentMode = ToolType.SHARPNESS;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_sharpness));
        seekBar_text.setText(R.string.text_sharpness);
        setSeekBarSharpnessFunction();
    }


    private void setSeekBarSharpnessFunction() {

        // The bar runs from 0 to 20 around 10. Above the middle, setSharpness gets progress - 10,
        // so 14 gives 4. Below it, setBlur gets (progress - 10) * -2.5, so 6 gives 10 and 0 gives
        // 25. At 10 the source is shown as it is.
        seekBar.setMax(20);
        seekBar.setKeyProgressIncrement(1);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // It executes at most 1 time within 400 milli-seconds.
                if (System.currentTimeMillis() - mLastTime > 400) {
                    // Each direction starts from the same source, so crossing the middle switches
                    // from sharpening to blurring without carrying one effect into the other.
                    if (progress > 10) {
                        if (adjustSubOptions && adjustSubOptionsConfirm) {
                            mPhotoEditorView.setImageSource(BitmapHelper.setSharpness(EditImageActivity.this, tempBitmap, (progress - 10.0f)));
                        } else {
                            if (tempBitmap != null) {
                                mPhotoEditorView.setImageSource(BitmapHelper.setSharpness(EditImageActivity.this, tempBitmap, (progress - 10.0f)));
                            } else if (MySingleton.indexOfPicture == -1) {
                                mPhotoEditorView.setImageSource(BitmapHelper.setSharpness(EditImageActivity.this, MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1), (progress - 10.0f)));

                            } else {
                                mPhotoEditorView.setImageSource(BitmapHelper.setSharpness(EditImageActivity.this, MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture), (progress - 10.0f)));
                            }
                        }
                    } else if (progress < 10) {
                        // Below the middle the bar blurs, stronger towards 0.
                        float blur = (progress - 10) * -2.5F;

                        if (adjustSubOptionsConfirm && adjustSubOptions) {
                            mPhotoEditorView.setImageSource(BitmapHelper.setBlur(EditImageActivity.this, tempBitmap, blur));
                        } else {
                            if (tempBitmap != null) {
                                mPhotoEditorView.setImageSource(BitmapHelper.setBlur(EditImageActivity.this, tempBitmap, blur));
                            } else if (MySingleton.indexOfPicture == -1) {
                                mPhotoEditorView.setImageSource(BitmapHelper.setBlur(EditImageActivity.this, MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1), blur));
                            } else {
                                mPhotoEditorView.setImageSource(BitmapHelper.setBlur(EditImageActivity.this, MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture), blur));
                            }
                        }
                    } else {
                        if (adjustSubOptions && adjustSubOptionsConfirm) {
                            mPhotoEditorView.setImageSource(tempBitmap);
                        } else {
                            if (tempBitmap != null) {
                                mPhotoEditorView.setImageSource(tempBitmap);

                            } else if (MySingleton.indexOfPicture == -1) {
                                mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                            } else {
                                mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                            }

                        }
                    }

                    mLastTime = System.currentTimeMillis();
                }
                seekBar_value.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() > 10) {
                    if (adjustSubOptions && adjustSubOptionsConfirm) {
                        mPhotoEditorView.setImageSource(BitmapHelper.setSharpness(EditImageActivity.this, tempBitmap, seekBar.getProgress() - 10.0F));
                    } else {
                        if (tempBitmap != null) {
                            mPhotoEditorView.setImageSource(BitmapHelper.setSharpness(EditImageActivity.this, tempBitmap, seekBar.getProgress() - 10.0F));
                        } else if (MySingleton.indexOfPicture == -1) {
                            mPhotoEditorView.setImageSource(BitmapHelper.setSharpness(EditImageActivity.this, MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1), seekBar.getProgress() - 10.0F));
                        } else {
                            mPhotoEditorView.setImageSource(BitmapHelper.setSharpness(EditImageActivity.this, MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture), seekBar.getProgress() - 10.0F));
                        }

                    }
                } else if (seekBar.getProgress() < 10) {
                    // Below the middle the bar blurs, stronger towards 0.
                    float blur = (seekBar.getProgress() - 10) * -2.5F;

                    if (adjustSubOptionsConfirm && adjustSubOptions) {
                        mPhotoEditorView.setImageSource(BitmapHelper.setBlur(EditImageActivity.this, tempBitmap, blur));
                    } else {
                        if (tempBitmap != null) {
                            mPhotoEditorView.setImageSource(BitmapHelper.setBlur(EditImageActivity.this, tempBitmap, blur));

                        } else if (MySingleton.indexOfPicture == -1) {
                            mPhotoEditorView.setImageSource(BitmapHelper.setBlur(EditImageActivity.this, MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1), blur));
                        } else {
                            mPhotoEditorView.setImageSource(BitmapHelper.setBlur(EditImageActivity.this, MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture), blur));
                        }
                    }
                } else {
                    if (adjustSubOptions && adjustSubOptionsConfirm) {
                        mPhotoEditorView.setImageSource(tempBitmap);
                    } else {
                        if (tempBitmap != null) {
                            mPhotoEditorView.setImageSource(tempBitmap);
                        } else if (MySingleton.indexOfPicture == -1) {
                            mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                        } else {
                            mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                        }

                    }
                }

                mLastTime = System.currentTimeMillis();
            }

        });
        // The default 10 is the neutral middle.
        seekBar.setProgress(10);
        seekBar_value.setText("10");

    }

    private void onPixelateClick() {
        currentMode = ToolType.PIXELATE;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_pixelate));
        seekBar_text.setText(R.string.text_pixelate);
        setSeekBarPixelizationFunction();
    }

    private void setSeekBarPixelizationFunction() {

        seekBar.setKeyProgressIncrement(1);
        // The bar runs from 0 to 100. invokePixelization passes progress squared divided by
        // 100000, so 50 gives 0.025 and 100 gives 0.1, with the finest steps near 0.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // It executes at most 1 time within 400 milli-seconds.
                checkIfShouldPixelization();
                seekBar_value.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                invokePixelization();
            }

        });
        // The default 0 passes 0.
        seekBar.setProgress(0);
        seekBar_value.setText("0");
    }

    /**
     * Applies the 400 ms throttle. mLastTime is stamped inside invokePixelization at the moment
     * the task starts.
     */
    private void checkIfShouldPixelization() {
        if (System.currentTimeMillis() - mLastTime > 400) {
            invokePixelization();
        }
    }

    /**
     * Each call starts a new ImagePixelizationAsyncTask built with mPhotoEditorView. Nothing here
     * sets the image, so showing the result is left to that task.
     */
    private void invokePixelization() {
        mLastTime = System.currentTimeMillis();
        BitmapHelper.ImagePixelizationAsyncTask imagePixelizationAsyncTask = new BitmapHelper.ImagePixelizationAsyncTask(EditImageActivity.this, mPhotoEditorView);

        if (adjustSubOptionsConfirm && adjustSubOptions) {
            // The int product is converted to float before dividing, so 30 gives 900 / 100000 =
            // 0.009.
            imagePixelizationAsyncTask.execute(seekBar.getProgress() * seekBar.getProgress() / (100000.0F), tempBitmap);
        } else {
            if (tempBitmap != null) {
                imagePixelizationAsyncTask.execute(seekBar.getProgress() * seekBar.getProgress() / (100000.0F), tempBitmap);
            } else if (MySingleton.indexOfPicture == -1) {
                imagePixelizationAsyncTask.execute(seekBar.getProgress() * seekBar.getProgress() / (100000.0F), MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
            } else {
                imagePixelizationAsyncTask.execute(seekBar.getProgress() * seekBar.getProgress() / (100000.0F), MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
            }
        }

    }

    /**
     * Unchecking the colour toggle hides the colour row before the glow bar is set up.
     */
    private void onInnerGlowClick() {
        currentMode = ToolType.INNERGLOW;
        slideUpSeekBarGlow();
        textTitle.setText(getString(R.string.text_inner_glow));
        // setChecked(false) runs the toggle's listener only if the toggle was checked, and that
        // branch hides linearGlow.
        btnInnerGlowColorMenu.setChecked(false);
        setSeekBarInnerGlowFunction();
    }

    /**
     * The glow bar's maximum is a quarter of the shorter side of the source, so 1000 by 600 allows
     * 150. The source is chosen in the same order as elsewhere.
     */
    private void setSeekBarInnerGlowFunction(){
        seekBarGlow.incrementProgressBy(1);
        if (adjustSubOptions && adjustSubOptionsConfirm){
            // When both flags are set, tempBitmap must be non-null. okClick sets it in the same
            // step that sets adjustSubOptionsConfirm.
            if (tempBitmap.getHeight() < tempBitmap.getWidth()){
                seekBarGlow.setMax(tempBitmap.getHeight()/4);
            }else {
                seekBarGlow.setMax(tempBitmap.getWidth()/4);
            }
        }else {
            if (tempBitmap != null) {
                if (tempBitmap.getHeight() < tempBitmap.getWidth()){
                    seekBarGlow.setMax(tempBitmap.getHeight()/4);
                }else {
                    seekBarGlow.setMax(tempBitmap.getWidth()/4);
                }
            } else {
                if (MySingleton.indexOfPicture == -1) {
                    if (MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1).getHeight()
                            < MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1).getWidth()){
                        seekBarGlow.setMax(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1).getHeight()/4);
                    }else {
                        seekBarGlow.setMax(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1).getWidth()/4);
                    }

                } else {
                    if (MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture).getHeight()
                            < MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture).getWidth()){
                        seekBarGlow.setMax(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture).getHeight()/4);
                    }else {
                        seekBarGlow.setMax(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture).getWidth()/4);
                    }

                }
            }
        }

        seekBarGlow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // It executes at most 1 time within 400 milli-seconds.
                if (System.currentTimeMillis() - mLastTime > 400) {
                    if (adjustSubOptionsConfirm && adjustSubOptions) {
                        mPhotoEditorView.setImageSource(BitmapHelper.setInnerGlow(tempBitmap, innerGlowColor, progress));

                    } else {
                        if (tempBitmap != null) {
                            mPhotoEditorView.setImageSource(BitmapHelper.setInnerGlow(tempBitmap, innerGlowColor, progress));
                        } else if (MySingleton.indexOfPicture == -1) {
                            mPhotoEditorView.setImageSource(BitmapHelper.setInnerGlow(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1), innerGlowColor, progress));
                        } else {
                            mPhotoEditorView.setImageSource(BitmapHelper.setInnerGlow(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture), innerGlowColor, progress));
                        }
                    }

                    mLastTime = System.currentTimeMillis();
                }
                // Every change to the glow strength closes the colour row and unchecks its toggle.
                linearGlow.setVisibility(View.GONE);
                btnInnerGlowColorMenu.setChecked(false);
                seekBarGlow_value.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (adjustSubOptions && adjustSubOptionsConfirm) {
                    mPhotoEditorView.setImageSource(BitmapHelper.setInnerGlow(bitmap, innerGlowColor, seekBar.getProgress()));

                } else {
                    if (tempBitmap != null) {
                        mPhotoEditorView.setImageSource(BitmapHelper.setInnerGlow(tempBitmap, innerGlowColor, seekBar.getProgress()));
                    } else if (MySingleton.indexOfPicture == -1) {
                        mPhotoEditorView.setImageSource(BitmapHelper.setInnerGlow(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1), innerGlowColor, seekBar.getProgress()));
                    } else {
                        mPhotoEditorView.setImageSource(BitmapHelper.setInnerGlow(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture), innerGlowColor, seekBar.getProgress()));
                    }
                }

                mLastTime = System.currentTimeMillis();
            }

        });
        // Resets the strength to 0, which fires the listener only if the bar was somewhere else.
        seekBarGlow.setProgress(0);
        seekBarGlow_value.setText("0");
    }

    /**
     * Puts the screen into add-photo mode. It hides the editor view, shows dp_main_layout and the
     * add-photo panel, and switches the header to cancel/done.
     */
    private void onAddPhotoClick() {
        currentMode = ToolType.ADD_PHOTO;

        saveBitmap.setVisibility(View.GONE);
        exitEditMode.setVisibility(View.GONE);
        okEditMode.setVisibility(View.VISIBLE);
        cancelEditMode.setVisibility(View.VISIBLE);
        // GONE takes the editor view out of the layout while dp_main_layout is on screen. okClick
        // or cancelClick make it visible again.
        mPhotoEditorView.setVisibility(View.GONE);

        ((TextView) (findViewById(R.id.exitText))).setText(R.string.cancel);
        ((TextView) (findViewById(R.id.saveText))).setText(R.string.text_button_done);
        slideDown(mRvTools);
        linearAddPhoto.setVisibility(View.VISIBLE);
        RelativeLayout rl = findViewById(R.id.dp_main_layout);

        rl.setVisibility(View.VISIBLE);

        textTitle.setText(getString(R.string.text_add_photo));

        addPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker result returns to onActivityResult with request code 1, the same as
                // from the tool list.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, 1);
            }
        });

        deletePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One image is unloaded before the count is checked. brojac only goes down while
                // it is above 0, so the limit count never becomes negative.
                pSortView.unloadImages();
                if (brojac == 0) {
                    Toast.makeText(context, context.getString(R.string.add_photo_remove), Toast.LENGTH_SHORT).show();
                } else {
                    brojac--;
                }
            }
        });
    }

    /**
     * Shows the main tool list's arrows and raises them above their siblings after panels have
     * moved.
     */
    private void showArrows() {
        arrow_left.setVisibility(View.VISIBLE);
        arrow_left.bringToFront();
        arrow_right.setVisibility(View.VISIBLE);
        arrow_right.bringToFront();
    }

    private void hideArrows() {
        arrow_left.setVisibility(View.GONE);
        arrow_right.setVisibility(View.GONE);
    }

    /**
     * Copies the view's drawing cache into a new bitmap, so its size is the view's drawn size.
     */
    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        // The copy is made before the cache is disabled, because disabling the drawing cache
        // destroys the cached bitmap.
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return b;
    }

    /**
     * Starts the Mobile Ads SDK without waiting for its completion callback, then initialises
     * IronSource with the app key from resources.
     */
    private void initAds() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Initialised before loadAds, which calls IronSource.loadInterstitial.
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
    }


    /**
     * Tells IronSource that the activity was paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    /**
     * Tells IronSource that the activity was resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }
 
    /**
     * Requests one IronSource interstitial and two InterstitialAd ones. Each InterstitialAd
     * reloads itself when closed and then continues with goNext or goBack. The shared IronSource
     * listener reloads and chooses the action from nextPressed and backPressed.
     */
    private void loadAds() {
        IronSource.loadInterstitial();
        interstitialAdsNext = new InterstitialAd(this);
        interstitialAdsNext.setAdUnitId(getResources().getString(R.string.admob_interstitial_19));
        interstitialAdsNext.loadAd(new AdRequest.Builder().build());
        interstitialAdsNext.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                // The reload comes first, so another interstitial can be ready if this activity
                // stays open.
                EditImageActivity.this.interstitialAdsNext.loadAd(new AdRequest.Builder().build());
                EditImageActivity.this.goNext();
            }
        });

        interstitialAdsBack = new InterstitialAd(this);
        interstitialAdsBack.setAdUnitId(getResources().getString(R.string.admob_interstitial_19));
        interstitialAdsBack.loadAd(new AdRequest.Builder().build());
        interstitialAdsBack.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                EditImageActivity.this.interstitialAdsBack.loadAd(new AdRequest.Builder().build());
                EditImageActivity.this.goBack();
            }
        });

        // One listener serves both exits. Only the close event matters here, and the other
        // callbacks are empty.
        IronSource.setInterstitialListener(new InterstitialListener() {
            public void onInterstitialAdClicked() {

            }

            public void onInterstitialAdClosed() {
                IronSource.loadInterstitial();
                // nextPressed is checked first. If neither flag is set, closing the ad only
                // reloads it.
                if (EditImageActivity.this.nextPressed) {
                    EditImageActivity.this.goNext();
                } else if (EditImageActivity.this.backPressed) {
                    EditImageActivity.this.goBack();
                }
            }

            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

            }

            public void onInterstitialAdOpened() {

            }

            public void onInterstitialAdReady() {

            }

            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

            }

            public void onInterstitialAdShowSucceeded() {

            }
        });
    }

    /**
     * Waits 300 ms on a Handler and another 300 ms on the view, then sets the editor view's layout
     * height to the current bitmap's width and stores those layout params in Global.
     */
    public void updateLayout() {
        new Handler().postDelayed(() -> {
            mPhotoEditorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int width = mPhotoEditorView.getCurrentBitmap().getWidth();
                    mPhotoEditorView.getCurrentBitmap().getHeight();
                    // The height takes the bitmap width in pixels, so a 1080 by 720 image gives a
                    // layout height of 1080.
                    mPhotoEditorView.getLayoutParams().height = width;
                    global.setCurrentLayoutParams(mPhotoEditorView.getLayoutParams());
                }
            }, 300);
        }, 300);
    }

    @Override
    public void onEditTextChangeListener(View rootView, String text, int colorCode) {

    }

    public void slideUpSaveView() {

    }

    /**
     * The GL surface delivers its bitmap through a callback. doInBackground polls every 100 ms and
     * returns once a non-null bitmap has arrived, or null if the save reports a failure.
     */
    class SaveFilterAsBitmap extends AsyncTask<Void, Void, Bitmap> {
        /**
         * The spinner stays up until onPostExecute, whether or not the capture succeeds.
         */
        public void onPreExecute() {
            showLoading(true);
        }

        public Bitmap doInBackground(Void... voids) {
            final Bitmap[] bitmap = {null};
            final boolean[] failed = {false};
            // The result arrives through this callback. The single-element arrays let the
            // anonymous class store values that the polling loop below reads.
            mPhotoEditorView.saveGLSurfaceViewAsBitmap(new OnSaveBitmap() {
                public void onBitmapReady(Bitmap saveBitmap) {
                    bitmap[0] = saveBitmap;
                }

                public void onFailure(Exception e) {
                    e.printStackTrace();
                    failed[0] = true;
                }
            });
            while (true) {
                if (bitmap[0] != null) {
                    return bitmap[0];
                }
                if (failed[0]) {
                    return null;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void onPostExecute(Bitmap result) {
            // On failure, only the spinner is hidden. The overlay panel was already closed in
            // onClick, and no history entry is added.
            if (result == null) {
                showLoading(false);
                return;
            }
            mPhotoEditorView.setImageSource(result);
            EditImageActivity.this.bitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
            // The captured image is committed like okClick does, with indexOfPicture at -1 and
            // isFirstTry cleared.
            MySingleton.photoEditorBitmaps.add(result);
            MySingleton.indexOfPicture = -1;
            MySingleton.brojKlika = 0;
            MySingleton.isFirstTry = false;
            // Clearing the GL effect stops the overlay from being drawn again over the image that
            // already contains it.
            mPhotoEditorView.setFilterEffect("");
            showLoading(false);
        }
    }

    class ShowSplashDialog extends AsyncTask<Void, List<Bitmap>, List<Bitmap>> {

        boolean isSplash;

        public ShowSplashDialog(boolean isSplash) {
            this.isSplash = isSplash;
        }

        public void onPreExecute() {
            showLoading(true);
        }

        public List<Bitmap> doInBackground(Void... voids) {
            Bitmap bitmap;
            // The source is the shown bitmap when the newest entry is current, or else the history
            // entry chosen by undo or redo.
            if (MySingleton.indexOfPicture == -1) {
                bitmap = mPhotoEditorView.getCurrentBitmap();
            } else {
                bitmap = MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture);
            }
            if (MySingleton.indexOfPicture == -1) {
                bitmap = mPhotoEditorView.getCurrentBitmap();
            } else {
                bitmap = MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture);
            }
            List<Bitmap> lstBitmap = new ArrayList<>();
            lstBitmap.add(bitmap);
            // Index 0 is the source. Index 1 is the black-and-white copy for splash or the blurred
            // copy (radius 3) for blur.
            if (isSplash) {
                Bitmap blackwhite = FilterUtils.getBlackAndWhiteImageFromBitmap(bitmap);
                lstBitmap.add(blackwhite);
            } else {
                Bitmap blurRadial = FilterUtils.getBlurImageFromBitmap(bitmap, 3);
                lstBitmap.add(blurRadial);
            }
            return lstBitmap;
        }

        @Override
        public void onPostExecute(List<Bitmap> lstSelectedPhoto) {
            // The extra layer goes in the fourth argument for splash and the third for blur. The
            // final argument passes isSplash.
            if (isSplash) {
                SplashDialog.show(EditImageActivity.this, lstSelectedPhoto.get(0), null, lstSelectedPhoto.get(1), EditImageActivity.this, true);
            } else {
                SplashDialog.show(EditImageActivity.this, lstSelectedPhoto.get(0), lstSelectedPhoto.get(1), null, EditImageActivity.this, false);
            }
            showLoading(false);
        }
    }

    /**
     * Builds overlay previews from a small thumbnail in the background, then opens the overlay
     * panel with them.
     */
    class LoadOverlayBitmap extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            showLoading(true);
        }

        @Override
        public Void doInBackground(Void... voids) {
            lstBitmapWithOverlay.clear();
            Bitmap mainBitmap;
            if (MySingleton.indexOfPicture == -1) {
                // ThumbnailUtils centre-crops to 150 by 150, so each overlay preview is rendered
                // on a small square instead of the full image.
                mainBitmap = ThumbnailUtils.extractThumbnail(mPhotoEditorView.getCurrentBitmap(), 150, 150);
            } else {

                mainBitmap = ThumbnailUtils.extractThumbnail(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture), 150, 150);
            }


            // The list is cleared at the start of this method, so a second run replaces the
            // previews instead of adding to them.
            lstBitmapWithOverlay.addAll(FilterUtils.getLstBitmapWithOverlay(mainBitmap));
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // The adapter gets this activity as its context and as its listener, together with
            // FilterUtils.OVERLAY_CONFIG.
            FilterViewAdapter adapter = new FilterViewAdapter(lstBitmapWithOverlay, EditImageActivity.this, EditImageActivity.this, Arrays.asList(FilterUtils.OVERLAY_CONFIG));
            mRvOverlays.setAdapter(adapter);
            slideDown(mRvTools);
            slideUp(overlayOptionMenu);
            textTitle.setText(getString(R.string.text_overlay));
            saveBitmap.setVisibility(View.GONE);
            exitEditMode.setVisibility(View.GONE);
            saveOverlay.setVisibility(View.VISIBLE);
            cancelOverlay.setVisibility(View.VISIBLE);
            compareOverlay.setVisibility(View.VISIBLE);
            // When the value changes, overlayIntensity's listener sets the GL intensity to 1.0.
            overlayIntensity.setProgress(100);
            showLoading(false);
            ((TextView) findViewById(R.id.exitText)).setText(R.string.cancel);
            ((TextView) findViewById(R.id.saveText)).setText(R.string.text_button_done);
        }
    }

    /**
     * Holds the chosen glow colour in two paints and stores it in prefs. It has no onDraw here and
     * is never added to a layout.
     */
    public class MyView extends View {
        private Paint paint;
        private Paint strokePaint;
        public MyView(Context context) {
            super(context);
            this.paint = new Paint();
            this.paint.setColor(getResources().getColor(R.color.color001));
            this.paint.setAntiAlias(true);
            this.paint.setDither(true);
            this.paint.setFilterBitmap(true);
            // OVERLAY blending is set on the fill paint only, while the stroke paint copies just
            // its colour.
            this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
            this.strokePaint = new Paint();
            this.strokePaint.setColor(this.paint.getColor());
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
            this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        }
        /**
         * Stores the colour in prefs under SelectedColor and in both paints, with pure black
         * replaced, but returns n exactly as passed in.
         */
        public int setPaintColor(int n) {
            int color = n;
            // Pure black is replaced by a near-black color
            if (n == -16777216) {
                color = Color.parseColor("#ff010101");
            }
                final SharedPreferences.Editor sharedPreferences = EditImageActivity.this.prefs.edit();
                sharedPreferences.putInt("SelectedColor", color);
                // commit writes the preferences synchronously on the calling thread, unlike apply.
                sharedPreferences.commit();
                this.paint.setColor(color);
                this.strokePaint.setColor(color);
            // Callers get the colour they passed, including pure black, not the replacement stored
            // above.
            return n;
        }
        public int getPaintColor() {
            return this.paint.getColor();
        }
    }

    /**
     * Hides the GL surface while the sticker layer is captured, then shows the capture, clears the
     * stickers and makes the GL surface visible again.
     */
    class SaveStickerAsBitmap extends AsyncTask<Void, Void, Bitmap> {
        public void onPreExecute() {
            mPhotoEditorView.getGLSurfaceView().setAlpha(0.0f);
            showLoading(true);
        }

        public Bitmap doInBackground(Void... voids) {
            // Copy to 1 element final array to overcome limitation
            final Bitmap[] bitmap = {null};
            // If saveStickerAsBitmap throws, the exception is dropped and the request is made
            // again. The outer loop ends once the callback has delivered a bitmap.
            while (bitmap[0] == null) {
                try {
                    mPhotoEditor.saveStickerAsBitmap(new OnSaveBitmap() {
                        @Override
                        public void onBitmapReady(Bitmap saveBitmap) {
                            bitmap[0] = saveBitmap;
                        }

                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
                    while (true) {
                        if (bitmap[0] != null) {
                            break;
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                }
            }
            return bitmap[0];
        }

        public void onPostExecute(Bitmap result) {
            mPhotoEditorView.setImageSource(result);
            // Stickers are cleared after the capture replaces the image, so they are not drawn
            // twice.
            mPhotoEditorView.getStickers().clear();
            mPhotoEditorView.getGLSurfaceView().setAlpha(1.0f);
            showLoading(false);
            // The capture may have a different shape, so the view is resized after the image
            // changes.
            updateLayout();
        }
    }

    /**
     * params[0] is a plain file path. Any exception makes doInBackground return null, and
     * onPostExecute then shows a message and closes the editor unless a free-hand crop result
     * replaces the image.
     */
    class OnLoadBitmapFromUri extends AsyncTask<String, Bitmap, Bitmap> {
        public void onPreExecute() {
            showLoading(true);
        }

        public Bitmap doInBackground(String... params) {
            try {
                // The path is wrapped as a file URI so the content resolver can read it, both for
                // decoding and for EXIF.
                Uri uri = Uri.fromFile(new File(params[0]));
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(EditImageActivity.this.getContentResolver(), uri);
                int bitmapHeight = bitmap.getHeight();
                int bitmapWidth = bitmap.getWidth();
                boolean isLandscape = bitmapWidth > bitmapHeight;
                // Scale down so that the shorter side is at most 1920 pixels
                if (1920 < Math.min(bitmapHeight, bitmapWidth)) {

                    // The factor is 1920 divided by the shorter side. A 4000 by 3000 landscape
                    // image gives 0.64 and a 2560 by 1920 result.
                    float scaleFactor = 1920f / (isLandscape ? bitmapHeight : (float) bitmapWidth);
                    bitmap = FileUtils.getResizedBitmap(bitmap, (int) (bitmapWidth * scaleFactor), (int) (bitmapHeight * scaleFactor));
                }
                // The file is opened again for ExifInterface, so the orientation tag is read from
                // the file itself, not from the resized bitmap.
                InputStream input = EditImageActivity.this.getContentResolver().openInputStream(uri);
                ExifInterface ei = new ExifInterface(input);

                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                input.close();
                Bitmap rotatedBitmap = SystemUtil.rotateBitmap(bitmap, orientation);

                // If rotation produced a new bitmap, the unrotated one is recycled. If no rotation
                // was needed, the same object comes back and must be kept.
                if (rotatedBitmap != bitmap) {
                    bitmap.recycle();
                }
                return rotatedBitmap;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(Bitmap bitmap) {
            if (bitmap == null && !MySingleton.isFreeHandCropSelected) {
                Toast.makeText(EditImageActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            mPhotoEditorView.setImageSource(bitmap);
            mPhotoEditorView.setVisibility(View.VISIBLE);
            EditImageActivity.this.bitmap = mPhotoEditorView.getCurrentBitmap();
            if (MySingleton.isFreeHandCropSelected) {
                Log.d("EditImageState", "Crop yes");
                // After a crop screen returns, the newest history entry replaces the file's image,
                // and the flag is cleared so later loads use the file again.
                mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                EditImageActivity.this.bitmap = mPhotoEditorView.getCurrentBitmap();
                MySingleton.isFreeHandCropSelected = false;
            }
            updateLayout();
            showLoading(false);
        }
    }

    /**
     * Builds one thumbnail per filter in the background and adds each one to allFilters on the UI
     * thread, while a progress dialog that cannot be cancelled is shown.
     */
    private class LoadFilter extends AsyncTask<Void, Integer, Void> {
        private final int filterArrayLength;
        private final ProgressDialog pDialog;

        LoadFilter(EditImageActivity context, int filterArrayLength) {
            this.filterArrayLength = filterArrayLength;
            // The dialog is created here in the constructor, on the thread that builds the task.
            this.pDialog = new ProgressDialog(context);
            this.pDialog.setTitle("Loading filters");
            this.pDialog.setMessage("Preparing filter, please wait.");
            this.pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.pDialog.setMax(filterArrayLength);
            this.pDialog.setProgress(0);
            this.pDialog.setIndeterminate(true);
            this.pDialog.setCancelable(false);
        }

        public void onPostExecute(Void aVoid) {
            this.pDialog.dismiss();
            super.onPostExecute(aVoid);
        }

        public void onPreExecute() {
            this.pDialog.show();
            super.onPreExecute();
        }

        public void onProgressUpdate(Integer... values) {
            pDialog.setProgress(values[0]);
        }

        public Void doInBackground(Void... params) {
            float width = (float) mPhotoEditorView.getCurrentBitmap().getWidth();
            float height = (float) mPhotoEditorView.getCurrentBitmap().getHeight();
            final float filterSize = EditImageActivity.this.getResources().getDimension(R.dimen.filter_element_size);
            final int filterSpace = (int) EditImageActivity.this.getResources().getDimension(R.dimen.filter_element_margin);
            // Thumbnails are scaled to filter_element_size in height with the width kept in
            // proportion. A 1200 by 800 image with a 100-pixel size gives 150 by 100.
            int resizedWidth = (int) (width * (filterSize / height));
            final Bitmap resize = Bitmap.createScaledBitmap(mPhotoEditorView.getCurrentBitmap(), resizedWidth, (int) filterSize, false);
            final LinearLayout.LayoutParams glFilterParam = new LinearLayout.LayoutParams(resizedWidth, (int) filterSize);
            // Every thumbnail shares this one params object, with margins on the left, top and
            // right but not the bottom.
            glFilterParam.setMargins(filterSpace, filterSpace, filterSpace, 0);
            int i = 0;
            while (i < this.filterArrayLength) {
                final Bitmap filteredBitmap = BitmapHelper.setColorMatrix(resize, AppConstants.ALL_FILTERS[i]);
                final int finalI = i;
                // Views may only be created and added on the UI thread, so each thumbnail is
                // posted there while the next filter is computed.
                runOnUiThread(new Runnable() {
                    public void run() {
                        ImageView filterElement = new ImageView(EditImageActivity.this);
                        filterElement.setImageBitmap(filteredBitmap);
                        filterElement.setBackgroundColor(0);
                        filterElement.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        filterElement.setAdjustViewBounds(true);
                        filterElement.setLayoutParams(glFilterParam);
                        allFilters.addView(filterElement);
                        filterElement.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppConstants.SELECTED_FILTER = finalI;
                                // A tap applies the full-size filter to temp, the image from when
                                // the panel opened, so choosing another filter replaces the
                                // previous one instead of stacking on it.
                                mPhotoEditorView.setImageSource(BitmapHelper.setColorMatrix(temp, AppConstants.ALL_FILTERS[finalI]));
                            }
                        });
                    }
                });
                // The index of the filter just queued goes to onProgressUpdate, which sets the
                // dialog's progress.
                publishProgress(new Integer[]{Integer.valueOf(i)});
                i++;
            }
            return null;
        }
    }

    private class Save extends AsyncTask<Bitmap, Void, Void> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(EditImageActivity.this);
            pDialog.setTitle(getResources().getString(R.string.saving_image));
            pDialog.setMessage(getResources().getString(R.string.wait_image_saving));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Bitmap... params) {
            String pictureName = Utils.saveTempBitmap(params[0], EditImageActivity.this);
            // Setting the edited flag to false and the path together tells later screens to read
            // the saved file.
            global.setIsSelectedPictureEdited(false);
            global.setSelectedPicturePath("file://" + pictureName);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.dismiss();
            // The dialog is dismissed before nextBtnClicked, which may show an interstitial or
            // leave at once.
            nextBtnClicked();
        }
    }

    /**
     * Writes the current bitmap to a file, asks the media scanner to index it and opens
     * SaveAndShareActivity with the path. An exception from the scan request gives null and a
     * toast.
     */
    class SaveBitmapAsFile extends AsyncTask<Void, String, String> {
        public void onPreExecute() {
            showLoading(true);
        }

        public String doInBackground(Void... voids) {
            final String path = FileUtils.saveBitmapAsFile(mPhotoEditorView.getCurrentBitmap(), EditImageActivity.this).getAbsolutePath();
            try {
                // The scan completion callback is empty, and the path is returned without waiting
                // for the scan to finish.
                MediaScannerConnection.scanFile(EditImageActivity.this, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
                return path;
            } catch (Exception e) {
                return null;
            }
        }

        public void onPostExecute(String path) {
            showLoading(false);
            if (path == null) {
                Toast.makeText(EditImageActivity.this, "Oop! Something went wrong", Toast.LENGTH_LONG).show();
                return;
            }
            // The saved file's absolute path is passed to the share screen under the "path" key.
            Intent intent = new Intent(EditImageActivity.this, SaveAndShareActivity.class);
            intent.putExtra("path", path);
            startActivity(intent);
        }
    }
}
