package com.dratato.photoeditor.neweditor.main.adapter;

/**
 * EditImageActivity.onToolSelected dispatches on ordinal(), so the order of the constants is fixed:
 * CROP is 3, ADJUST 33, ADD_PHOTO 34, FREEHAND_CROP 35 and SHAPE_CROP 36.
 */
public enum ToolType {
    NONE,
    ERASER,
    EMOJI,
    CROP,
    OVERLAY,
    INSTA,
    SPLASH,
    BLUR,
    BEAUTY,
    LAYOUT,
    BORDER,
    RATIO,
    BACKGROUND,
    ROTATE,
    H_FLIP,
    V_FLIP,
    REPLACE,
    PIECE,
    COLOR,
    BLEND,
    ORIENTATION,
    ROUND,
    FILTER,
    BRIGHTNESS,
    CONTRAST,
    VIGNETTE,
    SATURATION,
    EXPOSURE,
    WARMTH,
    HUE,
    SHARPNESS,
    PIXELATE,
    INNERGLOW,
    ADJUST,
    ADD_PHOTO,
    FREEHAND_CROP,
    SHAPE_CROP
}
