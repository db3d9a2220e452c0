/*
 * Makes a LoadingThread's info image and OK button visible, then gives the button an
 * OkClickListener that is handed this runnable.
 */
package com.dratato.photoeditor.eraser.eraser.activity;

import android.view.View;

class ShowInfoRunnable implements Runnable {
    final LoadingThread loaderThread;

    ShowInfoRunnable(LoadingThread loaderThread) {
        this.loaderThread = loaderThread;
    }

    public void run() {
        this.loaderThread.infoImage.setVisibility(View.VISIBLE);
        this.loaderThread.okButton.setVisibility(View.VISIBLE);
        this.loaderThread.okButton.setOnClickListener(new OkClickListener(this));
    }
}
