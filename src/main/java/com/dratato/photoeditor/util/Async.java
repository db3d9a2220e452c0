/*
 * Runs a caller-supplied task on a background thread while a fullscreen, non-cancellable loading
 * dialog with a spinning image covers the screen. Callers configure it through Builder, which
 * copies its context and three listeners into a new instance, then call start. The AsyncTask
 * lifecycle fixes the order: onPreExecute shows the dialog and then calls the pre listener on the
 * UI thread, doInBackground calls the background listener, and onPostExecute dismisses the dialog
 * before calling the post listener.
 */
package com.dratato.photoeditor.util;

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

public final class Async extends AsyncTask {

  private Context context;

  private OnPreExecuteListener onPreExecuteListener;

  private OnDoInBackgroundListener onDoInBackgroundListener;

  private OnPostExecuteListener onPostExecuteListener;

  private Dialog dialog;

  private ImageView loading;

  private Animation animation;

  @Override
  protected void onPreExecute() {

    super.onPreExecute();

    this.dialog = new Dialog(this.context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    // The feature must be requested before setContentView.
    this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.dialog.setCancelable(false);
    // Returning true for the back key consumes it, so together with setCancelable(false) the user
    // cannot close the dialog while the work runs.
    this.dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    this.dialog.setContentView(R.layout.downloading_dialog);
    this.dialog.show();
    // Sets the dim level to 0.7 on a 0 to 1 scale; the flag added on the next line is what turns
    // dimming on.
    this.dialog.getWindow().getAttributes().dimAmount = 0.7f;
    this.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    this.animation = AnimationUtils.loadAnimation(this.context, R.anim.rotate);
    this.animation.setDuration(1500);
    this.loading = this.dialog.findViewById(R.id.proba);
    this.loading.startAnimation(this.animation);

    // Each of the three listeners is called without a null check, so the builder must be given all
    // of them before start.
    this.onPreExecuteListener.onPreExecute();
  }

  @Override
  protected Object doInBackground(Object[] params) {

    this.onDoInBackgroundListener.onDoInBackground();
    return null;
  }

  @Override
  protected void onPostExecute(Object o) {

    super.onPostExecute(o);

    this.dialog.dismiss();

    this.onPostExecuteListener.onPostExecute();
  }

  private Async() {
  }

  /**
   * An AsyncTask instance can be executed only once, so each run needs a new instance from build.
   */
  public void start() {

    this.execute();
  }

  public static final class Builder {

    private Context context;

    private OnPreExecuteListener onPreExecuteListener;

    private OnDoInBackgroundListener onDoInBackgroundListener;

    private OnPostExecuteListener onPostExecuteListener;

    public Builder(Context context) {

      this.context = context;
    }

    public Builder setOnPreExecuteListener(OnPreExecuteListener onPreExecuteListener) {

      this.onPreExecuteListener = onPreExecuteListener;
      return this;
    }

    public Builder setOnDoInBackgroundListener(OnDoInBackgroundListener onDoInBackgroundListener) {

      this.onDoInBackgroundListener = onDoInBackgroundListener;
      return this;
    }

    public Builder setOnPostExecuteListener(OnPostExecuteListener onPostExecuteListener) {

      this.onPostExecuteListener = onPostExecuteListener;
      return this;
    }

    public Async build() {

      Async async = new Async();
      async.context = this.context;
      async.onPreExecuteListener = this.onPreExecuteListener;
      async.onDoInBackgroundListener = this.onDoInBackgroundListener;
      async.onPostExecuteListener = this.onPostExecuteListener;

      return async;
    }
  }

  public interface OnPreExecuteListener {

    void onPreExecute();
  }

  public interface OnDoInBackgroundListener {

    void onDoInBackground();
  }

  public interface OnPostExecuteListener {

    void onPostExecute();
  }
}
