package com.dratato.photoeditor.neweditor.main.activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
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
import com.dratato.photoeditor.neweditor.uielements.PhotoSortrView;
import com.dratato.photoeditor.neweditor.view.OnPhotoEditorListener;
import com.dratato.photoeditor.neweditor.view.PhotoEditorView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ironsource.mediationsdk.IronSource;

public class EditImageActivity extends BaseActivity
        implements OnPhotoEditorListener, View.OnClickListener, CropDialogFragment.OnCropPhoto, InstaDialog.InstaSaveListener, SplashDialog.SplashDialogListener, EditingToolsAdapter.OnItemSelected, AdjustTools.OnItemSelected, FilterListener {

    PhotoEditorView mPhotoEditorView;
    private PhotoSortrView pSortView;
    Context context;

    private Bitmap bitmap;
    private Bitmap tempBitmap = null;
    private boolean adjustSubOptions = false;
    private boolean adjustSubOptionsConfirm = false;

    private ToolType currentMode = ToolType.NONE;

    LinearLayout linearAddPhoto;

    private ImageButton saveBitmap;
    private ImageButton exitEditMode;
    private ImageButton cancelEditMode;
    private ImageButton okEditMode;


    ImageView addPhoto;
    ImageView deletePhoto;
    private TextView textTitle;
    private TextView seekBar_text;
    private TextView seekBar_value, seekBarGlow_value;
    private SeekBar seekBar, seekBarGlow;
    private ConstraintLayout linearGlow;
    private RecyclerView mRvTools;
    RelativeLayout arrow_left, arrow_right;

    private long mLastTime = 0;


    private ToggleButton btnInnerGlowColorMenu;
    private int innerGlowColor = 0x00000000;
    int brojac = 0;


    /**
     * Sets up the shared seekBar as a two-way sharpen/blur control over 0..20, with 10 as the
     * neutral middle. Above 10 it sharpens by progress - 10 (1 to 10), below 10 it blurs, and at
     * exactly 10 the unfiltered source is shown.
     */
    private void setSeekBarSharpnessFunction() {

        seekBar.setMax(20);
        seekBar.setKeyProgressIncrement(1);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // It executes at most 1 time within 400 milli-seconds.
                if (System.currentTimeMillis() - mLastTime > 400) {
                    // Every branch picks its source in the same order: tempBitmap when set,
                    // otherwise the last entry of photoEditorBitmaps when indexOfPicture is -1,
                    // otherwise the entry at indexOfPicture.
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

                        // With blur = (progress - 10) * -2.5, progress 0 gives 25, progress 5
                        // gives 12.5 and progress 9 gives 2.5.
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

                    // mLastTime is only stamped when a render happened, so the 400 ms window
                    // counts from the last applied filter. The same field also throttles the
                    // pixelate and glow sliders.
                    mLastTime = System.currentTimeMillis();
                }
                // The label updates on every move, even when the throttle skips the render, so the
                // number can run ahead of the image until the next render or the release.
                seekBar_value.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the filter is applied without the throttle check, so the final
                // position always reaches the image even when the last move fell inside the 400 ms
                // window.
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
        // The listener is attached before this reset, so a change to 10 is rendered through it. If
        // the bar already sits at 10, no callback fires, which is why the label is also set
        // directly.
        seekBar.setProgress(10);
        seekBar_value.setText("10");

    }

    /**
     * currentMode is set before the seek bar is shown, so anything reading the mode sees the
     * pixelate tool.
     */
    private void onPixelateClick() {
        currentMode = ToolType.PIXELATE;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_pixelate));
        seekBar_text.setText(R.string.text_pixelate);
        setSeekBarPixelizationFunction();
    }

    /**
     * Reuses the same seekBar with a 0..100 range and replaces the sharpen/blur listener, so only
     * one tool drives the bar at a time.
     */
    private void setSeekBarPixelizationFunction() {

        seekBar.setKeyProgressIncrement(1);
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
                // Release always starts a pixelation, so the last position is applied even if the
                // throttle skipped the final move.
                invokePixelization();
            }

        });
        // Starts at 0, which gives a pixelation amount of 0.
        seekBar.setProgress(0);
        seekBar_value.setText("0");
    }

    private void checkIfShouldPixelization() {
        if (System.currentTimeMillis() - mLastTime > 400) {
            invokePixelization();
        }
    }

    private void invokePixelization() {
        // The stamp is taken when a task is started, not when it finishes. Each call builds and
        // starts a new task, so the throttle limits how often tasks are launched, not how many are
        // running.
        mLastTime = System.currentTimeMillis();
        BitmapHelper.ImagePixelizationAsyncTask imagePixelizationAsyncTask = new BitmapHelper.ImagePixelizationAsyncTask(EditImageActivity.this, mPhotoEditorView);

        if (adjustSubOptionsConfirm && adjustSubOptions) {
            // The amount is progress squared over 100000: 0 gives 0, 50 gives 0.025 and 100 gives
            // 0.1. Squaring gives finer steps at the low end of the bar.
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
     * The colour toggle starts unchecked each time the tool opens.
     */
    private void onInnerGlowClick() {
        currentMode = ToolType.INNERGLOW;
        slideUpSeekBarGlow();
        textTitle.setText(getString(R.string.text_inner_glow));
        btnInnerGlowColorMenu.setChecked(false);
        setSeekBarInnerGlowFunction();
    }

    /**
     * The glow slider's maximum is a quarter of the source's shorter side: an 800x600 image gives
     * 150, and a 600x800 image also gives 150.
     */
    private void setSeekBarInnerGlowFunction(){
        seekBarGlow.incrementProgressBy(1);
        if (adjustSubOptions && adjustSubOptionsConfirm){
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
                // Any glow move closes the colour panel and unchecks its toggle, so the panel
                // never stays open while the strength changes.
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
                    if (MySingleton.indexOfPicture == -1) {
                        mPhotoEditorView.setImageSource(BitmapHelper.setInnerGlow(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1), innerGlowColor, seekBar.getProgress()));
                    } else {
                        mPhotoEditorView.setImageSource(BitmapHelper.setInnerGlow(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture), innerGlowColor, seekBar.getProgress()));
                    }
                }

                mLastTime = System.currentTimeMillis();
            }

        });
        // The label is set directly because the callback does not fire when the bar is already at
        // 0.
        seekBarGlow.setProgress(0);
        seekBarGlow_value.setText("0");
    }

    /**
     * Swaps the toolbar to cancel/done, hides the editor view and shows the add-photo layout in
     * its place.
     */
    private void onAddPhotoClick() {
        currentMode = ToolType.ADD_PHOTO;

        saveBitmap.setVisibility(View.GONE);
        exitEditMode.setVisibility(View.GONE);
        okEditMode.setVisibility(View.VISIBLE);
        cancelEditMode.setVisibility(View.VISIBLE);
        mPhotoEditorView.setVisibility(View.GONE);

        ((TextView) (findViewById(R.id.exitText))).setText(R.string.cancel);
        ((TextView) (findViewById(R.id.saveText))).setText(R.string.text_button_done);
        slideDown(mRvTools);
        linearAddPhoto.setVisibility(View.VISIBLE);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.dp_main_layout);

        rl.setVisibility(View.VISIBLE);

        textTitle.setText(getString(R.string.text_add_photo));

        addPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The picked image comes back through the activity result with request code 1.
                startActivityForResult(photoPickerIntent, 1);
            }
        });

        deletePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Images are unloaded before the counter is checked, so the view is asked to
                // unload even when brojac is 0. The counter is only decremented while above 0, so
                // it never goes negative.
                pSortView.unloadImages();
                if (brojac == 0) {
                    Toast.makeText(context, context.getString(R.string.add_photo_remove), Toast.LENGTH_SHORT).show();
                } else {
                    brojac--;
                }
            }
        });
    }

    private void showArrows() {
        arrow_left.setVisibility(View.VISIBLE);
        // bringToFront draws each arrow above its siblings in the same parent, so other views
        // cannot cover them.
        arrow_left.bringToFront();
        arrow_right.setVisibility(View.VISIBLE);
        arrow_right.bringToFront();
    }

    private void hideArrows() {
        arrow_left.setVisibility(View.GONE);
        arrow_right.setVisibility(View.GONE);
    }

    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        // The cached bitmap is copied before the cache is disabled, because disabling the drawing
        // cache releases the cached bitmap.
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return b;
    }

    private void initAds() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // IronSource is started with the app key from resources.
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
    }


    @Override
    public void onPause() {
        super.onPause();
        // IronSource must be told about pause and resume to track the activity lifecycle; each
        // call follows the matching super call.
        IronSource.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

}
