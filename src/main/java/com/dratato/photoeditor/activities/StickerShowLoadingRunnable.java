package com.dratato.photoeditor.activities;

import android.view.View;

class StickerShowLoadingRunnable implements Runnable {
    final StickerLoadingThread thread;

    StickerShowLoadingRunnable(StickerLoadingThread owner) {
        this.thread = owner;
    }

    /**
     * Posted through the view's handler so it runs on the UI thread.
     */
    public void run() {
        this.thread.loading.setVisibility(View.VISIBLE);
        this.thread.text_loading.setVisibility(View.VISIBLE);
        this.thread.loading.startAnimation(this.thread.animation);
    }
}
