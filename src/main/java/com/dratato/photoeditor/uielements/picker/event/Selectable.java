/*
 * Selection contract over Photo objects: toggle, test membership, clear, and count the selected
 * photos.
 */
package com.dratato.photoeditor.uielements.picker.event;

import com.dratato.photoeditor.uielements.picker.entity.Photo;

public interface Selectable {

    void toggleSelection(Photo photo);

    boolean isSelected(Photo photo);

    void clearSelection();

    int getSelectedItemCount();
}
