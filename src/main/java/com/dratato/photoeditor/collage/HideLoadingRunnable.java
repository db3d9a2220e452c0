/*
 * Runnable that LoadingThread posts to the UI thread to stop the spinner animation and hide the
 * spinner and its text.
 */
package com.dratato.photoeditor.collage;

import android.view.View;

class HideLoadingRunnable implements Runnable {
    final LoadingThread thread;

    HideLoadingRunnable(LoadingThread loadingThread) {
        this.thread = loadingThread;
    }

    @Override
    public void run() {
        // The animation is cleared before hiding.
        this.thread.loading.clearAnimation();
        this.thread.loading.setVisibility(View.GONE);
        this.thread.textLoading.setVisibility(View.GONE);
    }
}
