package com.dratato.photoeditor.collage;

class ShowLoadingRunnable implements Runnable {
    final LoadingThread thread;

    ShowLoadingRunnable(LoadingThread loadingThread) {
        this.thread = loadingThread;
    }

    @Override
    public void run() {
        // 0 is View.VISIBLE. Shows the spinner and its text, then starts the animation.
        this.thread.loading.setVisibility(0);
        this.thread.textLoading.setVisibility(0);
        this.thread.loading.startAnimation(this.thread.animation);
    }
}
