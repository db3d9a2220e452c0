package com.dratato.photoeditor.eraser.eraser.activity;

/**
 * Runs on the UI thread to end the loading state.
 */
class BackgroundActivity$6$2 implements Runnable {
    final BackgroundActivity$6 loaderThread;

    BackgroundActivity$6$2(BackgroundActivity$6 loaderThread) {
        this.loaderThread = loaderThread;
    }

    public void run() {
        // The animation is stopped before the view is hidden. 8 is View.GONE.
        this.loaderThread.loading.clearAnimation();
        this.loaderThread.loading.setVisibility(8);
        this.loaderThread.textLoading.setVisibility(8);
    }
}
