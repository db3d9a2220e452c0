/*
 * Shows a list of drawable resource images and highlights one chosen item. onBindViewHolder loads
 * each image through Glide and gives the row a darker grey background when its position equals
 * selected_position, and a lighter grey otherwise. A click rebinds both the old and the new
 * selected rows, so only one row stays highlighted.
 */
package com.dratato.photoeditor.eraser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dratato.photoeditor.R;

public class BGAdapter extends RecyclerView.Adapter<BGAdapter.ViewHolder> {
    private Activity activity;
    /**
     * Resource ids of the images; their count is the item count, and each one is loaded by its
     * position.
     */
    private Integer[] stickerImage;
    /**
     * Index of the highlighted row; it starts at 0, so the first item is highlighted before any
     * click.
     */
    private int selected_position = 0;

    public BGAdapter(Activity activity, Integer[] stickerImage) {
        this.activity = activity;
        this.stickerImage = stickerImage;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed, so the layout attributes on the item layout's root are not applied
        // to the row's size.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bg_item_view, null);
        ViewHolder viewHolder = new ViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Glide decodes each image at 100x100 pixels, whatever its source size.
        Glide.with(activity).load(stickerImage[position]).apply(new RequestOptions().override(100, 100)).into(holder.imageView);
        if (selected_position == position) {
            holder.itemView.setBackgroundResource(R.color.grey_500);
        } else {
            holder.itemView.setBackgroundResource(R.color.grey_300);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old row is notified before selected_position changes, so it rebinds with the
                // light background; the new row is notified after the change and rebinds dark.
                notifyItemChanged(selected_position);
                selected_position = position;
                notifyItemChanged(selected_position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return stickerImage.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        RelativeLayout myBackground;

        ViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.sticker_image);
            myBackground = itemView.findViewById(R.id.myBackground);


        }
    }
}
