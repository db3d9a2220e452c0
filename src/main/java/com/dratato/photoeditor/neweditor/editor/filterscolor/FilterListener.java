/*
 * Callback that receives the name of the filter the user picked.
 */
package com.dratato.photoeditor.neweditor.editor.filterscolor;

public interface FilterListener {
    void onFilterSelected(String filterName);
}
