/*
 * Hides a LoadingThread's spinner and its text with View.GONE, so neither keeps its layout space
 * once loading ends.
 */
package com.dratato.photoeditor.eraser.eraser.activity;

import android.view.View;

class LoadingStopRunnable implements Runnable {
    final LoadingThread loaderThread;

    LoadingStopRunnable(LoadingThread loaderThread) {
        this.loaderThread = loaderThread;
    }

    public void run() {
        // The animation is stopped before the view is hidden.
        this.loaderThread.loading.clearAnimation();
        this.loaderThread.loading.setVisibility(View.GONE);
        // The text is hidden along with the spinner, so it never shows alone.
        this.loaderThread.textLoading.setVisibility(View.GONE);
    }
}
