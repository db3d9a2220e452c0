package com.dratato.photoeditor.eraser.eraser.activity;

/**
 * Reveals the info image and OK button once loading ends.
 */
class BackgroundActivity$6$3 implements Runnable {
    final BackgroundActivity$6 loaderThread;

    BackgroundActivity$6$3(BackgroundActivity$6 loaderThread) {
        this.loaderThread = loaderThread;
    }

    public void run() {
        this.loaderThread.infoImage.setVisibility(0);
        this.loaderThread.okButton.setVisibility(0);
        // OK is wired only now, so it cannot close the dialog before loading finishes.
        this.loaderThread.okButton.setOnClickListener(new BackgroundActivity$6$3$1(this));
    }
}
