package com.dratato.photoeditor.activities;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shape crop of the picture at Global.getModifiedPicturePath(), the shape picked with
 * neweditor.shape_cropper.ShapeCropAdapter; it returns to the editor like CroppingFreehandActivity.
 */
public class CroppingShapeshiftingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("issue 13: photo editor");
    }
}
