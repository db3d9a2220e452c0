package com.dratato.photoeditor.neweditor.main;

import android.content.pm.PackageManager;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the photo editor screens: full screen, and permission results handed on as
 * isPermissionGranted(granted, permission), one call per permission asked.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Must run before setContentView.
     */
    protected void makeFullScreen() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public abstract void isPermissionGranted(boolean isGranted, String permission);

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            isPermissionGranted(grantResults[i] == PackageManager.PERMISSION_GRANTED, permissions[i]);
        }
    }
}
