/*
 * Single-method callback given a View and an int position, shaped like OnCategoryClickListeners.
 */
package com.dratato.photoeditor.livewallpapers.listeners;

import android.view.View;

public interface OnCategoryItemClickListener {
    void onClick(View view, int position);
}
