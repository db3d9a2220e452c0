/*
 * RecyclerView adapter for one sticker category. Each row loads a sticker image with Picasso from
 * a path built from the files directory, a folder picked by Global.getChosenApplication(), the
 * chosen section, the category and the sticker's file name. The newTv badge shows when
 * DbHelper.checkNewItem reports the sticker new for the chosen application, section and category.
 * Taps on the image go to the listener given to setOnItemClickListener, with the row's adapter
 * position.
 */
package com.dratato.photoeditor.stickers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.adapters.Sticker;
import com.dratato.photoeditor.database.DbHelper;
import com.dratato.photoeditor.listeners.OnItemClickListener;
import com.dratato.photoeditor.util.Global;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the stickers of one category from the files already downloaded for it, with a badge on
 * the ones not yet seen.
 */
public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.ViewHolder> {

    private ArrayList<Sticker> stickers;
    Context context;
    ImageView ivBase;
    PhotoSortrView photoSortrView;
    /**
     * Static, so getCat returns the category of the adapter built last, and every adapter's
     * onBindViewHolder builds its paths from that shared value.
     */
    private static String cat;
    private DbHelper dbHelper;
    private OnItemClickListener onItemClickListener;
    private String app;

    public static String getCat() {
        return cat;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public StickersAdapter(ArrayList<Sticker> stickers, Context context, ImageView ivBase, PhotoSortrView photoSortrView, String cat) {
        this.stickers = stickers;
        this.context = context;
        this.ivBase = ivBase;
        this.photoSortrView = photoSortrView;
        StickersAdapter.cat = cat;
        dbHelper = new DbHelper(context);
        // Picks the download folder name; any value other than 19 and 21 uses stickers_christmas.
        switch (Global.getChosenApplication()) {
            case 19:
                app = "face_stickers_christmas";
                break;
            case 21:
                app = "tattoos_christmas";
                break;
            default:
                app = "stickers_christmas";
                break;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.background_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Sticker sticker = stickers.get(position);
        // Visibility is set on every bind because a recycled row keeps the badge state of the row
        // it showed before.
        holder.newTv.setVisibility(dbHelper.checkNewItem(Global.getChosenApplication(), Global.getChosenSection(),
                Global.getChosenCategory(), sticker.getId()) ? View.VISIBLE : View.GONE);
        // For example, section 2, category cat_a and name s1.png give <files
        // dir>/downloaded_categories/stickers_christmas/section_2/cat_a/s1.png.
        String path = context.getFilesDir().getAbsolutePath()
                + "/downloaded_categories/" + app
                + "/section_" + Global.getChosenSection()
                + "/" + cat + "/" + sticker.getNameCheck();
        // The placeholder shows while loading, and Picasso cancels any earlier request on a
        // recycled ImageView before starting this one.
        Picasso.get().load(new File(path)).placeholder(R.drawable.app_loading).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView newTv;

        public ViewHolder(final View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            newTv = itemView.findViewById(R.id.newTv);
            // getAdapterPosition is read at tap time so it is current after inserts or removals;
            // it can be RecyclerView.NO_POSITION (-1) while the layout is changing.
            image.setOnClickListener(v -> onItemClickListener.onClick(itemView, getAdapterPosition()));
        }
    }
}
