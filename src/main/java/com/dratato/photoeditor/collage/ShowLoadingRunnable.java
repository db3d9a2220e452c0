package com.dratato.photoeditor.collage;

import android.view.View;

class ShowLoadingRunnable implements Runnable {
    final LoadingThread thread;

    ShowLoadingRunnable(LoadingThread loadingThread) {
        this.thread = loadingThread;
    }

    @Override
    public void run() {
        // Shows the spinner and its text, then starts the animation.
        this.thread.loading.setVisibility(View.VISIBLE);
        this.thread.textLoading.setVisibility(View.VISIBLE);
        this.thread.loading.startAnimation(this.thread.animation);
    }
}
