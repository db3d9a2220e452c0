package com.dratato.photoeditor.activities;

import android.content.Context;

import com.dratato.photoeditor.util.IsInternetConnected;

import java.io.File;

/**
 * The readiness check of the splash screen. The first initialization downloads the content lists,
 * so it needs a connection; once applications.json is stored the app can start offline.
 */
public abstract class Splash {

    /**
     * Calls onSuccess or onFailure on the calling thread.
     */
    public void check(Context context) {
        if (IsInternetConnected.check(context) || new File(context.getFilesDir(), "applications.json").exists()) {
            onSuccess();
        } else {
            onFailure();
        }
    }

    public abstract void onFailure();

    public void onSuccess() {
    }
}
