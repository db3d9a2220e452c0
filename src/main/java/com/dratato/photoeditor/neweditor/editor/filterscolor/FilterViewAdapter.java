/*
 * Builds one square ImageView per preview bitmap in code, fills it by position when bound, and on
 * a tap passes the config string at the tapped position to FilterListener. The two lists are
 * paired only by index. getItemCount follows previews alone, so configs needs at least as many
 * entries as previews.
 */
package com.dratato.photoeditor.neweditor.editor.filterscolor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratato.photoeditor.R;

import java.util.List;

/**
 * Row i shows previews[i]; a tap hands configs[i] to the listener.
 */
public class FilterViewAdapter extends RecyclerView.Adapter<FilterViewAdapter.ViewHolder> {
    /**
     * Its size sets the row count.
     */
    private List<Bitmap> previews;
    private Context context;
    private FilterListener listener;
    /**
     * Read at the tapped row's position, so a list shorter than previews throws
     * IndexOutOfBoundsException when a later row is tapped.
     */
    private List<String> configs;

    public FilterViewAdapter(List<Bitmap> previews, Context context, FilterListener listener, List<String> configs) {
        this.previews = previews;
        this.context = context;
        this.listener = listener;
        this.configs = configs;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView preview;

        ViewHolder(ImageView view) {
            super(view);
            preview = view;
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onFilterSelected(configs.get(getLayoutPosition()));
                }
            });
        }
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getDimension returns pixels as a float and the cast truncates, so 72.6 px becomes 72.
        int size = (int) context.getResources().getDimension(R.dimen.filter_element_size);
        int margin = (int) context.getResources().getDimension(R.dimen.filter_element_margin);
        ImageView view = new ImageView(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(params);
        // CENTER_CROP fills the square and trims the preview's longer side.
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(view);
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.preview.setImageBitmap(previews.get(position));
    }

    public int getItemCount() {
        return previews.size();
    }
}
