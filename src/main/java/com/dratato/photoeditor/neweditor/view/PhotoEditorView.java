/*
 * A RelativeLayout stacking three full-size children: the plain ImageView, the FilterSurfaceView
 * above it and the BrushDrawingView on top, which reads the ImageView's matrix to line strokes up
 * with the picture. setImageSource feeds the same bitmap to all three, so the picture, the filter
 * output and the brush layer share one pixel size. The sticker list and the handled sticker are
 * kept here for callers to read and change.
 */
package com.dratato.photoeditor.neweditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dratato.photoeditor.neweditor.editor.sticker.Sticker;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's picture: the source bitmap, the filter layer over it, the brush layer, and the
 * stickers placed on it.
 */
public class PhotoEditorView extends RelativeLayout {
    private ImageView imageView;
    private FilterSurfaceView filterView;
    private BrushDrawingView brushDrawingView;
    private Bitmap source;
    private List<Sticker> stickers = new ArrayList<>();
    private Sticker handlingSticker;

    public PhotoEditorView(Context context) {
        super(context);
        init();
    }

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoEditorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        filterView = new FilterSurfaceView(getContext());
        // Add order is draw order: later children draw above earlier ones and get touches first.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(filterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        brushDrawingView = new BrushDrawingView(getContext(), imageView);
        addView(brushDrawingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * null clears the picture.
     */
    public void setImageSource(Bitmap bitmap) {
        source = bitmap;
        imageView.setImageBitmap(bitmap);
        filterView.setSource(bitmap);
        // A new picture size starts the brush layer empty; a null picture leaves no layer, which
        // stops brush input.
        brushDrawingView.setSize(bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight());
    }

    public Bitmap getCurrentBitmap() {
        // The unfiltered source, without brush strokes.
        return source;
    }

    public BrushDrawingView getBrushDrawingView() {
        return brushDrawingView;
    }

    public FilterSurfaceView getGLSurfaceView() {
        return filterView;
    }

    public void setFilterEffect(String config) {
        filterView.setFilterEffect(config);
    }

    public void setFilterIntensity(float intensity) {
        filterView.setFilterIntensity(intensity);
    }

    /**
     * Hands the picture as the filter layer shows it to onSaveBitmap.
     */
    public void saveGLSurfaceViewAsBitmap(OnSaveBitmap onSaveBitmap) {
        try {
            // getResult filters the source on the calling thread, or copies it when no filter is
            // set; any exception goes to onFailure instead of the caller.
            onSaveBitmap.onBitmapReady(filterView.getResult());
        } catch (Exception e) {
            onSaveBitmap.onFailure(e);
        }
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    public void setHandlingSticker(Sticker sticker) {
        handlingSticker = sticker;
        // Redraws so the change of handled sticker shows.
        invalidate();
    }

    public List<Sticker> getStickers() {
        // The list itself, not a copy, so a caller's changes change this view's stickers.
        return stickers;
    }
}
