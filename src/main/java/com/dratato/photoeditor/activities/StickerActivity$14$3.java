package com.dratato.photoeditor.activities;

class StickerActivity$14$3 implements Runnable {
    final StickerActivity$14 thread;

    StickerActivity$14$3(StickerActivity$14 owner) {
        this.thread = owner;
    }

    /**
     * Shows the info image and the OK button once loading ends; the listener is only attached from
     * then on.
     */
    public void run() {
        this.thread.infoImage.setVisibility(0);
        this.thread.okButton.setVisibility(0);
        this.thread.okButton.setOnClickListener(new StickerActivity$14$3$1(this));
    }
}
