package com.dratato.photoeditor.neweditor.main.activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.neweditor.editor.featuresfoto.crop.CropDialogFragment;
import com.dratato.photoeditor.neweditor.editor.featuresfoto.splash.SplashDialog;
import com.dratato.photoeditor.neweditor.editor.filterscolor.FilterListener;
import com.dratato.photoeditor.neweditor.helper.BitmapHelper;
import com.dratato.photoeditor.neweditor.insta.InstaDialog;
import com.dratato.photoeditor.neweditor.main.BaseActivity;
import com.dratato.photoeditor.neweditor.main.adapter.AdjustTools;
import com.dratato.photoeditor.neweditor.main.adapter.EditingToolsAdapter;
import com.dratato.photoeditor.neweditor.main.adapter.ToolType;
import com.dratato.photoeditor.neweditor.util.AppConstants;
import com.dratato.photoeditor.neweditor.view.OnPhotoEditorListener;
import com.dratato.photoeditor.neweditor.view.PhotoEditorView;

/**
 * Editing screen for a single photo. It hosts the tool lists and the shared SeekBar that each
 * adjustment rebinds with its own range, default and listener.
 */
public class EditImageActivity extends BaseActivity implements OnPhotoEditorListener, View.OnClickListener,
        CropDialogFragment.OnCropPhoto, InstaDialog.InstaSaveListener, SplashDialog.SplashDialogListener,
        EditingToolsAdapter.OnItemSelected, AdjustTools.OnItemSelected, FilterListener {

    private ConstraintLayout linearFilters;

    private LinearLayout allFilters;

    PhotoEditorView mPhotoEditorView;

    private TextView seekBar_text;

    private TextView seekBar_value;

    /**
     * One SeekBar serves every adjustment. Each setSeekBar...Function call replaces its max,
     * listener and starting value.
     */
    private SeekBar seekBar;

    private TextView textTitle;

    /**
     * When not null, this bitmap is the base for the brightness, contrast, vignette and saturation
     * previews instead of the stored bitmaps.
     */
    private Bitmap tempBitmap = null;
    private boolean adjustSubOptions = false;
    private boolean adjustSubOptionsConfirm = false;
    /**
     * Tracks which tool currently owns the shared slider and the bottom panel.
     */
    private ToolType currentMode = ToolType.NONE;
    /**
     * One timestamp is shared by all sliders, so switching tools within 400 ms of the last render
     * can skip the first tick of the new slider.
     */
    private long mLastTime = 0;
    /**
     * The rounding slider's maximum is half the shorter side of the source bitmap. For example,
     * 1200x800 gives a maximum of 400. An empty photoEditorBitmaps list makes get(size() - 1)
     * throw.
     */
    private void setSeekBarSizeRoundFunction(){
        seekBar.incrementProgressBy(1);

        // indexOfPicture == -1 selects the last bitmap in photoEditorBitmaps. Any other value is
        // used directly as the list index.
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
                // Redraw at most once every 400 ms while the thumb moves, because each call builds
                // a new bitmap. The value label below still updates on every tick, so the number
                // can run ahead of the picture.
                if (System.currentTimeMillis() - mLastTime > 400) {
                    if (MySingleton.indexOfPicture == -1) {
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

            // Always redraws on release, ignoring the 400 ms window, so the final image matches
            // the final slider value even if the last drag tick was skipped.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (MySingleton.indexOfPicture == -1) {
                    mPhotoEditorView.setImageSource(BitmapHelper.setRoundImage(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1), seekBar.getProgress()));
                } else {
                    mPhotoEditorView.setImageSource(BitmapHelper.setRoundImage(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture), seekBar.getProgress()));
                }
                // Restarting the window here stops a progress callback that arrives just after
                // release from rendering the same value again.
                mLastTime = System.currentTimeMillis();
            }
        });
        // Set after the listener is attached, so a change to 0 goes through the rounding listener
        // and not the one left from a previous tool.
        seekBar.setProgress(0);
    }

    private Bitmap temp;

    private void onFilterClick() {
        // Snapshot of the displayed bitmap, taken before the filter menu opens and kept in temp.
        temp = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
        slideUpFilterMenu();
        currentMode = ToolType.FILTER;
        linearFilters.setVisibility(View.VISIBLE);
        // Old filter entries are cleared before LoadFilter fills the list again, so reopening the
        // menu does not add duplicates.
        allFilters.removeAllViews();
        // One LoadFilter run covers every entry in AppConstants.ALL_FILTERS.
        new LoadFilter(EditImageActivity.this, AppConstants.ALL_FILTERS.length).execute();
    }

    /**
     * Brightness, contrast, vignette and saturation follow the same steps: record the mode, show
     * the slider, set the titles, then bind the slider.
     */
    private void onBrightnessClick(){
        currentMode = ToolType.BRIGHTNESS;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_brightness));
        seekBar_text.setText(R.string.text_brightness);
        setSeekBarBrightnessFunction();
    }

    /**
     * Binds the shared slider to brightness. Every callback renders from an unmodified source
     * bitmap.
     */
    private void setSeekBarBrightnessFunction(){
        // Range 0..200 maps to a brightness offset of -100..100. For example, progress 150 passes
        // 50, and the default of 100 passes 0.
        seekBar.setMax(200);
        seekBar.setKeyProgressIncrement(1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (System.currentTimeMillis() - mLastTime > 400) {
                    // Source priority: tempBitmap when it is set, otherwise the stored bitmap
                    // picked by indexOfPicture. Each redraw starts from that source rather than
                    // from the displayed image, so dragging back toward the neutral value undoes
                    // the effect instead of stacking it.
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
        // setProgress does not notify the listener when the value is unchanged, so the label is
        // set explicitly to show the neutral value.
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

    /**
     * Binds the shared slider to contrast, choosing the source in the same order as brightness.
     */
    private void setSeekBarContrastFunction(){
        // Range 0..150 maps to (progress - 75) / 150, which is -0.5..0.5. For example, progress
        // 150 gives 0.5, and the default of 75 gives 0.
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
        // Starts at 75, which passes a contrast value of 0. The label is set directly for the same
        // reason as in the other sliders.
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

    /**
     * Binds the shared slider to vignette, with 70 as the neutral midpoint.
     */
    private void setSeekBarVignetteFunction(){
        // Range 0..140 maps to a vignette strength of -70..70. The default of 70 gives 0.
        seekBar.setMax(140);
        seekBar.setKeyProgressIncrement(1);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (System.currentTimeMillis() - mLastTime > 400) {
                    int vignetteProgress = progress - 70;
                    // At strength 0 the source bitmap is shown as is, without calling setVignette.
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
        // A starting value of 70 passes strength 0, so the unmodified source is shown.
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

    /**
     * Binds the shared slider to saturation. This is the only adjustment here whose value is a
     * ratio rather than an offset around a midpoint.
     */
    private void setSeekBarSaturationFunction(){
        // Range 0..250 maps to a saturation factor of progress / 50, which is 0.0..5.0. The
        // default of 50 gives 1.0, and 125 gives 2.5.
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
        // A starting value of 50 passes a factor of 1.0.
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
}
