package com.dratato.photoeditor.collage;

import android.view.View;

class ShowInfoRunnable implements Runnable {
    final LoadingThread thread;

    ShowInfoRunnable(LoadingThread loadingThread) {
        this.thread = loadingThread;
    }

    @Override
    public void run() {
        // The OK listener is attached only once the info is shown.
        this.thread.infoImage.setVisibility(View.VISIBLE);
        this.thread.okButton.setVisibility(View.VISIBLE);
        this.thread.okButton.setOnClickListener(new DismissClickListener(this));
    }
}
