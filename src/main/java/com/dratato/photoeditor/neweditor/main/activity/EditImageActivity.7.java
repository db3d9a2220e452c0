package com.dratato.photoeditor.neweditor.main.activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.ChooseActivity;
import com.dratato.photoeditor.activities.ChooseEditorActivity;
import com.dratato.photoeditor.neweditor.editor.featuresfoto.crop.CropDialogFragment;
import com.dratato.photoeditor.neweditor.editor.featuresfoto.splash.SplashDialog;
import com.dratato.photoeditor.neweditor.editor.filterscolor.FilterListener;
import com.dratato.photoeditor.neweditor.helper.BitmapHelper;
import com.dratato.photoeditor.neweditor.insta.InstaDialog;
import com.dratato.photoeditor.neweditor.main.BaseActivity;
import com.dratato.photoeditor.neweditor.main.adapter.AdjustTools;
import com.dratato.photoeditor.neweditor.main.adapter.EditingToolsAdapter;
import com.dratato.photoeditor.neweditor.main.adapter.ToolType;
import com.dratato.photoeditor.neweditor.uielements.PhotoSortrView;
import com.dratato.photoeditor.neweditor.view.OnPhotoEditorListener;
import com.dratato.photoeditor.neweditor.view.PhotoEditor;
import com.dratato.photoeditor.neweditor.view.PhotoEditorView;
import com.dratato.photoeditor.util.CheckIfSubscribed;
import com.dratato.photoeditor.util.Global;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import java.util.ArrayList;
import java.util.List;

