package com.dratato.photoeditor.neweditor.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.AsyncTask;

import com.dratato.photoeditor.neweditor.view.PhotoEditorView;

/**
 * Picture operations of the photo editor. Each returns a new bitmap and leaves its input as it was.
 */
public class BitmapHelper {

    private static Bitmap applyMatrix(Bitmap src, ColorMatrix matrix) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(src, 0, 0, paint);
        return result;
    }

    private static Bitmap scaleChannels(Bitmap src, float r, float g, float b, float offset) {
        return applyMatrix(src, new ColorMatrix(new float[]{
                r, 0, 0, 0, offset,
                0, g, 0, 0, offset,
                0, 0, b, 0, offset,
                0, 0, 0, 1, 0}));
    }

    /**
     * value -100..100 is added to each channel.
     */
    public static Bitmap setBrightness(Bitmap src, int value) {
        return scaleChannels(src, 1, 1, 1, value);
    }

    /**
     * value -0.5..0.5; 0 leaves the picture as it is. Colours spread from or gather to mid grey.
     */
    public static Bitmap setContrast(Bitmap src, float value) {
        float scale = 1f + value;
        return scaleChannels(src, scale, scale, scale, 128f * (1f - scale));
    }

    /**
     * value 0 gives grey, 1 leaves the picture as it is.
     */
    public static Bitmap setSaturation(Bitmap src, float value) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(value);
        return applyMatrix(src, matrix);
    }

    /**
     * value 10 leaves the picture as it is; each step is a tenth more or less light.
     */
    public static Bitmap setExposure(Bitmap src, int value) {
        float scale = value / 10f;
        return scaleChannels(src, scale, scale, scale, 0);
    }

    /**
     * value 0..0.5 raises red and lowers blue.
     */
    public static Bitmap setWarmth(Bitmap src, float value) {
        return scaleChannels(src, 1f + value, 1f, 1f - value, 0);
    }

    /**
     * value 0..0.5 raises blue and lowers red.
     */
    public static Bitmap setCold(Bitmap src, float value) {
        return scaleChannels(src, 1f - value, 1f, 1f + value, 0);
    }

    /**
     * value 0..6 turns the hue by a sixth of the colour wheel per unit (6 is the full turn).
     */
    public static Bitmap setHue(Bitmap src, float value) {
        return applyMatrix(src, hueMatrix(value * 60f));
    }

    /**
     * Matrix turning the hue by degrees, keeping luminance.
     */
    public static ColorMatrix hueMatrix(float degrees) {
        double angle = Math.toRadians(degrees);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        return new ColorMatrix(new float[]{
                lr + cos * (1 - lr) + sin * (-lr), lg + cos * (-lg) + sin * (-lg), lb + cos * (-lb) + sin * (1 - lb), 0, 0,
                lr + cos * (-lr) + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb + cos * (-lb) + sin * -0.283f, 0, 0,
                lr + cos * (-lr) + sin * (-(1 - lr)), lg + cos * (-lg) + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
                0, 0, 0, 1, 0});
    }

    /**
     * matrix is a 4x5 colour matrix of 20 values.
     */
    public static Bitmap setColorMatrix(Bitmap src, float[] matrix) {
        return applyMatrix(src, new ColorMatrix(matrix));
    }

    /**
     * value -70..70: above 0 the corners darken, below 0 they lighten, more the further from 0.
     */
    public static Bitmap setVignette(Bitmap src, int value) {
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        int w = result.getWidth();
        int h = result.getHeight();
        int alpha = Math.min(255, Math.abs(value) * 255 / 70);
        int edge = value > 0 ? Color.argb(alpha, 0, 0, 0) : Color.argb(alpha, 255, 255, 255);
        float radius = (float) Math.hypot(w / 2f, h / 2f);
        Paint paint = new Paint();
        paint.setShader(new RadialGradient(w / 2f, h / 2f, radius,
                new int[]{Color.TRANSPARENT, Color.TRANSPARENT, edge}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
        new Canvas(result).drawRect(0, 0, w, h, paint);
        return result;
    }

    /**
     * Colour fading inward from the edges over strength pixels.
     */
    public static Bitmap setInnerGlow(Bitmap src, int color, int strength) {
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        if (strength <= 0) return result;
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        int cr = Color.red(color), cg = Color.green(color), cb = Color.blue(color);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int d = Math.min(Math.min(x, y), Math.min(w - 1 - x, h - 1 - y));
                if (d >= strength) continue;
                float a = 1f - (float) d / strength;
                int p = pixels[y * w + x];
                pixels[y * w + x] = Color.argb(Color.alpha(p),
                        (int) (Color.red(p) + (cr - Color.red(p)) * a),
                        (int) (Color.green(p) + (cg - Color.green(p)) * a),
                        (int) (Color.blue(p) + (cb - Color.blue(p)) * a));
            }
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    public static Bitmap setRotation(Bitmap src, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * vertical true turns the picture upside down, false mirrors it left to right.
     */
    public static Bitmap flipBitmap(Bitmap src, boolean vertical) {
        Matrix matrix = new Matrix();
        if (vertical) {
            matrix.preScale(1f, -1f);
        } else {
            matrix.preScale(-1f, 1f);
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Corners rounded with radius pixels; outside them the result is transparent.
     */
    public static Bitmap setRoundImage(Bitmap src, int radius) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, paint);
        return result;
    }

    /**
     * value 0..10: the picture minus value tenths of its blurred self, which sharpens edges.
     */
    public static Bitmap setSharpness(Context context, Bitmap src, float value) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] blurred = new int[w * h];
        setBlur(context, src, 1).getPixels(blurred, 0, w, 0, 0, w, h);
        float k = value / 10f;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int b = blurred[i];
            pixels[i] = Color.argb(Color.alpha(p),
                    clamp(Color.red(p) + k * (Color.red(p) - Color.red(b))),
                    clamp(Color.green(p) + k * (Color.green(p) - Color.green(b))),
                    clamp(Color.blue(p) + k * (Color.blue(p) - Color.blue(b))));
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) v;
    }

    /**
     * Box blur, radius pixels each way, rows then columns.
     */
    public static Bitmap setBlur(Context context, Bitmap src, float radius) {
        int r = Math.max(1, Math.round(radius));
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        boxPass(pixels, temp, w, h, r, 1, w);
        boxPass(temp, pixels, h, w, r, w, 1);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Averages along lines of length len (step apart), lines lineStep apart.
     */
    private static void boxPass(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int sa = 0, sr = 0, sg = 0, sb = 0, count = 0;
            for (int i = 0; i <= Math.min(r, len - 1); i++) {
                int p = in[base + i * step];
                sa += p >>> 24; sr += (p >> 16) & 0xff; sg += (p >> 8) & 0xff; sb += p & 0xff; count++;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = ((sa / count) << 24) | ((sr / count) << 16) | ((sg / count) << 8) | (sb / count);
                int add = i + r + 1;
                if (add < len) {
                    int p = in[base + add * step];
                    sa += p >>> 24; sr += (p >> 16) & 0xff; sg += (p >> 8) & 0xff; sb += p & 0xff; count++;
                }
                int drop = i - r;
                if (drop >= 0) {
                    int p = in[base + drop * step];
                    sa -= p >>> 24; sr -= (p >> 16) & 0xff; sg -= (p >> 8) & 0xff; sb -= p & 0xff; count--;
                }
            }
        }
    }

    /**
     * Params: Float factor (block size as a share of the longer side, 0 leaves the picture as it
     * is), then the Bitmap. The result goes to the view's image source on the UI thread.
     */
    public static class ImagePixelizationAsyncTask extends AsyncTask<Object, Void, Bitmap> {
        private final Context context;
        private final PhotoEditorView photoEditorView;

        public ImagePixelizationAsyncTask(Context context, PhotoEditorView photoEditorView) {
            this.context = context;
            this.photoEditorView = photoEditorView;
        }

        protected Bitmap doInBackground(Object... params) {
            float factor = (Float) params[0];
            Bitmap src = (Bitmap) params[1];
            int block = Math.max(1, Math.round(factor * Math.max(src.getWidth(), src.getHeight())));
            if (block == 1) return src.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, src.getWidth() / block), Math.max(1, src.getHeight() / block), true);
            return Bitmap.createScaledBitmap(small, src.getWidth(), src.getHeight(), false);
        }

        protected void onPostExecute(Bitmap result) {
            photoEditorView.setImageSource(result);
        }
    }
}
