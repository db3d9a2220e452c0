// Stand-in for the aldupport gallery's GalleryView: a GridView (three columns unless the layout sets
// android:numColumns) of the images a GalleryBuilder gives it.
package com.aldupport.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.aldupport.image.Aldusso;

public class GalleryView extends GridView {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "numColumns") == null) {
            setNumColumns(3);
        }
    }

    void show(final String[] paths, final int height, final int placeholder, final int frame,
            final OnGalleryImageClick listener) {
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.length;
            }

            @Override
            public Object getItem(int position) {
                return paths[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView != null ? (ImageView) convertView : new Cell(getContext(), height);
                image.setPadding(frame, frame, frame, frame);
                Aldusso.with(getContext()).from(paths[position]).placeholder(placeholder).into(image);
                return image;
            }
        });
        setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onImageClick(position, paths[position]);
            }
        });
        setOnItemLongClickListener(listener == null ? null : new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onImageLongClick(position, paths[position]);
                return true;
            }
        });
    }

    /** One grid cell: the given height, or as high as it is wide. */
    private static class Cell extends ImageView {
        private final int height;

        Cell(Context context, int height) {
            super(context);
            this.height = height;
            setScaleType(ScaleType.FIT_CENTER);
            setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    height > 0 ? height : AbsListView.LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (height <= 0) {
                setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
            }
        }
    }
}
