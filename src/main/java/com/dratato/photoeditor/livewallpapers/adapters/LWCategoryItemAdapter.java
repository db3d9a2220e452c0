/*
 * Shows the items of one category as preview tiles in a RecyclerView and outlines the item that
 * matches the saved settings. The application string picks the tile layout and three preference
 * keys in "lw_settings_prefs"; these keys hold the saved nameCheck string, category and section.
 * On each bind, the image source depends on Global's chosen application, and a new badge comes
 * from DbHelper. A four-sided border appears only when the item and Global's chosen category and
 * section all match the saved values.
 */
package com.dratato.photoeditor.livewallpapers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.database.DbHelper;
import com.dratato.photoeditor.livewallpapers.datamodel.LWCategoryItem;
import com.dratato.photoeditor.livewallpapers.listeners.OnCategoryItemClickListener;
import com.dratato.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.dratato.photoeditor.util.Global;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LWCategoryItemAdapter extends RecyclerView.Adapter<LWCategoryItemAdapter.ViewHolder> {

    private List<LWCategoryItem> categoryItems;
    private Context context;
    private String application;
    /**
     * Preference key for the saved nameCheck string.
     */
    private String app2;
    /**
     * Preference key for the saved section id.
     */
    private String app3;
    /**
     * Preference key for the saved category id.
     */
    private String app;
    private DbHelper dbHelper;

    private OnCategoryItemClickListener onCategoryItemClickListener;

    public void setOnCategoryItemClickListener(OnCategoryItemClickListener onCategoryItemClickListener) {
        this.onCategoryItemClickListener = onCategoryItemClickListener;
    }

    public LWCategoryItemAdapter(List<LWCategoryItem> categoryItems, Context context, String application) {
        this.categoryItems = categoryItems;
        this.context = context;
        this.application = application;
        dbHelper = new DbHelper(context);

        // These keys are read at bind time. For an application other than the two handled here,
        // all three stay null.
        if (application.equals("wallpapers")) {
            app = "category_id_wp";
            app3 = "sec_id_wp";
            app2 = "key_lp_wall";
        }
        if (application.equals("moving_objects")) {
            app = "category_id_mo";
            app3 = "sect_id_mo";
            app2 = "particleSprite";
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // "wallpapers" and any unmatched value use this layout; "moving_objects" replaces it
        // below.
        View view = LayoutInflater.from(context).inflate(R.layout.lw_preview_category_item, parent, false);
        if (application.equals("wallpapers")) {
            view = LayoutInflater.from(context).inflate(R.layout.lw_preview_category_item, parent, false);
        }
        if (application.equals("moving_objects")) {
            view = LayoutInflater.from(context).inflate(R.layout.mo_preview_category_item, parent, false);
        }
        // The listener is captured per holder, so setOnCategoryItemClickListener must run before
        // holders are created.
        return new ViewHolder(view, onCategoryItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // This switches on Global's chosen application, not the adapter's string. 17 loads the
        // preview URL, 18 loads the link, and any other value leaves the image untouched.
        switch (Global.getChosenApplication()) {
            case 17:
                Picasso.get().load(categoryItems.get(position).getPreview())
                        .placeholder(R.drawable.app_loading)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(holder.categoryItem);
                break;
            case 18:
                Picasso.get().load(categoryItems.get(position).getLink())
                        .placeholder(R.drawable.app_loading)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(holder.categoryItem);
                break;
        }
        // Badge and borders are reset each bind because holders are recycled.
        holder.newTv.setVisibility(View.GONE);
        if (dbHelper.checkNewItem(Global.getChosenApplication(), Global.getChosenSection(), Global.getChosenCategory(), categoryItems.get(position).getId())) {
            holder.newTv.setVisibility(View.VISIBLE);
        }
        holder.borderTop.setVisibility(View.GONE);
        holder.borderBottom.setVisibility(View.GONE);
        holder.borderLeft.setVisibility(View.GONE);
        holder.borderRight.setVisibility(View.GONE);
        // The saved selection defaults to "" for the string and 1 for both ids when unset.
        String link = ((PreferencesHelper.read(context, "lw_settings_prefs", "string", app2, "")));
        int category = (PreferencesHelper.read(context, "lw_settings_prefs", "int", app, 1));
        int section = (PreferencesHelper.read(context, "lw_settings_prefs", "int", app3, 1));
        // Example: with saved values "abc", category 2 and section 1, an item whose nameCheck is
        // "abc" gets the border while Global's chosen category is 2 and section is 1. The same
        // item gets no border under category 3.
        if (categoryItems.get(position).getNameCheck().equals(link) && (Global.getChosenCategory() == category) && Global.getChosenSection() == section) {
            holder.borderTop.setVisibility(View.VISIBLE);
            holder.borderBottom.setVisibility(View.VISIBLE);
            holder.borderLeft.setVisibility(View.VISIBLE);
            holder.borderRight.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return categoryItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView categoryItem;
        private TextView newTv;
        /**
         * The four TextViews act as the edges of one border and are always shown or hidden
         * together.
         */
        private TextView borderTop;
        private TextView borderBottom;
        private TextView borderLeft;
        private TextView borderRight;


        public ViewHolder(View itemView, final OnCategoryItemClickListener listener) {
            super(itemView);
            categoryItem = itemView.findViewById(R.id.lw_preview_category_item);
            newTv = itemView.findViewById(R.id.lw_preview_category_item_new);

            borderTop = itemView.findViewById(R.id.preview_item_border_top);
            borderBottom = itemView.findViewById(R.id.preview_item_border_bottom);
            borderLeft = itemView.findViewById(R.id.preview_item_border_left);
            borderRight = itemView.findViewById(R.id.preview_item_border_right);

            itemView.setOnClickListener(v -> {
                // The position is read at click time, so it reflects moves since binding.
                listener.onClick(itemView, getAdapterPosition());
            });
        }

    }
}
