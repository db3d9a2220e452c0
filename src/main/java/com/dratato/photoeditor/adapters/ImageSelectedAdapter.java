/*
 * Shows the selected image URIs from imageSelected_s in a RecyclerView, loading each one with
 * Glide. Each item's delete icon reports its holder's current adapter position to
 * onImageDeleteListener. The listener is captured when a holder is created, so
 * setOnImageDeleteListener must be called before the RecyclerView creates holders.
 * onImageClickListener and imageChoosers are stored but not used by any binding here.
 */
package com.dratato.photoeditor.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.listeners.OnImageClickListener;
import com.dratato.photoeditor.listeners.OnImageDeleteListener;

import java.util.ArrayList;

public class ImageSelectedAdapter extends RecyclerView.Adapter<ImageSelectedAdapter.ViewHolder> {

    private ArrayList<ImageSelected> imageSelected_s;
    private Context context;
    private ArrayList<ImageChooser> imageChoosers;
    public OnImageClickListener onImageClickListener;
    public OnImageDeleteListener onImageDeleteListener;

    public void setOnImageDeleteListener(OnImageDeleteListener onImageDeleteListener) {
        this.onImageDeleteListener = onImageDeleteListener;
    }

    public ImageSelectedAdapter(Context context, ArrayList<ImageSelected> imageSelected_s, ArrayList<ImageChooser> imageChoosers) {
        this.context = context;
        this.imageSelected_s = imageSelected_s;
        this.imageChoosers = imageChoosers;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_selected_item, parent, false);
        // Only the delete listener is handed to the holder, and it is fixed at creation time.
        return new ViewHolder(view, onImageDeleteListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Each row shows the Uri held by the ImageSelected at this position.
        Uri image_selected = imageSelected_s.get(position).getImage_selected();

        Glide.with(context)
                .load(image_selected)
                .placeholder(R.drawable.app_loading)
                .into(holder.image_item);

    }

    @Override
    public int getItemCount() {
        // Item count follows the selected list, so removing an entry and notifying the adapter
        // shrinks the row.
        return imageSelected_s.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image_item;
        ImageView image_delete_item;

        public ViewHolder(final View itemView, final OnImageDeleteListener onImageDeleteListener) {
            super(itemView);
            image_item = itemView.findViewById(R.id.image_item_selected);
            image_delete_item = itemView.findViewById(R.id.image_delete_item_selected);

            // Only the delete icon is clickable. getAdapterPosition gives the current position, or
            // NO_POSITION (-1) while a removal is pending layout.
            image_delete_item.setOnClickListener(view -> {
                onImageDeleteListener.onDeleteImage(itemView, getAdapterPosition());
            });

        }
    }
}
