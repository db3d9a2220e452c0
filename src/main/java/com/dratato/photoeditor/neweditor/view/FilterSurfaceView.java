package com.dratato.photoeditor.neweditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dratato.photoeditor.neweditor.editor.filterscolor.FilterUtils;

/**
 * The filter layer of PhotoEditorView, drawn over the plain picture: it shows the source with the
 * current filter config at the current intensity, and nothing while no filter is set. Its alpha 0
 * shows the plain picture beneath.
 */
public class FilterSurfaceView extends ImageView {

    /**
     * Size of the rendered picture in pixels.
     */
    public static class Viewport {
        public int width;
        public int height;
    }

    private Bitmap source;
    private String config = "";
    private float intensity = 1f;

    public FilterSurfaceView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    void setSource(Bitmap source) {
        this.source = source;
        render();
    }

    void setFilterEffect(String config) {
        this.config = config == null ? "" : config;
        render();
    }

    public void setFilterIntensity(float intensity) {
        this.intensity = intensity;
        render();
    }

    public Viewport getRenderViewport() {
        Viewport viewport = new Viewport();
        if (source != null) {
            viewport.width = source.getWidth();
            viewport.height = source.getHeight();
        }
        return viewport;
    }

    /**
     * The source as the layer shows it: filtered when a filter is set, else a plain copy.
     */
    Bitmap getResult() {
        if (config.trim().isEmpty()) {
            return source.copy(Bitmap.Config.ARGB_8888, true);
        }
        return FilterUtils.applyConfig(source, config, intensity);
    }

    private void render() {
        if (source == null || config.trim().isEmpty()) {
            setImageBitmap(null);
        } else {
            setImageBitmap(getResult());
        }
    }
}
