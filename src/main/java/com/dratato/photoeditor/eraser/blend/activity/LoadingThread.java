package com.dratato.photoeditor.eraser.blend.activity;

import android.app.Dialog;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

// Shows the loading animation after a delay, then hides it and reveals the info image and OK button.
class LoadingThread extends Thread {
    final BlendActivity activity;
    final Animation anim;
    final Dialog dialog;
    final ImageView loading;
    final ImageView okBtnLoad;
    final ImageView progressImage;
    final TextView txtLoading;
    LoadingThread(BlendActivity activity, ImageView loading, TextView txtLoading, Animation anim, ImageView progressImage, ImageView okBtnLoad, Dialog dialog){
        super();
        this.activity = activity;
        this.loading = loading;
        this.txtLoading = txtLoading;
        this.anim = anim;
        this.progressImage = progressImage;
        this.okBtnLoad = okBtnLoad;
        this.dialog = dialog;
    }
    /**
     * Runs off the UI thread, so it changes views only by posting to the views.
     */
    public void run() {
        try {
            // The animation starts after one second, stays for two more, and the info image
            // appears about three seconds after start.
            sleep(1000);
        } catch (Exception e) {
            Toast.makeText(activity.context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        loading.post(new LoadingStartRunnable(this));
        try {
            sleep(2000);
        } catch (Exception e) {
            Toast.makeText(activity.context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Both posts go to the same UI thread queue, so the loader is hidden before the info image
        // appears.
        loading.post(new LoadingStopRunnable(this));
        progressImage.post(new ShowInfoRunnable(this));
    }
}
