/*
 * Supplies ViewPager pages that each show one image from the list of path strings inside a
 * ZoomLayout, loaded with Glide to fit the screen. Each page has a fit button that undoes the zoom
 * and pan. The inflated root serves as the page key: it is added to the container in
 * instantiateItem and removed in destroyItem. Both casts therefore rely on that root being a
 * ConstraintLayout.
 */
package com.dratato.photoeditor.adapters;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dratato.ZoomLayout;
import com.dratato.photoeditor.R;

import java.util.ArrayList;

public class FullScreenImageAdapter extends PagerAdapter {

    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;

    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    Matrix originalMatrix = new Matrix();

    PointF start = new PointF();
    PointF mid = new PointF();

    boolean firstTouch = false;

    int mode = NONE;
    float oldDist = 1f;

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 1f;
    private static final String TAG = "Touch";
    private Activity _activity;
    private ArrayList<String> _imagePaths;
    private LayoutInflater inflater;

    public FullScreenImageAdapter(Activity activity,
                                  ArrayList<String> imagePaths) {
        this._activity = activity;
        this._imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return this._imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the inflated view itself, so an identity
        // comparison is enough.
        return view == ((ConstraintLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) _activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.activity_slider_fullscreen_image, container,
                false);

        ImageView fitButton = viewLayout.findViewById(R.id.fitPreviewButton);
        ZoomLayout zoomPreview = viewLayout.findViewById(R.id.zoomPreview);

        ImageView imgDisplay = viewLayout.findViewById(R.id.slider_image_fullscreen);

        // skipMemoryCache stops Glide from keeping these full-size bitmaps in its memory cache, so
        // a page decodes its image again when it is rebuilt; dontAnimate shows the image without a
        // transition from the placeholder.
        Glide.with(_activity)
                .load(_imagePaths.get(position))
                .fitCenter()
                .skipMemoryCache(true)
                .dontAnimate()
                .placeholder(R.drawable.app_loading)
                .into(imgDisplay);

        ((ViewPager) container).addView(viewLayout);

        fitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets both the ZoomLayout's own scale and offsets and the child's applied scale
                // and translation, so the stored values and what is drawn agree at the unzoomed
                // state.
                View child = zoomPreview.getChildAt(0);
                zoomPreview.scale = 1.0f;
                zoomPreview.dx = zoomPreview.dy = 0;
                child.setScaleX(1f);
                child.setScaleY(1f);
                child.setTranslationX(0);
                child.setTranslationY(0);
            }
        });

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((ConstraintLayout) object);

    }
}
