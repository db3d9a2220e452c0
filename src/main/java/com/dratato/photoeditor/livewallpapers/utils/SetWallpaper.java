package com.dratato.photoeditor.livewallpapers.utils;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dratato.photoeditor.livewallpapers.ValentinesWallpaper;

/**
 * Opens the system's live-wallpaper preview for this app's wallpaper, or the system's
 * live-wallpaper list where the preview cannot be opened directly.
 */
public class SetWallpaper {

    public static void start(Context context) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, ValentinesWallpaper.class));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
        }
    }
}
