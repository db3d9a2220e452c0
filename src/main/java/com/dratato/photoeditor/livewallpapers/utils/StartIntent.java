package com.dratato.photoeditor.livewallpapers.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the screen of the given activity's class and closes the calling screen.
 */
public class StartIntent {

    public static void start(Context from, Activity target) {
        from.startActivity(new Intent(from, target.getClass()));
        if (from instanceof Activity) {
            ((Activity) from).finish();
        }
    }
}
