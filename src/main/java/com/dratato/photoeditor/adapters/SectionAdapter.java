/*
 * Builds each row in code, with no layout file: a horizontal LinearLayout holding a square icon
 * and a name that takes the remaining width. Binding sets the name and lets Picasso fetch the icon
 * from the section's icon URL, showing app_loading until it arrives. Taps go to the one listener
 * set with setOnSectionClickListeners.
 */
package com.dratato.photoeditor.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.listeners.OnItemClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Lists sections as rows of icon and name. A tap reports the row view and its adapter position,
 * also for rows with id -1, whose caller opens the package link.
 */
public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.ViewHolder> {

    private ArrayList<Section> sections;
    private Context context;
    /**
     * Read when a row is tapped, not when it is bound, so it may be set after rows exist but must
     * be set before the first tap.
     */
    private OnItemClickListener onSectionClickListener;

    public SectionAdapter(ArrayList<Section> sections, Context context) {
        this.sections = sections;
        this.context = context;
    }

    public void setOnSectionClickListeners(OnItemClickListener onSectionClickListener) {
        this.onSectionClickListener = onSectionClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sizes are given in dp and converted to pixels, so rows keep the same look across screen
        // densities.
        int padding = dp(8);
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);

        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(icon, new LinearLayout.LayoutParams(dp(64), dp(64)));

        TextView name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        name.setPadding(padding * 2, 0, padding, 0);
        // Width 0 with weight 1 gives the name all the width the icon leaves.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        return new ViewHolder(row, icon, name);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Section section = sections.get(position);
        holder.name.setText(section.getName());
        Picasso.get().load(section.getIconImg()).placeholder(R.drawable.app_loading).into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    /**
     * Rounds dp times the display density: at density 2.75, dp(8) is 22 pixels and dp(64) is 176.
     */
    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * An inner class so the click handler can read the adapter's listener field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        ViewHolder(LinearLayout itemView, ImageView icon, TextView name) {
            super(itemView);
            this.icon = icon;
            this.name = name;
            // getAdapterPosition() gives the row's position at the moment of the tap, which is
            // RecyclerView.NO_POSITION (-1) while the row is being removed.
            itemView.setOnClickListener(v -> onSectionClickListener.onClick(itemView, getAdapterPosition()));
        }
    }
}
