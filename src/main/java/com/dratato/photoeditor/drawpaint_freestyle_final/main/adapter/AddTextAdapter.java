/*
 * RecyclerView adapter that shows a fixed row of icons for the text tools. By default it shows
 * five drawables, and each item's icon view gets its drawable as a background. The adapter
 * attaches no click handling, so item clicks must be wired elsewhere.
 */
package com.dratato.photoeditor.drawpaint_freestyle_final.main.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dratato.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class AddTextAdapter extends RecyclerView.Adapter<AddTextAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<TextFunction> textFunctions;

    /**
     * Wraps a single drawable for one row item.
     */
    static class TextFunction {
        Drawable drawable;

        public TextFunction(Drawable d) {
            this.drawable = d;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        View item;

        public ViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.bottomItemIcon);
        }
    }


    /**
     * Stores the given list reference as is, so its size and order decide what the adapter shows.
     */
    AddTextAdapter(Context context, List<TextFunction> data) {
        this.inflater = LayoutInflater.from(context);
        this.textFunctions = data;
    }

    /**
     * Builds the default five-item list and passes it to the other constructor.
     */
    public AddTextAdapter(Context mContext) {
        this(mContext, getListTextFunctions(mContext));
        this.inflater = LayoutInflater.from(mContext);
    }

    public AddTextAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.bottom_toolbar_item, parent, false);
        return new ViewHolder(view);
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        // Drawn as a background, so the drawable is stretched to the view's bounds.
        holder.item.setBackground(textFunctions.get(position).drawable);
    }

    public int getItemCount() {
        return this.textFunctions.size();
    }

    /**
     * The order of the adds fixes the positions: keyboard 0, text 1, color 2, edit 3, confirm 4.
     * Each call loads new drawables from resources.
     */
    public static List<TextFunction> getListTextFunctions(Context context) {
        List<TextFunction> list = new ArrayList<>();
        list.add(new TextFunction(context.getResources().getDrawable(R.drawable.img_keyboard)));
        list.add(new TextFunction(context.getResources().getDrawable(R.drawable.img_text)));
        list.add(new TextFunction(context.getResources().getDrawable(R.drawable.img_color)));
        list.add(new TextFunction(context.getResources().getDrawable(R.drawable.img_edit)));
        list.add(new TextFunction(context.getResources().getDrawable(R.drawable.img_confirm)));

        return list;
    }

}
