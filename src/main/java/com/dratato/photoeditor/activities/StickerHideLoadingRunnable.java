package com.dratato.photoeditor.activities;

import android.view.View;

class StickerHideLoadingRunnable implements Runnable {
    final StickerLoadingThread thread;

    StickerHideLoadingRunnable(StickerLoadingThread owner) {
        this.thread = owner;
    }

    /**
     * Stops the animation before hiding the views; View.GONE frees their layout space.
     */
    public void run() {
        this.thread.loading.clearAnimation();
        this.thread.loading.setVisibility(View.GONE);
        this.thread.text_loading.setVisibility(View.GONE);
    }
}
