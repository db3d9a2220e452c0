package com.dratato.photoeditor.neweditor.main.activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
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
import com.dratato.photoeditor.neweditor.view.OnPhotoEditorListener;
import com.dratato.photoeditor.neweditor.view.PhotoEditorView;

/**
 * Editor screen: opens each adjustment tool on one shared SeekBar and re-renders the preview from
 * an unmodified source bitmap on every change.
 */
public class EditImageActivity extends BaseActivity implements OnPhotoEditorListener,
        View.OnClickListener, CropDialogFragment.OnCropPhoto,
        InstaDialog.InstaSaveListener, SplashDialog.SplashDialogListener,
        EditingToolsAdapter.OnItemSelected, AdjustTools.OnItemSelected,
        FilterListener {

    PhotoEditorView mPhotoEditorView;
    private SeekBar seekBar;
    private TextView seekBar_text;
    private TextView seekBar_value;
    private TextView textTitle;

    /**
     * When non-null, this bitmap is the source every adjustment is rendered from, ahead of the
     * shared list in MySingleton.
     */
    private Bitmap tempBitmap=null;

    private boolean adjustSubOptions=false;
    private boolean adjustSubOptionsConfirm=false;

    private ToolType currentMode = ToolType.NONE;

    // Time of the last preview render, used to throttle updates while dragging
    private long mLastTime = 0L;

    private void setSeekBarExposureFunction(){
        seekBar.setMax(15);
        seekBar.setKeyProgressIncrement(1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Renders at most once per 400 ms while dragging. Skipped positions are not lost,
                // because onStopTrackingTouch always renders the final value without this check.
                if ((System.currentTimeMillis() - mLastTime) > 400) {

                    // Source precedence is the same for every tool: tempBitmap if set, otherwise
                    // the list entry at indexOfPicture, or the last entry when the index is -1.
                    // Each render starts from that source, so repeated drags never stack effects.
                    if (adjustSubOptions&&adjustSubOptionsConfirm){
                        // Slider 0..15 maps to an exposure argument of 3..18. For example, the
                        // default 7 passes 10.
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
                // The label follows every step, including the ones whose render was throttled
                // away.
                seekBar_value.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Final render on release, unthrottled, so the preview always matches where the
                // thumb stopped.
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
        // The listener is attached before this call so a changed default renders at once. setMax
        // comes first so the default is not clamped to the previous tool's range.
        seekBar.setProgress(7);
        // setProgress does not notify the listener when the value is unchanged, so the label is
        // set here directly.
        seekBar_value.setText("7");
    }

    /**
     * Switches the shared bar to warmth. The mode and titles are set before the listener and its
     * default are installed.
     */
    private void onWarmthClick() {
        currentMode = ToolType.WARMTH;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_warmth));
        seekBar_text.setText(R.string.text_warmth);
        setSeekBarWarmthFunction();
    }

    /**
     * Warmth uses a centred scale: 0..20 with 10 as neutral, mapped to -0.5..0.5.
     */
    private void setSeekBarWarmthFunction(){
        seekBar.setMax(20);
        seekBar.setKeyProgressIncrement(1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Shares mLastTime with the other tools, so a render from the previous tool can
                // delay the first one here.
                if ((System.currentTimeMillis() - mLastTime) > 400) {
                    // Example: progress 16 gives 0.3 for setWarmth, and progress 4 gives -0.3,
                    // which becomes setCold(0.3). Progress 10 gives exactly 0.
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
                            // setCold takes a positive strength, so the negative value is flipped.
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
                        // At neutral, the source is shown as is, with no effect applied.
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
                // Same mapping as onProgressChanged. Keep both in step if the range or centre
                // changes.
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
        // 10 is the neutral centre, so opening warmth starts with no colour shift.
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

    /**
     * Hue runs 0..600 on the bar, and dividing by 100 gives 0.0..6.0. For example, 250 passes 2.5.
     */
    private void setSeekBarHUEFunction(){
        seekBar.setKeyProgressIncrement(1);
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
        // Starts at 0. If the bar already reads 0, the listener is not called, so the preview is
        // not re-rendered here.
        seekBar.setProgress(0);
        seekBar_value.setText("0");
    }

    /**
     * Switches the shared bar to sharpness, following the same order as the other tools: mode,
     * then bar, then titles, then listener.
     */
    private void onSharpnessClick() {
        currentMode = ToolType.SHARPNESS;
        slideUpSeekBar();
        textTitle.setText(getString(R.string.text_sharpness));
        seekBar_text.setText(R.string.text_sharpness);
        setSeekBarSharpnessFunction();
    }


}
