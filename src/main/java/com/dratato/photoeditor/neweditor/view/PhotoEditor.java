/*
 * Built through Builder around one PhotoEditorView: brush calls go to that view's
 * BrushDrawingView, filter calls to its filter layer, and the save call hands over a copy of the
 * view's source picture. The builder's pinch-text setting is copied into the editor when build is
 * called.
 */
package com.dratato.photoeditor.neweditor.view;

import android.content.Context;

/**
 * Drives a PhotoEditorView: filters, brush and flattening.
 */
public class PhotoEditor {
    private final Context context;
    private final PhotoEditorView photoEditorView;
    private final boolean isTextPinchZoomable;
    private OnPhotoEditorListener onPhotoEditorListener;
    private int brushMode;

    private PhotoEditor(Builder builder) {
        this.context = builder.context;
        this.photoEditorView = builder.photoEditorView;
        this.isTextPinchZoomable = builder.isTextPinchZoomable;
    }

    public void setOnPhotoEditorListener(OnPhotoEditorListener onPhotoEditorListener) {
        this.onPhotoEditorListener = onPhotoEditorListener;
    }

    /**
     * 2 is the blur brush.
     */
    public void setBrushMode(int brushMode) {
        this.brushMode = brushMode;
    }

    public void setBrushDrawingMode(boolean brushDrawingMode) {
        photoEditorView.getBrushDrawingView().setBrushDrawingMode(brushDrawingMode);
    }

    public boolean undoBrush() {
        // Returns true while more strokes are left to undo.
        return photoEditorView.getBrushDrawingView().undo();
    }

    public boolean redoBrush() {
        // Returns true while more undone strokes are left to redo.
        return photoEditorView.getBrushDrawingView().redo();
    }

    /**
     * "" clears the filter.
     */
    public void setFilterEffect(String config) {
        photoEditorView.setFilterEffect(config);
    }

    /**
     * Hands a copy of the picture to onSaveBitmap. No code of the editor places stickers, so the
     * picture is all there is to save.
     */
    public void saveStickerAsBitmap(OnSaveBitmap onSaveBitmap) {
        // The copy is a mutable ARGB_8888 bitmap, so the receiver can draw on it without changing
        // the picture on screen; the filter and brush layers aren't in it.
        onSaveBitmap.onBitmapReady(photoEditorView.getCurrentBitmap().copy(android.graphics.Bitmap.Config.ARGB_8888, true));
    }

    public static class Builder {
        private final Context context;
        private final PhotoEditorView photoEditorView;
        /**
         * Text pinch scaling is on unless setPinchTextScalable(false) is called.
         */
        private boolean isTextPinchZoomable = true;

        public Builder(Context context, PhotoEditorView photoEditorView) {
            this.context = context;
            this.photoEditorView = photoEditorView;
        }

        public Builder setPinchTextScalable(boolean isTextPinchZoomable) {
            this.isTextPinchZoomable = isTextPinchZoomable;
            // Returns the builder so calls can be chained before build.
            return this;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }
}
