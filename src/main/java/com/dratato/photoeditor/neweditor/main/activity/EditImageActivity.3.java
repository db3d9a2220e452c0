package com.dratato.photoeditor.neweditor.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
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
import com.dratato.photoeditor.neweditor.util.AppConstants;
import com.dratato.photoeditor.neweditor.view.OnPhotoEditorListener;
import com.dratato.photoeditor.neweditor.view.PhotoEditorView;
import com.dratato.photoeditor.neweditor.view.ViewType;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Hosts the photo editor screen; it receives editor, crop, splash, tool and filter callbacks, so
 * these interface methods are driven by those components rather than called here.
 */
public class EditImageActivity extends BaseActivity implements OnPhotoEditorListener, View.OnClickListener, CropDialogFragment.OnCropPhoto, InstaDialog.InstaSaveListener, SplashDialog.SplashDialogListener, EditingToolsAdapter.OnItemSelected, AdjustTools.OnItemSelected, FilterListener {

    Context context;

    int defaultColorEditor;//Let's set the color you want selected when the dialog is opened.
    boolean supportsAlpha = true;//If you want transparency available.

    ImageButton inner_color_picker;
    private ToggleButton btnInnerGlowColorMenu;

    private ConstraintLayout linearGlow;
    private LinearLayout allGlowColors;

    private SeekBar seekBarGlow;

    /**
     * One glow swatch button is built per entry, so the length (22) fixes how many swatches
     * appear.
     */
    private int[] colorValues = new int[22];
    /**
     * Starts at 0, which is Color.TRANSPARENT, until a swatch or the picker sets it.
     */
    private int innerGlowColor = 0;

    private MyView myView;

    PhotoEditorView mPhotoEditorView;

    private Bitmap bitmap;

    private TextView textTitle;

    private ImageButton exitEditMode;
    private ImageButton okEditMode;
    private ImageButton cancelEditMode;
    private ImageButton saveBitmap;
    LinearLayout headerLayout;
    RelativeLayout wrapPhotoView;
    LinearLayout activitylayout;

    /**
     * Each starts true; setSkin sets only the chosen skin's flag to false, and no shown code sets
     * one back to true.
     */
    boolean defaultSwitch=true;
    boolean blueSwitch=true;
    boolean cyanSwitch=true;
    boolean greenSwitch=true;
    boolean yellowSwitch=true;
    boolean orangeSwitch=true;
    boolean redSwitch=true;
    boolean pinkSwitch=true;
    boolean purpleSwitch=true;
    boolean blackSwitch=true;


    /**
     * A null skinColor throws NullPointerException, because a switch on a String calls hashCode.
     * Any unrecognised name falls through to the default skin. Yellow and cyan get black title
     * text; every other skin gets white.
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
            // "default" and any unknown value share this branch, so both clear defaultSwitch.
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
 * All four header buttons share one listener, which dispatches on the view id.
 */
private void initializeHeaderMenu(View.OnClickListener onClickListener) {
        okEditMode = (ImageButton) findViewById(R.id.okEditMode);
        cancelEditMode = (ImageButton) findViewById(R.id.cancelEditMode);
        saveBitmap = (ImageButton) findViewById(R.id.save);
        saveBitmap.setImageResource(R.drawable.next_selector);
        exitEditMode = (ImageButton) findViewById(R.id.exitEditMode);

        okEditMode.setOnClickListener(onClickListener);
        cancelEditMode.setOnClickListener(onClickListener);
        saveBitmap.setOnClickListener(onClickListener);
        exitEditMode.setOnClickListener(onClickListener);
    }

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
                    // The bitmap is added to the shared list before the zoom state is reset and
                    // the save task starts.
                    MySingleton.bitmapPhoto.add(mPhotoEditorView.getCurrentBitmap());
                    // Resets the shared zoom to identity (scale 1, no x/y offset) so later screens
                    // start unzoomed.
                    MySingleton.zoomOffPhotoEditor = true;
                    MySingleton.zoomScale=1f;
                    MySingleton.zoomScaleDy=0f;
                    MySingleton.zoomScaleDx=0f;


