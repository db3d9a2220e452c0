/*
 * Full-screen brush tool that paints the original back over a black-and-white or blurred base. The
 * base is scaled to the source size and copied as a mutable bitmap, so one canvas draws onto the
 * same bitmap the preview shows. Each touch down or move stamps a circle filled from the source
 * through a bitmap shader. Because both bitmaps share a size, the stamp lines up pixel for pixel.
 * Done passes that same bitmap to the listener.
 */
package com.dratato.photoeditor.neweditor.editor.featuresfoto.splash;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dratato.photoeditor.neweditor.FullScreenDialog;

/**
 * Shows the black-and-white (splash) or blurred (blur) copy of the picture; where the user paints
 * with a finger, the original shows again. Done hands the result to
 * SplashDialogListener.onSaveSplash.
 */
public class SplashDialog extends FullScreenDialog {
    public static final String TAG = "SplashDialog";

    public interface SplashDialogListener {
        void onSaveSplash(Bitmap bitmap);
    }

    private Bitmap source;
    private Bitmap base;
    private SplashDialogListener listener;

    /**
     * blurred is null in splash mode, blackWhite is null in blur mode.
     */
    public static SplashDialog show(AppCompatActivity activity, Bitmap source, Bitmap blurred, Bitmap blackWhite, SplashDialogListener listener, boolean isSplash) {
        SplashDialog dialog = new SplashDialog();
        dialog.source = source;
        // Only one of the two variants is kept, and the other argument is not used.
        dialog.base = isSplash ? blackWhite : blurred;
        dialog.listener = listener;
        dialog.show(activity.getSupportFragmentManager(), TAG);
        return dialog;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (source == null) {
            dismissAllowingStateLoss();
            return null;
        }
        // The copy must be mutable so a Canvas can draw on it, and matching the source size keeps
        // the shader's coordinates aligned with the base.
        final Bitmap result = Bitmap.createScaledBitmap(base, source.getWidth(), source.getHeight(), true).copy(Bitmap.Config.ARGB_8888, true);
        final Canvas canvas = new Canvas(result);
        final Paint reveal = new Paint(Paint.ANTI_ALIAS_FLAG);
        reveal.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The brush radius is one 25th of the longer side, so a 1000x750 picture gives 40 px.
        final float brush = Math.max(source.getWidth(), source.getHeight()) / 25f;

        final ImageView preview = new ImageView(getContext());
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        preview.setImageBitmap(result);
        preview.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                Matrix toBitmap = new Matrix();
                // The inverse image matrix maps the touch from view coordinates to bitmap
                // coordinates under FIT_CENTER.
                preview.getImageMatrix().invert(toBitmap);
                float[] point = {event.getX(), event.getY()};
                toBitmap.mapPoints(point);
                canvas.drawCircle(point[0], point[1], brush, reveal);
                // The bitmap changed in place rather than being replaced, so the view must be told
                // to redraw.
                preview.invalidate();
            }
            return true;
        });
        return addButtons(column(preview), () -> listener.onSaveSplash(result));
    }
}
