/*
 * Callback receiving a photo, its position and the current selected count, returning a boolean.
 */
package com.dratato.photoeditor.uielements.picker.event;

import com.dratato.photoeditor.uielements.picker.entity.Photo;

public interface OnItemCheckListener {

    boolean onItemCheck(int position, Photo photo, int selectedItemCount);
}
