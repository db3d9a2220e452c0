/*
 * Runs one background job behind a full-screen, non-cancelable loading dialog with a spinning
 * image. Constructing an instance starts it. onPreExecute shows the dialog and then calls the pre
 * listener, and doInBackground calls the background listener. onPostExecute stops the animation,
 * dismisses the dialog and calls the post listener. Set the static listeners before construction.
 */
package com.dratato.photoeditor.livewallpapers.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.livewallpapers.listeners.asynclisteners.OnDoInBackgroundListener;
import com.dratato.photoeditor.livewallpapers.listeners.asynclisteners.OnPostExecuteListener;
import com.dratato.photoeditor.livewallpapers.listeners.asynclisteners.OnPreExecuteListener;

public class DownAsync extends AsyncTask {

    private Context context;

    private ImageView loading;

    private Dialog dialog;
    private Animation animation;

    /**
     * Static, so a listener set for one task is also used by every later DownAsync until it is
     * replaced or set to null.
     */
    private static OnPreExecuteListener onPreExecuteListener;
    public static void setOnPreExecuteListener(OnPreExecuteListener onPreExecuteListener) {
        DownAsync.onPreExecuteListener = onPreExecuteListener;
    }

    private static OnDoInBackgroundListener onDoInBackgroundListener;
    public static void setOnDoInBackgroundListener(OnDoInBackgroundListener onDoInBackgroundListener) {
        DownAsync.onDoInBackgroundListener = onDoInBackgroundListener;
    }

    private static OnPostExecuteListener onPostExecuteListener;
    public static void setOnPostExecuteListener(OnPostExecuteListener onPostExecuteListener) {
        DownAsync.onPostExecuteListener = onPostExecuteListener;
    }


    public DownAsync(Context context) {
        this.context = context;
        // Must be called on the main thread: AsyncTask runs onPreExecute synchronously from
        // execute(), and that method builds a Dialog.
        execute();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        // Returning true for the back key consumes it, so the dialog stays up until onPostExecute
        // dismisses it.
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        dialog.setContentView(R.layout.downloading_dialog);

        dialog.show();
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        animation.setDuration(1500);

        loading = dialog.findViewById(R.id.proba);
        loading.startAnimation(animation);

        if (onPreExecuteListener != null) {
            onPreExecuteListener.onPreExecute();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs on the worker thread, so the listener must not touch views.
        if (onDoInBackgroundListener != null) {
            onDoInBackgroundListener.onDoInBackground();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        loading.clearAnimation();
        dialog.dismiss();

        if (onPostExecuteListener != null) {
            onPostExecuteListener.onPostExecute();
        }
    }

}
