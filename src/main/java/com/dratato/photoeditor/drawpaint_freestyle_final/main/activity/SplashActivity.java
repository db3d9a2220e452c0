/*
 * Shows a splash layout for 3000 ms, then opens MainActivity and finishes itself. If the activity
 * is destroyed first, the pending runnable is removed so MainActivity does not start afterwards.
 */
package com.dratato.photoeditor.drawpaint_freestyle_final.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.dratato.photoeditor.R;

public class SplashActivity extends AppCompatActivity {
    Runnable hideRunnable;
    Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_1);
        // Opens the MainActivity after 3000 ms.
        mHandler = new Handler();
        hideRunnable = new Runnable() {
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        };
        mHandler.postDelayed(hideRunnable, 3000);
    }

    @Override
    protected void onDestroy() {
        // The fields are null only if onCreate did not reach their assignments.
        if (!(mHandler == null || hideRunnable == null)) {
            mHandler.removeCallbacks(hideRunnable);
        }
        super.onDestroy();
    }

    /**
     * The body is empty and super is not called, so Back does nothing during the delay.
     */
    public void onBackPressed() {
    }
}
