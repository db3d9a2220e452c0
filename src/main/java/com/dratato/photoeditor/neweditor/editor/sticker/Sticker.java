package com.dratato.photoeditor.neweditor.editor.sticker;

/**
 * One sticker placed over the picture in PhotoEditorView.
 */
public abstract class Sticker {
    /**
     * alpha runs from 0 (invisible) to 255 (opaque).
     */
    public abstract Sticker setAlpha(int alpha);
}