public class EditImageActivity extends BaseActivity implements OnPhotoEditorListener,
        View.OnClickListener, CropDialogFragment.OnCropPhoto, InstaDialog.InstaSaveListener, SplashDialog.SplashDialogListener
        , EditingToolsAdapter.OnItemSelected, AdjustTools.OnItemSelected, FilterListener {
    
    RelativeLayout arrow_left_adjust, arrow_right_adjust;

    private RecyclerView mRvTools, rvAdjustTools;
    private InterstitialAd interstitialAdsNext;
    private InterstitialAd interstitialAdsBack;

    private ImageButton exitEditMode, saveOverlay, cancelOverlay, cancelEditMode, okEditMode;
    private ConstraintLayout linearGlow, linearFilters;
    private TextView seekBar_text;
    private ImageButton saveBitmap;
    private ConstraintLayout linearSeekBar;
    private ConstraintLayout linearSeekBarGlow;

    /**
     * Result of the last confirmed adjust step. While it is null, cancelling an adjust slider
     * falls back to the current entry of photoEditorBitmaps.
     */
    private Bitmap tempBitmap = null;
    /**
     * Image restored when cancelling the round tool or an adjust slider. It is reset after crop,
     * insta and splash results.
     */
    private Bitmap bitmap;
    private boolean adjustSubOptions = false, adjustSubOptionsConfirm = false;
    private PhotoEditor mPhotoEditor;
    private TextView textTitle;
    LinearLayout linearAddPhoto, linearOrientation;
    private SeekBar seekBar;
    private PhotoSortrView pSortView;
    private ImageView compareOverlay;

    private List<Bitmap> lstBitmapWithOverlay = new ArrayList<>();
    private RecyclerView mRvOverlays;
    private ToolType currentMode = ToolType.NONE;
    PhotoEditorView mPhotoEditorView;

    ConstraintLayout overlayOptionMenu;

    int counter = 0;
    boolean nextPressed = false, backPressed = false;

    private ConstraintLayout undoRedoOptionsMenu;

    private Bitmap temp;

    /**
     * Leaves the current tool without keeping its result. The previous image is restored, the main
     * or adjust tool bar is shown again, and currentMode is reset. In modes with no case below,
     * nothing happens.
     */
    private void cancelClick() {
        TextView exitText = findViewById(R.id.exitText);
        TextView saveText = findViewById(R.id.saveText);


        Log.d("PhotoEditorState", "Ne cuvaj sliku");
        switch (currentMode) {
            case ORIENTATION:

                // temp holds the image taken when the orientation tool was opened. Showing it
                // undoes every rotation and flip made since.
                mPhotoEditorView.setImageSource(temp);
                mPhotoEditorView.invalidate();
                setZoomOn();

                currentMode = ToolType.NONE;
                slideDown(linearOrientation);
                slideUp(mRvTools);
                showArrows();
                undoRedoOptionsMenu.setVisibility(View.VISIBLE);
                if (MySingleton.isFirstTry) {
                    // When isFirstTry is set, cancelling drops the last entry of
                    // photoEditorBitmaps. The list must not be empty here, or remove(size() - 1)
                    // becomes remove(-1) and throws IndexOutOfBoundsException.
                    MySingleton.photoEditorBitmaps.remove(MySingleton.photoEditorBitmaps.size() - 1);
                }
                textTitle.setText(getString(R.string.text_photo_editor));
                slideDownOrientationMenu();
                break;
            case ROUND:

                mPhotoEditorView.setImageSource(bitmap);
                mPhotoEditorView.invalidate();
                setZoomOn();

                // The listener is detached before the seek bar slides away, so later bar changes
                // no longer act on the image.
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
                if (MySingleton.isFirstTry) {
                    MySingleton.photoEditorBitmaps.remove(MySingleton.photoEditorBitmaps.size() - 1);
                } else {
                    // An indexOfPicture of -1 means no entry is chosen, so the last entry of
                    // photoEditorBitmaps is shown. Any other value is used as a direct index and
                    // must be below the list size. This overrides the bitmap set at the start of
                    // this case.
                    if (MySingleton.indexOfPicture == -1) {
                        mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                    } else {
                        mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                    }
                }
                break;
            case FILTER:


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


                mPhotoEditorView.setImageSource(bitmap);
                mPhotoEditorView.invalidate();
                adjustSubOptionsConfirm = false;
                seekBar.setOnSeekBarChangeListener(null);
                // Cancelling a single adjust slider returns to the adjust tool list, not to the
                // main tools. A second cancel, now in ADJUST mode, goes back to NONE.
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

                // Restore order: the adjust result kept in tempBitmap, if any. Otherwise the
                // current entry of photoEditorBitmaps, chosen by the same indexOfPicture rule.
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


                mPhotoEditorView.setImageSource(bitmap);
                mPhotoEditorView.invalidate();
                seekBar.setOnSeekBarChangeListener(null);
                currentMode = ToolType.ADJUST;
                slideDown(linearSeekBarGlow);
                slideUp(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.VISIBLE);
                arrow_right_adjust.setVisibility(View.VISIBLE);
                textTitle.setText(getString(R.string.text_adjust));
                // adjustSubOptionsConfirm is cleared here, before the check below reads it.
                adjustSubOptionsConfirm = false;
                exitEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.VISIBLE);
                saveBitmap.setVisibility(View.GONE);
                okEditMode.setVisibility(View.VISIBLE);
                linearGlow.setVisibility(View.GONE);

                if (adjustSubOptionsConfirm && adjustSubOptions) {
                    mPhotoEditorView.setImageSource(bitmap);
                } else {
                    // Fallback order matches the slider case: tempBitmap first, then the current
                    // entry of photoEditorBitmaps.
                    if (tempBitmap != null) {
                        mPhotoEditorView.setImageSource(tempBitmap);
                    } else if (MySingleton.indexOfPicture == -1) {
                        mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                    } else {
                        mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                    }
                }


                break;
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
                if (MySingleton.isFirstTry) {
                    // The order matters here. The last entry is shown first and only then removed.
                    // Swapping these lines would show the entry below it, or fail on a list with a
                    // single entry.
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
                // Deselect and unload are repeated once for each unit in counter. With counter at
                // 0, no added images are touched.
                for (int i = 0; i < counter; i++) {
                    pSortView.deseletAllImages();
                    pSortView.unloadImages();
                }
                // The editor view is shown again and the add-photo layout is hidden. Without this,
                // the add-photo screen would stay on top after cancelling.
                mPhotoEditorView.setVisibility(View.VISIBLE);
                RelativeLayout backgroundAdjust = findViewById(R.id.dp_main_layout);
                backgroundAdjust.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Back behaves by mode. In tool modes it cancels the tool. In NONE and the dialog-based modes
     * it asks before leaving the editor.
     */
    @Override
    public void onBackPressed() {
        try {
            textTitle.setText(getString(R.string.text_photo_editor));
            switch (currentMode) {

                case OVERLAY:
                    setZoomOn();

                    mPhotoEditor.setFilterEffect("");
                    compareOverlay.setVisibility(View.GONE);
                    saveBitmap.setVisibility(View.VISIBLE);
                    exitEditMode.setVisibility(View.VISIBLE);
                    saveOverlay.setVisibility(View.GONE);
                    cancelOverlay.setVisibility(View.GONE);
                    // Overlay previews built for this session are dropped, and the adapter is
                    // refreshed so the list no longer shows them.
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
                            // All shared editor state is reset before navigating, so the next
                            // editor session starts with an empty bitmap list and no chosen index.
                            backPressed = true;
                            MySingleton.indexOfPicture = -1;

                            MySingleton.brojKlika = 0;
                            MySingleton.photoEditorBitmaps.clear();
                            // Subscribers skip ads. Others see an AdMob interstitial if one is
                            // loaded, else an IronSource one if ready, else leave directly. When
                            // an ad is shown, goBack is not called here.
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
                default:
                    super.onBackPressed();
                    break;

            }
        } catch (Exception ignored) {

        }


    }

    /**
     * Zoom is reset to identity, a scale of 1 with no offset, so the next editor opens unzoomed.
     * Only START and CHOOSE_ACTIVITY navigate. Any other getEditorFrom value leaves this activity
     * open.
     */
    private void goBack() {
        MySingleton.zoomOffPhotoEditor = false;
        MySingleton.zoomScale = 1.0f;
        MySingleton.zoomScaleDy = 0.0f;
        MySingleton.zoomScaleDx = 0.0f;

        switch (Global.getEditorFrom()) {
            case START:
                startActivity(new Intent(EditImageActivity.this, ChooseEditorActivity.class));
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
     * Same ad order as leaving by back: subscribers go on at once, then AdMob, then IronSource,
     * then direct navigation when no ad is ready.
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
     * The shared bitmap list is cleared after the next screen is started but before this one
     * finishes, so it holds no images from this session.
     */
    private void goNext() {
        startActivity(new Intent(EditImageActivity.this, ChooseActivity.class));
        MySingleton.isSubMenuChoosen = false;

        Log.d("EditState", "Ocisti niz od slika");

            MySingleton.photoEditorBitmaps.clear();

        finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * bitmap is taken from the view after the new source is set, so it matches the displayed image
     * and serves later cancels as the restore point.
     */
    @Override
    public void finishCrop(Bitmap bitmap) {
        mPhotoEditorView.setImageSource(bitmap);
        this.bitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
        this.currentMode = ToolType.NONE;
        updateLayout();

    }

    @Override
    public void instaSavedBitmap(Bitmap b) {
        mPhotoEditorView.setImageSource(b);
        this.bitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
        this.currentMode = ToolType.NONE;
        updateLayout();
    }


    @Override
    public void onSaveSplash(Bitmap b) {
        mPhotoEditorView.setImageSource(b);
        this.bitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
        // currentMode returns to NONE, so the next back press asks before leaving instead of
        // cancelling a tool.
        currentMode = ToolType.NONE;
    }
    private Bitmap orientationBitmap;
    /**
     * Two bitmaps are taken. temp stays untouched for cancelling, while orientationBitmap is the
     * working copy that each rotation or flip replaces.
     */
    private void onOrientationClick() {
        temp = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());

        currentMode = ToolType.ORIENTATION;
        textTitle.setText(getString(R.string.text_orientation));
        slideUpOrientationMenu();
        orientationBitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
    }

    /**
     * Rotations add up on orientationBitmap. For example, three right turns give 270 degrees, the
     * same as one left turn, and four return to the start.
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
        orientationBitmap = BitmapHelper.flipBitmap(orientationBitmap, false);
        mPhotoEditorView.setImageSource(orientationBitmap);
        mPhotoEditorView.invalidate();
    }

    private void onFlipVerticalClick() {
        // true selects the vertical flip and false the horizontal one. Two flips on the same axis
        // give back the original.
        orientationBitmap = BitmapHelper.flipBitmap(orientationBitmap, true);
        mPhotoEditorView.setImageSource(orientationBitmap);
        mPhotoEditorView.invalidate();
    }

    /**
     * currentMode is set before the seek bar listener is configured, so cancel and back treat the
     * screen as the round tool.
     */
    private void onRoundClick() {

        slideUpSeekBar();
        currentMode = ToolType.ROUND;
        textTitle.setText(getString(R.string.text_round));
        seekBar_text.setText(R.string.text_round);
        setSeekBarSizeRoundFunction();
    }
}
