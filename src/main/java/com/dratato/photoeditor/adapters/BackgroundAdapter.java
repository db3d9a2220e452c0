/*
 * RecyclerView adapter that shows a list of Background items as images read from files in
 * app-internal storage, marking items the database reports as new. The constructor stores the list
 * and category, creates its own DbHelper, and picks the application folder from Global's chosen
 * application. onBindViewHolder builds each item's file path from that folder, Global's chosen
 * section, the category and the item's nameCheck, then loads it with Picasso. Clicks on an image
 * go to the listener given to setOnItemClickListener, which each ViewHolder captures when it is
 * created.
 */
package com.dratato.photoeditor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.database.DbHelper;
import com.dratato.photoeditor.listeners.OnItemClickListener;
import com.dratato.photoeditor.stickers.PhotoSortrView;
import com.dratato.photoeditor.util.Global;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {

    private ArrayList<Background> backgrounds;
    ImageView image;
    Context context;
    /**
     * Static, so every constructor call overwrites it, and getCat returns the category of the most
     * recently built adapter, not of any particular instance.
     */
    private static String cat;
    private DbHelper dbHelper;
    LayoutInflater layoutInflater;
    PhotoSortrView photoSortrView;
    private OnItemClickListener onItemClickListener;
    /**
     * Folder name under downloaded_categories; it is set only when the chosen application is 16.
     */
    private String app;

    public static String getCat() {
        return cat;
    }

    private String path;

    /**
     * The listener is handed to each ViewHolder when the holder is created, so set it before the
     * list is shown; holders that already exist keep the listener they were given.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public BackgroundAdapter(ArrayList<Background> backgrounds, Context context, String cat) {
        this.backgrounds = backgrounds;
        this.context = context;
        this.cat = cat;
        dbHelper = new DbHelper(context);
        switch (Global.getChosenApplication()) {
            case 16:
                app = "backgrounds_christmas";
                break;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.background_list_item, parent, false);
        ViewHolder vh = new ViewHolder(view, onItemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Background background = backgrounds.get(position);
        ImageView oneBackground = holder.oneBackground;
        final TextView newTv = holder.newTv;
        // Reset before the database check because holders are recycled; without it a row reused
        // from a new item would keep showing the marker.
        newTv.setVisibility(View.GONE);
        if (dbHelper.checkNewItem(Global.getChosenApplication(), Global.getChosenSection(), Global.getChosenCategory(), background.getId())) {
            newTv.setVisibility(View.VISIBLE);
        }
        // Example: with section 2, cat "winter" and nameCheck "a.png", the path is
        // <filesDir>/downloaded_categories/backgrounds_christmas/section_2/winter/a.png.
        path = context.getFilesDir().getAbsolutePath()
                .concat("/")
                .concat("downloaded_categories")
                .concat("/")
                .concat(app)
                .concat("/")
                .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection())))
                .concat("/")
                .concat(cat)
                .concat("/")
                .concat(background.getNameCheck());

        Picasso.get().load(new File(path)).placeholder(R.drawable.app_loading).into(oneBackground);
        if (!IronSourceUtils.isNetworkConnected(context)) {
            Picasso.get().load(new File(path)).placeholder(R.drawable.app_loading).into(oneBackground);
        }
        String checkName = backgrounds.get(position).getNameCheck().substring(0, backgrounds.get(position).getNameCheck().lastIndexOf("."));

    }

    @Override
    public int getItemCount() {
        return backgrounds.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView oneBackground;
        TextView newTv;

        public ViewHolder(final View itemView, final OnItemClickListener onItemClickListener) {
            super(itemView);
            oneBackground = itemView.findViewById(R.id.image);
            newTv = itemView.findViewById(R.id.newTv);

            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the holder is being
            // removed or rebound, and the listener receives that value unchanged.
            oneBackground.setOnClickListener(v -> onItemClickListener.onClick(itemView, getAdapterPosition()));
        }
    }
}
