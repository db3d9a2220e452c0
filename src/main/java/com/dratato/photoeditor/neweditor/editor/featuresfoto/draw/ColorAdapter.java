/*
 * RecyclerView adapter that draws each colour as a round swatch 36 dp square, and the swatch at
 * selectedColorIndex gets a 4 px white ring. Tapping a swatch moves the selection and redraws
 * every row.
 */
package com.dratato.photoeditor.neweditor.editor.featuresfoto.draw;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Brush colour swatches; the selected one has a white ring.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
    private final int[] colors;
    private int selectedColorIndex = 0;

    public ColorAdapter(int[] colors) {
        this.colors = colors;
    }

    public void setSelectedColorIndex(int selectedColorIndex) {
        // Setting the index does not redraw the rows by itself.
        this.selectedColorIndex = selectedColorIndex;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Converts 36 dp to px, so a density of 2 gives 72.
        int size = (int) (36 * parent.getResources().getDisplayMetrics().density);
        View view = new View(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each bind makes a new drawable, so a recycled view never keeps the ring of its former
        // position.
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(colors[position]);
        if (position == selectedColorIndex) {
            swatch.setStroke(4, Color.WHITE);
        }
        holder.itemView.setBackground(swatch);
        holder.itemView.setOnClickListener(v -> {
            // Reads the position when the click happens rather than using the bound position,
            // because rows can move after binding.
            selectedColorIndex = holder.getAdapterPosition();
            // A full refresh rebinds both the old and the new selected swatch.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}
