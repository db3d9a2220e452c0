/*
 * show stores the listener and both bitmaps on a new instance before showing it. onCreateView then
 * composes a preview, and each slider move sets border and composes again. The Done action
 * composes once more for the listener. A dialog whose foreground is null, such as one made without
 * show, dismisses itself instead of building a view.
 */
package com.dratato.photoeditor.neweditor.insta;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.dratato.photoeditor.neweditor.FullScreenDialog;

/**
 * Puts the picture in a square over its blurred copy. The slider sets the blurred border around
 * the picture; Done hands the square to InstaSaveListener.instaSavedBitmap.
 */
public class InstaDialog extends FullScreenDialog {
    public static final String TAG = "InstaDialog";

    public interface InstaSaveListener {
        void instaSavedBitmap(Bitmap bitmap);
    }

    private Bitmap foreground;
    private Bitmap background;
    private InstaSaveListener listener;
    /**
     * Percent of the square's side left free on each edge. The slider limits it to 0..40, so at 40
     * the picture keeps a fifth of the side.
     */
    private int border = 10;

    public static InstaDialog show(AppCompatActivity activity, InstaSaveListener listener, Bitmap foreground, Bitmap background) {
        InstaDialog dialog = new InstaDialog();
        dialog.listener = listener;
        dialog.foreground = foreground;
        dialog.background = background;
        // The fields are set before this call, so onCreateView finds them filled.
        dialog.show(activity.getSupportFragmentManager(), TAG);
        return dialog;
    }

    /**
     * Square of the picture's longer side: the background fills it, the picture sits in the middle
     * with border percent of the side left free on each edge.
     */
    private Bitmap compose() {
        // The side comes only from the foreground; the background is cropped and stretched to fit
        // it.
        int side = Math.max(foreground.getWidth(), foreground.getHeight());
        Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int bw = background.getWidth();
        int bh = background.getHeight();
        // Takes the background's centred square. For 800x600, crop is 600 and the source rect is
        // (100,0)-(700,600).
        int crop = Math.min(bw, bh);
        canvas.drawBitmap(background, new Rect((bw - crop) / 2, (bh - crop) / 2, (bw + crop) / 2, (bh + crop) / 2), new RectF(0, 0, side, side), paint);
        // Example: side 1000 and border 10 give inner 800 and scale 0.8. A 1000x600 picture is
        // drawn as 800x480 at (100,260)-(900,740).
        float inner = side * (1f - 2f * border / 100f);
        float scale = inner / side;
        float w = foreground.getWidth() * scale;
        float h = foreground.getHeight() * scale;
        // A null source rect draws the whole foreground.
        canvas.drawBitmap(foreground, null, new RectF((side - w) / 2, (side - h) / 2, (side + w) / 2, (side + h) / 2), paint);
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (foreground == null) {
            // Allowing state loss avoids an exception if the state is already saved.
            dismissAllowingStateLoss();
            return null;
        }
        final ImageView preview = new ImageView(getContext());
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        preview.setImageBitmap(compose());
        LinearLayout root = column(preview);

        SeekBar seekBar = new SeekBar(getContext());
        seekBar.setMax(40);
        seekBar.setProgress(border);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                border = progress;
                // Each change builds a new full-size bitmap.
                preview.setImageBitmap(compose());
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        root.addView(seekBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // compose runs again here, so the listener gets a new bitmap made with the current border.
        return addButtons(root, () -> listener.instaSavedBitmap(compose()));
    }
}
