/*
 * Posted to the UI thread by LoadingThread after its first one-second wait; it shows the loading
 * image and text and starts the animation on that image.
 */
package com.dratato.photoeditor.eraser.blend.activity;

import android.view.View;

class LoadingStartRunnable implements Runnable {
    final LoadingThread thread;

    LoadingStartRunnable(LoadingThread thread) {
        super();
        this.thread = thread;
    }

    public void run() {
        thread.loading.setVisibility(View.VISIBLE);
        thread.txtLoading.setVisibility(View.VISIBLE);
        thread.loading.startAnimation(thread.anim);
    }
}
