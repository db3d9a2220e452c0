/*
 * Turns filter config strings into one Android colour matrix and renders with it. applyConfig
 * scans the words for "@adjust name value" triples and builds one matrix per command. It chains
 * those matrices in string order, then draws the bitmap through the result onto a copy, with alpha
 * set by intensity. getLstBitmapWithOverlay runs every preset through applyConfig, and the blur
 * and black-and-white copies are left to BitmapHelper.
 */
package com.dratato.photoeditor.neweditor.editor.filterscolor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.dratato.photoeditor.neweditor.helper.BitmapHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter configs are written in the "@adjust <name> <value>" form. This renderer reads the
 * brightness (-1..1), contrast, saturation (factors, 1 = unchanged) and hue (degrees) commands.
 */
public class FilterUtils {

    public static String[] OVERLAY_CONFIG = {
            "@adjust saturation 0",
            "@adjust saturation 0 @adjust contrast 1.4",
            "@adjust saturation 1.5 @adjust contrast 1.1",
            "@adjust brightness 0.12 @adjust saturation 0.6",
            "@adjust brightness -0.12 @adjust contrast 1.3",
            "@adjust hue 25 @adjust saturation 1.2",
            "@adjust hue -25 @adjust saturation 1.2",
            "@adjust hue 180",
            "@adjust contrast 0.7 @adjust brightness 0.08",
            "@adjust saturation 0.3 @adjust hue 30 @adjust contrast 1.2"
    };

    public static Bitmap getBlurImageFromBitmap(Bitmap bitmap, float radius) {
        return BitmapHelper.setBlur(null, bitmap, radius);
    }

    public static Bitmap getBlackAndWhiteImageFromBitmap(Bitmap bitmap) {
        return BitmapHelper.setSaturation(bitmap, 0f);
    }

    /**
     * One preview of bitmap per OVERLAY_CONFIG entry, in the same order.
     */
    public static List<Bitmap> getLstBitmapWithOverlay(Bitmap bitmap) {
        List<Bitmap> list = new ArrayList<>();
        for (String config : OVERLAY_CONFIG) {
            list.add(applyConfig(bitmap, config, 1f));
        }
        return list;
    }

    /**
     * The config applied to a copy of bitmap, mixed with the original by intensity (0 gives the
     * original, 1 the full effect).
     */
    public static Bitmap applyConfig(Bitmap bitmap, String config, float intensity) {
        ColorMatrix matrix = new ColorMatrix();
        String[] words = config.trim().split("\\s+");
        // The test i + 2 < length keeps the name and value in bounds, so a trailing incomplete
        // command is skipped.
        for (int i = 0; i + 2 < words.length; i++) {
            if (!words[i].equals("@adjust")) continue;
            // A value that is not a number makes parseFloat throw NumberFormatException.
            float v = Float.parseFloat(words[i + 2]);
            ColorMatrix step = new ColorMatrix();
            switch (words[i + 1]) {
                case "brightness":
                    // Brightness adds v * 255 to each of red, green and blue, so 0.12 adds 30.6.
                    step.set(new float[]{1, 0, 0, 0, v * 255, 0, 1, 0, 0, v * 255, 0, 0, 1, 0, v * 255, 0, 0, 0, 1, 0});
                    break;
                case "contrast":
                    // Contrast scales about mid-grey 128. For v = 1.4, t = -51.2, so 128 stays 128
                    // and 200 becomes 228.8, while results above 255 are clamped.
                    float t = 128f * (1f - v);
                    step.set(new float[]{v, 0, 0, 0, t, 0, v, 0, 0, t, 0, 0, v, 0, t, 0, 0, 0, 1, 0});
                    break;
                case "saturation":
                    step.setSaturation(v);
                    break;
                case "hue":
                    step = BitmapHelper.hueMatrix(v);
                    break;
                default:
                    // An unknown name adds no step, and the loop moves on word by word until the
                    // next @adjust.
                    continue;
            }
            // postConcat applies later commands after earlier ones, so the order in the string
            // changes the result.
            matrix.postConcat(step);
            // Skips the name here, and the loop's own ++ then moves past the value.
            i += 2;
        }
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // Intensity is clamped to 0..1 and becomes the paint alpha, so 0.5 gives 128. Drawing at
        // that alpha over the unfiltered copy mixes the effect with the original.
        paint.setAlpha(Math.round(Math.max(0f, Math.min(1f, intensity)) * 255));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
