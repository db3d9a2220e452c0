package com.dratato.photoeditor.listeners;

import android.view.View;

/**
 * Receives the tapped row view and its adapter position.
 */
public interface OnPreviewClickListener {
    void onClick(View view, int position);
}
