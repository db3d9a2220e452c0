/*
 * The last step LoadingThread posts: it reveals the info image and the OK button, and wires the
 * button to OkClickListener so that a tap closes the thread's dialog.
 */
package com.dratato.photoeditor.eraser.blend.activity;

import android.view.View;

class ShowInfoRunnable implements Runnable {
    final LoadingThread thread;

    ShowInfoRunnable(LoadingThread thread) {
        super();
        this.thread = thread;
    }

    public void run() {
        thread.progressImage.setVisibility(View.VISIBLE);
        thread.okBtnLoad.setVisibility(View.VISIBLE);
        thread.okBtnLoad.setOnClickListener(new OkClickListener(this));
    }
}
