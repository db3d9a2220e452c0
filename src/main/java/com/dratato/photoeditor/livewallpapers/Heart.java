package com.dratato.photoeditor.livewallpapers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.Random;

/**
 * One particle of the wallpaper: it moves in its direction each frame and fades out over its
 * life. It draws its own copy of the sprite, since the engine recycles the shared one.
 */
public class Heart {
    private static final Random RANDOM = new Random();
    /** Longer sprite side in px for the sizes small, medium, large and very large (1..4). */
    private static final int[] SIZES = {24, 40, 64, 96};
    /** Unit steps for the directions 1..8: right, left, up, down, top right, top left, down right, down left. */
    private static final float[][] DIRECTIONS = {
            {1, 0}, {-1, 0}, {0, -1}, {0, 1}, {0.7f, -0.7f}, {-0.7f, -0.7f}, {0.7f, 0.7f}, {-0.7f, 0.7f}};

    public float x, y;
    public int alpha;
    public int color = Color.WHITE;
    public Bitmap bmpHeart;
    private final float dx, dy;
    private final int life;
    private int age;

    public Heart(int x, int y, int life, Bitmap bmp, int heartStyle, int particleSpeed, int particleSize) {
        this.x = x;
        this.y = y;
        this.life = Math.max(1, life);
        this.alpha = 255;
        int side = SIZES[(particleSize >= 1 && particleSize <= 4 ? particleSize : 1 + RANDOM.nextInt(4)) - 1];
        if (bmp != null) {
            float scale = side / (float) Math.max(bmp.getWidth(), bmp.getHeight());
            bmpHeart = Bitmap.createBitmap(Math.max(1, Math.round(bmp.getWidth() * scale)),
                    Math.max(1, Math.round(bmp.getHeight() * scale)), Bitmap.Config.ARGB_8888);
            new Canvas(bmpHeart).drawBitmap(bmp, null, new Rect(0, 0, bmpHeart.getWidth(), bmpHeart.getHeight()), null);
        } else {
            bmpHeart = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        }
        float speed = 1 + particleSpeed * 1.5f;
        float[] direction;
        if (heartStyle >= 1 && heartStyle <= 8) {
            direction = DIRECTIONS[heartStyle - 1];
        } else {
            double angle = RANDOM.nextDouble() * 2 * Math.PI;
            direction = new float[]{(float) Math.cos(angle), (float) Math.sin(angle)};
        }
        dx = direction[0] * speed;
        dy = direction[1] * speed;
    }

    /**
     * Advances one frame: moves by the step and fades linearly to transparent at the end of life.
     */
    public void frame() {
        age++;
        x += dx;
        y += dy;
        alpha = Math.max(0, 255 - 255 * age / life);
    }

    public boolean isDone() {
        return age >= life;
    }
}