                    Log.d("PhotoEditorState", "Cuvaj sliku choose mode");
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
     * Each orientation button id maps to one handler; an unknown id does nothing.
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
     * The swatch row is built lazily on the first check of the toggle, not when the menu is set
     * up.
     */
    private void initializeInnerGlowOptionMenu() {

        btnInnerGlowColorMenu = (ToggleButton) findViewById(R.id.btn_inner_glow_color_menu);

        btnInnerGlowColorMenu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This is looked up again on every check, so it must exist in the layout whenever
                // the toggle is turned on.
                inner_color_picker = (ImageButton) findViewById(R.id.color_picker_glow);
                if (isChecked) {
                    linearGlow.setVisibility(View.VISIBLE);

                    //Poziva se samo jed put za bojenje i kordinaciju
                    if (AppConstants.FIRST_TIME_GLOW) {
                        // The static flag is cleared before the loop, so later checks do not add a
                        // second set of swatch buttons. Because the flag lives in AppConstants, it
                        // outlasts this activity instance.
                        AppConstants.FIRST_TIME_GLOW = false;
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

                            // The lambda captures a final copy of the loop index; each button
                            // keeps its own colour slot.
                            final int finalI = i;
                            btnColors.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The glow is always computed from the bitmap field, not from
                                    // the currently shown image, so picking a new colour replaces
                                    // the previous glow instead of stacking on it. The strength
                                    // comes from the seek bar's current progress.
                                    innerGlowColor = colorValues[finalI];
                                    inner_color_picker.setBackgroundColor(innerGlowColor);
                                    mPhotoEditorView.setImageSource(
                                            BitmapHelper.setInnerGlow(bitmap, innerGlowColor, seekBarGlow.getProgress()));

                                }
                            });
                        }
                    }

                    // setOnClickListener replaces the previous listener, so re-checking the toggle
                    // does not stack picker dialogs.
                    inner_color_picker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            AmbilWarnaDialog dialog = new AmbilWarnaDialog(context, defaultColorEditor, supportsAlpha,
                                    new AmbilWarnaDialog.OnAmbilWarnaListener() {
                                        @Override
                                        public void onOk(AmbilWarnaDialog dialog, int color) {
                                            // The dialog opens on this value next time, so the
                                            // last confirmed colour becomes the initial one.
                                            defaultColorEditor = color;
                                            innerGlowColor = myView.setPaintColor(defaultColorEditor);
                                            inner_color_picker.setBackgroundColor(color);
                                            mPhotoEditorView.setImageSource(BitmapHelper.setInnerGlow(bitmap, innerGlowColor, seekBarGlow.getProgress()));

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
     * Draws a white disc, then a disc in the given colour inset 5 px on each side, which leaves a
     * 5 px white ring. For example, with size 60 the coloured disc spans 5 to 55, a 50 px
     * diameter. size must be positive for createBitmap; at 10 or less the inner disc has no area.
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

    private RelativeLayout loadingView;
    private ImageView loading;

    /**
     * Shows or hides the spinner overlay. Touch blocking takes effect at once, but visibility
     * changes only after a 300 ms delay on a worker thread.
     */
    @SuppressLint("HandlerLeak")
    public void showLoading(boolean status) {

        Animation rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        // Overrides the animation resource's duration: one rotation takes 3 s.
        rotateAnimation.setDuration(3000);

        if (status) {
            // Input is blocked immediately, before the spinner becomes visible, so taps are
            // swallowed during the 300 ms delay as well.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            new Thread() {
                public void run() {
                    try {
                        sleep(300);
                    } catch (Exception e) {

                    }
                    // Visibility changes are posted to the view's handler because views may only
                    // be touched on the UI thread. getHandler returns null if the view is not
                    // attached to a window.
                    loadingView.getHandler().post(new Runnable() {
                        public void run() {
                            loadingView.setVisibility(View.VISIBLE);
                        }
                    });
                    loading.getHandler().post(new Runnable() {
                        public void run() {
                            loading.setVisibility(View.VISIBLE);
                            loading.startAnimation(rotateAnimation);
                        }
                    });
                }
            }.start();
        } else {

            // Touch is restored immediately, while the overlay stays visible for about 300 ms
            // more.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            new Thread() {
                public void run() {
                    try {
                        sleep(300);
                    } catch (Exception e) {

                        Toast.makeText(EditImageActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    loading.getHandler().post(new Runnable() {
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
     * Shows the spinner for about one second, starting 50 ms after the call. Unlike showLoading,
     * it does not block touches.
     */
    @SuppressLint("HandlerLeak")
    private void startAnimation() {
        Animation rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        // The duration matches the roughly one-second visible period, so the spinner completes
        // about one turn.
        rotateAnimation.setDuration(1000);


        new Thread() {
            public void run() {
                try {
                    sleep(50);
                } catch (Exception e) {

                    Toast.makeText(EditImageActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                loadingView.getHandler().post(new Runnable() {
                    public void run() {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                });
                loading.getHandler().post(new Runnable() {
                    public void run() {
                        loading.setVisibility(View.VISIBLE);
                        loading.startAnimation(rotateAnimation);
                    }
                });
                // The worker thread, not the UI thread, waits out the display time, so the screen
                // stays responsive.
                try {
                    sleep(1000);
                } catch (Exception e) {


                    Toast.makeText(EditImageActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                loading.getHandler().post(new Runnable() {
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        loading.setVisibility(View.GONE);
                    }
                });
            }
        }.start();
    }

    /**
     * Only delegates; no request code is handled here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The view add, remove and change callbacks below only log, so none of them change the editor
     * state.
     */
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

}
