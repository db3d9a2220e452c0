package com.dratato.photoeditor.collage;

class ShowInfoRunnable implements Runnable {
    final LoadingThread thread;

    ShowInfoRunnable(LoadingThread loadingThread) {
        this.thread = loadingThread;
    }

    @Override
    public void run() {
        // 0 is View.VISIBLE. The OK listener is attached only once the info is shown.
        this.thread.infoImage.setVisibility(0);
        this.thread.okButton.setVisibility(0);
        this.thread.okButton.setOnClickListener(new DismissClickListener(this));
    }
}
