/*
 * Reveals a StickerLoadingThread's info image and OK button, then gives the button a
 * StickerDismissClickListener that is handed this runnable.
 */
package com.dratato.photoeditor.activities;

import android.view.View;

class StickerShowInfoRunnable implements Runnable {
    final StickerLoadingThread thread;

    StickerShowInfoRunnable(StickerLoadingThread owner) {
        this.thread = owner;
    }

    public void run() {
        this.thread.infoImage.setVisibility(View.VISIBLE);
        this.thread.okButton.setVisibility(View.VISIBLE);
        this.thread.okButton.setOnClickListener(new StickerDismissClickListener(this));
    }
}
