package com.dratato.photoeditor.neweditor.view;

/**
 * Kind of view added over the picture, as reported to OnPhotoEditorListener.
 */
public enum ViewType {
    BRUSH_DRAWING,
    TEXT,
    IMAGE,
    EMOJI
}
