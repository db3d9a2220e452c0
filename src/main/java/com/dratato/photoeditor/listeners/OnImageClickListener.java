package com.dratato.photoeditor.listeners;

import android.view.View;

/**
 * Receives a tap on a picker image: the row view and its adapter position.
 */
public interface OnImageClickListener {
    void OnImageClicked(View view, int position);
}
