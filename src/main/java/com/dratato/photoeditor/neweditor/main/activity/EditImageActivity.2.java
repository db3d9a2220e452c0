package com.dratato.photoeditor.neweditor.main.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.dratato.MySingleton;
import com.dratato.ZoomLayoutPhotoEditor;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.neweditor.editor.featuresfoto.crop.CropDialogFragment;
import com.dratato.photoeditor.neweditor.editor.featuresfoto.splash.SplashDialog;
import com.dratato.photoeditor.neweditor.editor.filterscolor.FilterListener;
import com.dratato.photoeditor.neweditor.editor.sticker.Sticker;
import com.dratato.photoeditor.neweditor.insta.InstaDialog;
import com.dratato.photoeditor.neweditor.main.BaseActivity;
import com.dratato.photoeditor.neweditor.main.adapter.AdjustTools;
import com.dratato.photoeditor.neweditor.main.adapter.EditingToolsAdapter;
import com.dratato.photoeditor.neweditor.view.OnPhotoEditorListener;
import com.dratato.photoeditor.neweditor.view.PhotoEditorView;

/**
 * Editor screen that wires the photo editor view, tool panels, seek bars and undo/redo buttons,
 * and receives callbacks from the crop, splash and insta dialogs and from the tool, adjust and
 * filter lists.
 */
public class EditImageActivity extends BaseActivity implements OnPhotoEditorListener, View.OnClickListener, CropDialogFragment.OnCropPhoto,
        InstaDialog.InstaSaveListener, SplashDialog.SplashDialogListener,   EditingToolsAdapter.OnItemSelected, AdjustTools.OnItemSelected
        ,FilterListener {

    private TextView textTitle;
    private ConstraintLayout linearSeekBar, linearFilters, linearGlow, linearSeekBarGlow;
    private TextView seekBar_text, seekBar_value, seekBarGlow_value, seekBar_val;
    private SeekBar seekBarGlow;
    LinearLayout activitylayout, headerLayout;
    private ConstraintLayout filterLayout, mRootView, overlayLayout, adjustLayout, stickerLayout, saveControl, textLayout, brushLayout,
            undoRedoOptionsMenu;
    private ImageButton saveBitmap;
    PhotoEditorView mPhotoEditorView;
    private RecyclerView mRvTools, mRvOverlays, rvAdjustTools, mColorBush, mMagicBrush;
    Context context;

    private SeekBar filterIntensity, overlayIntensity, stickerAlpha, brushSize, eraseSize;
    private LinearLayout allGlowColors, allFilters;
    private TextView brush, magicBrush, brushBlur, fitText;
    private ImageView erase, undo, redo, loading, fitImageButton, compareOverlay, peUndo, peRedo;
    RelativeLayout arrow_left, arrow_right, arrow_right_adjust, arrow_left_adjust;
    private RelativeLayout loadingView;

    ImageView addPhoto, deletePhoto;

    LinearLayout linearAddPhoto;
    LinearLayout linearOrientation;

    private ImageButton exitEditMode, okEditMode, cancelEditMode;
    private ImageButton saveOverlay, cancelOverlay, saveSplash, cancelSplash;

    RelativeLayout wrapPhotoView;
    ConstraintLayout overlayOptionMenu;

    private ZoomLayoutPhotoEditor zoomLayout;

    /**
     * Looks up every view by id, so it must run after the content view is set. The undo/redo
     * toasts use the context field, which must be set before those buttons are tapped.
     */
    private void initViews() {
        mPhotoEditorView = (PhotoEditorView) findViewById(R.id.photoEditorView);
        // 4 is View.INVISIBLE, which keeps the editor's layout space while hiding it, unlike GONE.
        mPhotoEditorView.setVisibility(4);
        mRvTools = (RecyclerView) findViewById(R.id.rvConstraintTools);
        mRvOverlays = (RecyclerView) findViewById(R.id.rvOverlayView);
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
        undo.setVisibility(View.GONE);
        redo = findViewById(R.id.redo);
        redo.setVisibility(View.GONE);
        brushBlur = findViewById(R.id.brush_blur);
        brushSize = findViewById(R.id.brushSize);
        eraseSize = findViewById(R.id.eraseSize);
        loadingView = findViewById(R.id.loadingView);
        // Raises the loading overlay above its siblings so it draws over the editor while it is
        // shown.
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
                    // Index 0 is the oldest stored bitmap, so there is nothing further back.
                    if (MySingleton.indexOfPicture == 0) {
                        Toast.makeText(context, R.string.no_more_undo, Toast.LENGTH_SHORT).show();
                    } else  {
                        // The index is counted back from the second-to-last bitmap, one step per
                        // earlier undo. For example, with 5 bitmaps and brojKlika 0 the index
                        // becomes 3; the next undo, with brojKlika 1, gives 2.
                        MySingleton.indexOfPicture = MySingleton.photoEditorBitmaps.size() - 2 - MySingleton.brojKlika;
                        mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                        // Keeps brojKlika in step with the index so the next undo lands one bitmap
                        // further back.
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
                    // Reverses one undo step so the undo formula still matches the current index.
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
        // Throws if the font asset is absent from the APK.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(typeface);

        cancelEditMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelClick();
            }
        });
        compareOverlay = findViewById(R.id.compareOverlay);
        compareOverlay.setOnTouchListener(onCompareTouchListener);
        compareOverlay.setVisibility(View.GONE);


        // Calls BaseActivity's onBackPressed directly, so any override in this class is skipped.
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
                // Resets both the stored scale and offsets and the child's own transform, so the
                // fields and the displayed view agree at scale 1 with no shift.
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

        stickerAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This is null when no sticker is selected, and then the slider has no effect.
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
                // Converts the 0–100 slider value to a 0–1 fraction. For example, progress 75
                // gives 0.75.
                mPhotoEditorView.setFilterIntensity(((float) progress) / 100.0f);
            }
        });
        overlayIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Uses the same intensity call and scaling as the filter slider, and also shows
                // the raw progress, for example "40", in seekBar_val.
                mPhotoEditorView.setFilterIntensity(((float) progress) / 100.0f);
                seekBar_val.setText(String.valueOf(progress));
            }
        });
    }
}
