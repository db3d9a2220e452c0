package com.dratato.photoeditor.eraser.eraser.activity;

/**
 * Runs on the UI thread through a view handler.
 */
class BackgroundActivity$6$1 implements Runnable {
    final BackgroundActivity$6 loaderThread;

    BackgroundActivity$6$1(BackgroundActivity$6 loaderThread) {
        this.loaderThread = loaderThread;
    }

    public void run() {
        // 0 is View.VISIBLE. The spinner and its text appear together before the animation starts.
        this.loaderThread.loading.setVisibility(0);
        this.loaderThread.textLoading.setVisibility(0);
        this.loaderThread.loading.startAnimation(this.loaderThread.animation);
    }
}
