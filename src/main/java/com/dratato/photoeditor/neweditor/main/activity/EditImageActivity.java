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

public class EditImageActivity extends BaseActivity implements OnPhotoEditorListener,
        View.OnClickListener,  CropDialogFragment.OnCropPhoto, InstaDialog.InstaSaveListener, SplashDialog.SplashDialogListener,
        EditingToolsAdapter.OnItemSelected, AdjustTools.OnItemSelected, FilterListener {
    private static final String TAG = "testTag";
    private PhotoEditor mPhotoEditor;
    private PhotoSortrView pSortView;
    private ConstraintLayout mRootView;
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

    private EditingToolsAdapter mEditingToolsAdapter = new EditingToolsAdapter(this);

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

    private boolean adjustSubOptions = false;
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
    private SeekBar filterIntensity;
    private SeekBar stickerAlpha;
    private SeekBar overlayIntensity;
    private Bitmap bitmap;
    private Bitmap orientationBitmap;
    PhotoEditorView mPhotoEditorView;
    private ZoomLayoutPhotoEditor zoomLayout;
    private ImageView fitImageButton;

    private TextView fitText;
    private ConstraintLayout overlayLayout;
    private List<Bitmap> lstBitmapWithOverlay = new ArrayList<>();
    LinearLayout activitylayout;

    Context context;
    private ToolType currentMode = ToolType.NONE;
    private long mLastTime = 0L;
    private ImageView undo;
    private ImageView redo;
    protected SharedPreferences prefs;
    private int[] colorValues = new int[22];
    int defaultColorEditor;
    private ConstraintLayout linearGlow;
    private ImageButton okEditMode;
    private ImageButton exitEditMode;
    private ToggleButton btnInnerGlowColorMenu;
    private RelativeLayout loadingView;
    private ImageButton cancelEditMode;
    private int innerGlowColor = 0;
    ImageButton inner_color_picker;
    ImageView pippeteText;
    ImageView pippetePaint;
    ImageView pippeteGlow;
    private ImageView peUndo;
    private ImageView peRedo;
    private ImageView loading;

    RelativeLayout arrow_right;
    RelativeLayout arrow_left;
    RelativeLayout arrow_right_adjust;
    RelativeLayout arrow_left_adjust;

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
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    private String skinColorApp;

    private static final int TIME_BETWEEN_TASKS = 400;

    private static long PERIOD = 1000L;
    private static long PERIOD_BEAUTY = 1000L;
    private Bitmap temp;
    private Bitmap tempBitmap = null;
    private static final float PROGRESS_TO_PIXELIZATION_FACTOR = 100000.0f;

    boolean supportsAlpha = true;
    int counter = 0;
    int brojac = 0;
    boolean isNext = false;
    boolean nextPressed = false;
    boolean backPressed = false;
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
            // ACTION_DOWN hides the GL surface and returns true so this view keeps getting the
            // rest of the gesture. Only ACTION_UP restores full alpha and returns false. Every
            // other action is consumed with no change.
            int action = event.getAction();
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
            AssetManager assets = getAssets();
            InputStream stream;
            try {
                // A missing asset name returns null rather than throwing, so the native side gets
                // no image for that resource.
                stream = assets.open(name);
            } catch (IOException e) {
                return null;
            }
            return BitmapFactory.decodeStream(stream);
        }

        @Override
        public void loadImageOK(Bitmap bitmap, Object arg) {
            // Recycles the bitmap that loadImage returned, so that bitmap must not be used after
            // this call.
            bitmap.recycle();
        }
    };

    /**
     * May return null before any EditImageActivity has run onCreate.
     */
    public static EditImageActivity getInstance() {
        return instance;
    }

    private MyView myView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        global = (Global) getApplicationContext();

        m_global = (Global) getApplicationContext();

        initAds();
        loadAds();


        // MAKE FULL SCREEN
        makeFullScreen();

        setContentView(R.layout.activity_edit_image);

        // The views must be found before the code below uses the RecyclerViews, layouts and seek
        // bars. setContentView must run before this.
        initViews();

        // Registered before any filter is applied, so the native library can resolve filter assets
        // through mLoadImageCallback.
        CGENativeLibrary.setLoadImageCallback(mLoadImageCallback, null);

        // Below API 26 the soft keyboard is kept from resizing or panning the editor layout.
        if(Build.VERSION.SDK_INT < 26) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

        // Mode 0 is MODE_PRIVATE. The skin defaults to "default" when no color was stored.
        colorChoice = getSharedPreferences("skin",0);
        colorChoiceEditor = colorChoice.edit();
        skinColorApp = colorChoice.getString("color", "default");

        AppConstants.FIRST_TIME_GLOW = true;
        seekBar = (SeekBar) findViewById(R.id.seekBar);

        // Replaces the 22-slot default array, so its length now comes from the resource.
        colorValues = getResources().getIntArray(R.array.valueColors);
        inner_color_picker = findViewById(R.id.color_picker_glow);
        myView = new MyView(this);

        prefs = getSharedPreferences(getString(R.string.app_shared_prefs), 0);

        defaultColorEditor = getColor(R.color.default_colorpicker);

        innerGlowColor = getColor(R.color.default_colorpicker);

        // Each horizontal list gets its own LinearLayoutManager, because one manager cannot be
        // shared between RecyclerViews.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvTools.setLayoutManager(layoutManager);
        mRvTools.setAdapter(mEditingToolsAdapter);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvAdjustTools.setLayoutManager(layoutManager2);
        rvAdjustTools.setAdapter(mAdjustToolsAdapter);

        LinearLayoutManager layoutManager3 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvOverlays.setLayoutManager(layoutManager3);
        mRvOverlays.setHasFixedSize(true);

        LinearLayoutManager layoutManager4 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mColorBush.setLayoutManager(layoutManager4);
        mColorBush.setHasFixedSize(true);

        mPhotoEditor = new PhotoEditor.Builder(this, mPhotoEditorView)
                .setPinchTextScalable(true) // set flag to make text scalable when pinch
                .build();

       pSortView = findViewById(R.id.photoSorterView);

        // The header and orientation menus get their listeners here, after mPhotoEditor exists, so
        // the handlers can reach the editor.
        initializeHeaderMenu(createHeaderMenuClickListener());
        initializeOrientationMenu(createOrientationOptionMenuClickListener());
        initializeInnerGlowOptionMenu();

        mPhotoEditor.setOnPhotoEditorListener(this);

        // The draw toolbar starts hidden until a brush tool is chosen.
        toogleDrawBottomToolbar(false);

        // Panels start fully transparent so they are not seen in their laid-out position before
        // slideDown moves them away.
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

        // Posted so that the slide runs after the first layout pass, when the panels have their
        // measured sizes.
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

        // After 1000 ms the panels are made opaque again. By then they are expected to be slid off
        // screen, so they only show when slid back in.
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



        // getInstance returns null until this line runs in the first onCreate. After that it
        // returns the most recently created activity.
        instance = this;
        setSkin(skinColorApp);


        // Restores the zoom that setZoomOff saved in MySingleton, so the view keeps its scale and
        // offset across visits.
        setZoomOn();

        // Expects the "SELECTED_PHOTOS" string extra, which is passed to the background load of
        // the picture.
        Bundle b = getIntent().getExtras();

        OnLoadBitmapFromUri task = new OnLoadBitmapFromUri();
        task.execute(b.getString("SELECTED_PHOTOS"));


        new Handler(Looper.getMainLooper());
    }

    private void setZoomOff() {
        fitImageButton.setVisibility(View.GONE);
        fitText.setVisibility(View.GONE);

        MySingleton.zoomOffPhotoEditor = true;
        // Stores the current scale and offsets so setZoomOn can apply them later. The fit controls
        // are hidden while zoom is off.
        MySingleton.zoomScale = zoomLayout.scale;
        MySingleton.zoomScaleDy = zoomLayout.dy;
        MySingleton.zoomScaleDx = zoomLayout.dx;
    }

    private void setZoomOn() {
        fitImageButton.setVisibility(View.VISIBLE);
        fitText.setVisibility(View.VISIBLE);
        MySingleton.zoomOffPhotoEditor = false;

        // The saved scale and translation are applied to the first child only, so zoomLayout must
        // have a child when this is called.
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
     * true shows the draw controls and false makes them GONE, so they take no layout space.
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

    private void showColorBlurBrush() {
        brushSize.setVisibility(View.VISIBLE);


        mColorBush.setVisibility(View.VISIBLE);
        // The adapter must already be set and be a ColorAdapter. Otherwise this cast fails or the
        // next call throws.
        ColorAdapter colorAdapter = (ColorAdapter) mColorBush.getAdapter();
        // Each time the blur brush opens, the first color is selected and scrolled into view.
        colorAdapter.setSelectedColorIndex(0);
        mColorBush.scrollToPosition(0);
        colorAdapter.notifyDataSetChanged();

        // The eraser size bar and magic brush list are hidden so that only the blur brush controls
        // show.
        eraseSize.setVisibility(View.GONE);

        mMagicBrush.setVisibility(View.GONE);
        erase.setImageResource(R.drawable.erase);

        magicBrush.setBackgroundResource(0);
        magicBrush.setTextColor(getResources().getColor(R.color.text_color_edit));

        brush.setBackgroundResource(0);
        brush.setTextColor(getResources().getColor(R.color.text_color_edit));

        // Only the blur tab is highlighted. The brush and magic brush tabs go back to the plain
        // text color with no background.
        brushBlur.setBackground(getResources().getDrawable(R.drawable.border_bottom));
        brushBlur.setTextColor(getResources().getColor(R.color.colorAccent));

        // blur brush mode
        mPhotoEditor.setBrushMode(2);
        mPhotoEditor.setBrushDrawingMode(true);
        // Each time this mode is entered, the brush size is reset to 20.
        brushSize.setProgress(20);


    }

}
