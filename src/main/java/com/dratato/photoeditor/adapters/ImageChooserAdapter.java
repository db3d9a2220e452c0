/*
 * Shows image URIs from imageChoosers in a RecyclerView, loading each one with Glide. A tap on an
 * item reports the holder's current adapter position to onImageClickListener. Both listeners are
 * handed to each ViewHolder when it is created, so they must be set before the RecyclerView
 * creates its holders. Setting a listener later does not reach holders that already exist.
 */
package com.dratato.photoeditor.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.listeners.OnImageClickListener;
import com.dratato.photoeditor.listeners.OnImageDeleteListener;

import java.util.ArrayList;

public class ImageChooserAdapter extends RecyclerView.Adapter<ImageChooserAdapter.ViewHolder> {

    /**
     * Public, and copied into each ViewHolder at creation, so replacing it afterwards affects only
     * holders created later.
     */
    public OnImageClickListener onImageClickListener;
    public OnImageDeleteListener onImageDeleteListener;
    public int position_chooser;
    private Context context;
    private ArrayList<ImageChooser> imageChoosers;
    private ArrayList<ImageSelected> imageSelected_s;

    public int getPosition_chooser() {
        return position_chooser;
    }

    public void setPosition_chooser(int position_chooser) {
        this.position_chooser = position_chooser;
    }

    public void setOnImageDeleteListener(OnImageDeleteListener onImageDeleteListener) {
        this.onImageDeleteListener = onImageDeleteListener;
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    public ImageChooserAdapter(Context context, ArrayList<ImageChooser> imageChoosers, ArrayList<ImageSelected> imageSelected_s) {
        this.context = context;
        this.imageChoosers = imageChoosers;
        this.imageSelected_s = imageSelected_s;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_chooser_item, parent, false);
        // The listeners are passed in here, so their values at creation time are the ones each
        // holder keeps.
        return new ViewHolder(view, onImageClickListener, onImageDeleteListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Only the URI is bound; the counter views found in the holder are not set during a bind.
        Uri image_uri = imageChoosers.get(position).getImage_uri();

        Glide.with(context)
                .load(image_uri)
                .placeholder(R.drawable.app_loading)
                .into(holder.image_item);

    }

    @Override
    public int getItemCount() {
        // Item count follows imageChoosers, not imageSelected_s.
        return imageChoosers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image_item;
        ImageView image_counter_image_item;
        TextView image_text_counter_item;

        public ViewHolder(final View itemView, final OnImageClickListener onImageClickListener, final OnImageDeleteListener onImageDeleteListener) {
            super(itemView);
            image_item = itemView.findViewById(R.id.image_item);
            image_counter_image_item = itemView.findViewById(R.id.image_counter_image_item);
            image_text_counter_item = itemView.findViewById(R.id.image_text_counter_item);

            // getAdapterPosition gives the item's current position after moves, or NO_POSITION
            // (-1) while a removal is still pending layout.
            itemView.setOnClickListener(view -> {
                onImageClickListener.OnImageClicked(itemView, getAdapterPosition());
            });

        }
    }
}
