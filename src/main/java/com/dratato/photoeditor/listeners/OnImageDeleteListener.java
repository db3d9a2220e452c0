package com.dratato.photoeditor.listeners;

import android.view.View;

/**
 * Receives a tap on a selected image's delete icon: the row view and its adapter position.
 */
public interface OnImageDeleteListener {
    void onDeleteImage(View view, int position);
}
