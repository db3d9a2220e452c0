/*
 * Posted by LoadingThread after its two-second wait; it undoes LoadingStartRunnable by stopping
 * the animation and hiding the loading image and text.
 */
package com.dratato.photoeditor.eraser.blend.activity;

import android.view.View;

class LoadingStopRunnable implements Runnable {
    final LoadingThread thread;

    LoadingStopRunnable(LoadingThread thread) {
        super();
        this.thread = thread;
    }

    public void run() {
        thread.loading.clearAnimation();
        thread.loading.setVisibility(View.GONE);
        thread.txtLoading.setVisibility(View.GONE);
    }
}
