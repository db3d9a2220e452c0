/*
 * Click callback carrying the clicked view, its position and a camera flag.
 */
package com.dratato.photoeditor.uielements.picker.event;

import android.view.View;

public interface OnPhotoClickListener {

    void onClick(View view, int position, boolean showCamera);
}
