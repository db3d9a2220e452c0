package com.dratato.photoeditor.activities;

class StickerActivity$14$2 implements Runnable {
    final StickerActivity$14 thread;

    StickerActivity$14$2(StickerActivity$14 owner) {
        this.thread = owner;
    }

    /**
     * Stops the animation before hiding the views; 8 is View.GONE, which frees their layout space.
     */
    public void run() {
        this.thread.loading.clearAnimation();
        this.thread.loading.setVisibility(8);
        this.thread.text_loading.setVisibility(8);
    }
}
