/*
 * Full-screen colour-splash tool. show() puts the bitmap straight into the fragment instance. In
 * onCreateView, each finger release on the preview maps the touch point to bitmap pixels and reads
 * that pixel's hue. It then rebuilds result from the untouched source, so each tap replaces the
 * last splash rather than adding to it. Done passes result on only when the hosting activity
 * implements SplashDialogListener, and otherwise hands nothing on.
 */
package com.dratato.photoeditor.neweditor.editor.featuresfoto;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dratato.photoeditor.neweditor.FullScreenDialog;
import com.dratato.photoeditor.neweditor.editor.featuresfoto.splash.SplashDialog;

/**
 * Tapping the picture picks a colour: parts of a like hue keep their colour, the rest turns grey.
 * Done hands the result to the activity when it is a SplashDialog.SplashDialogListener.
 */
public class ColorSplashDialog extends FullScreenDialog {
    public static final String TAG = "ColorSplashDialog";
    /**
     * Half-width of the hue band that keeps its colour, in degrees on the 0..360 hue circle.
     */
    private static final float HUE_RANGE = 25f;

    /**
     * Set only through show(), so a fragment the system recreates has no source.
     */
    private Bitmap source;
    private Bitmap result;

    public static ColorSplashDialog show(AppCompatActivity activity, Bitmap bitmap) {
        ColorSplashDialog dialog = new ColorSplashDialog();
        dialog.source = bitmap;
        dialog.show(activity.getSupportFragmentManager(), TAG);
        return dialog;
    }

    /**
     * Keeps the colour of pixels whose hue is within HUE_RANGE degrees of hue, greys the others.
     */
    private Bitmap splash(float hue) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        float[] hsv = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            Color.colorToHSV(p, hsv);
            float distance = Math.abs(hsv[0] - hue);
            // Hue wraps around the circle. With a target of 350 and a pixel hue of 10, |10 - 350|
            // = 340 and min(340, 20) = 20, which is inside the 25-degree band, so the pixel keeps
            // its colour.
            distance = Math.min(distance, 360f - distance);
            // Pixels with saturation below 0.15 are greyed whatever their hue.
            if (distance > HUE_RANGE || hsv[1] < 0.15f) {
                // Luma weights 0.299, 0.587 and 0.114, with alpha kept. For example, pure red
                // (255, 0, 0) gives a grey of 76.
                int grey = (int) (0.299f * Color.red(p) + 0.587f * Color.green(p) + 0.114f * Color.blue(p));
                pixels[i] = Color.argb(Color.alpha(p), grey, grey, grey);
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (source == null) {
            dismissAllowingStateLoss();
            return null;
        }
        // Until the first tap, Done hands on the unchanged source.
        result = source;
        final ImageView preview = new ImageView(getContext());
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        preview.setImageBitmap(source);
        preview.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                Matrix toBitmap = new Matrix();
                // FIT_CENTER scales and offsets the picture, so the inverse of the image matrix
                // maps view coordinates back to bitmap pixels.
                preview.getImageMatrix().invert(toBitmap);
                float[] point = {event.getX(), event.getY()};
                toBitmap.mapPoints(point);
                int x = (int) point[0];
                int y = (int) point[1];
                // Taps on the empty margins around the picture map outside the bitmap and are
                // ignored.
                if (x >= 0 && y >= 0 && x < source.getWidth() && y < source.getHeight()) {
                    float[] hsv = new float[3];
                    Color.colorToHSV(source.getPixel(x, y), hsv);
                    result = splash(hsv[0]);
                    preview.setImageBitmap(result);
                }
            }
            return true;
        });
        return addButtons(column(preview), () -> {
            if (getActivity() instanceof SplashDialog.SplashDialogListener) {
                ((SplashDialog.SplashDialogListener) getActivity()).onSaveSplash(result);
            }
        });
    }
}
