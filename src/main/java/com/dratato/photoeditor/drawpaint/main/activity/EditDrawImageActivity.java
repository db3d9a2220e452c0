package com.dratato.photoeditor.drawpaint.main.activity;

import android.graphics.Bitmap;

import com.dratato.photoeditor.drawpaint_freestyle_final.main.activity.EditDrawFreestyleImageActivity;
import com.dratato.photoeditor.mirror.bitmap.BitmapResizer;

import java.io.File;

/**
 * The drawing editor on the photo whose path is in "SELECTED_PHOTOS"; otherwise the same as the
 * blank-canvas editor.
 */
public class EditDrawImageActivity extends EditDrawFreestyleImageActivity {

    @Override
    protected Bitmap loadPicture() {
        String path = getIntent().getStringExtra("SELECTED_PHOTOS");
        return path == null ? null : BitmapResizer.decodeFile(new File(path.replace("file://", "")), 1500);
    }
}
