package com.dratato.photoeditor.eraser.eraser.activity;

import android.view.View;

/**
 * Runs on the UI thread through a view handler.
 */
class LoadingStartRunnable implements Runnable {
    final LoadingThread loaderThread;

    LoadingStartRunnable(LoadingThread loaderThread) {
        this.loaderThread = loaderThread;
    }

    public void run() {
        // The spinner and its text appear together before the animation starts.
        this.loaderThread.loading.setVisibility(View.VISIBLE);
        this.loaderThread.textLoading.setVisibility(View.VISIBLE);
        this.loaderThread.loading.startAnimation(this.loaderThread.animation);
    }
}
