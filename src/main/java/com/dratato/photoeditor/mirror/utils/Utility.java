package com.dratato.photoeditor.mirror.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

/**
 * Memory-based limits for the bitmaps the mirror editor loads.
 */
public class Utility {
    private static final String TAG = "Utility";

    /**
     * The largest side, in px, at which the given number of ARGB bitmaps still fit in an eighth of
     * this app's heap, but never more than maxSize.
     */
    public static int maxSizeForDimension(Context context, int bitmapCount, float maxSize) {
        long heapBytes = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024L * 1024L;
        int fromMemory = (int) Math.sqrt(heapBytes / 8.0 / (4.0 * Math.max(1, bitmapCount)));
        return (int) Math.min(fromMemory, maxSize);
    }

    public static void logFreeMemory(Context context) {
        Runtime runtime = Runtime.getRuntime();
        Log.d(TAG, "free memory: " + (runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory()) / 1024 + " KB");
    }
}
