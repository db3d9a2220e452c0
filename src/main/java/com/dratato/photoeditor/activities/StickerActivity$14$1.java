package com.dratato.photoeditor.activities;

class StickerActivity$14$1 implements Runnable {
    final StickerActivity$14 thread;

    StickerActivity$14$1(StickerActivity$14 owner) {
        this.thread = owner;
    }

    /**
     * Posted through the view's handler so it runs on the UI thread; 0 is View.VISIBLE.
     */
    public void run() {
        this.thread.loading.setVisibility(0);
        this.thread.text_loading.setVisibility(0);
        this.thread.loading.startAnimation(this.thread.animation);
    }
}
