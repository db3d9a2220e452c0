package com.dratato.photoeditor.collage;

class HideLoadingRunnable implements Runnable {
    final LoadingThread thread;

    HideLoadingRunnable(LoadingThread loadingThread) {
        this.thread = loadingThread;
    }

    @Override
    public void run() {
        // The animation is cleared before hiding. 8 is View.GONE.
        this.thread.loading.clearAnimation();
        this.thread.loading.setVisibility(8);
        this.thread.textLoading.setVisibility(8);
    }
}
