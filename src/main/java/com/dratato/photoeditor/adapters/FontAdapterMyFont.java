/*
 * Array adapter over font files on disk. Each row shows a 1-based counter, the text "Preview Font"
 * in the typeface read directly from that file, and a selection marker. Unlike FontAdapter, the
 * counter comes from the row position rather than from item data.
 */
package com.dratato.photoeditor.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dratato.photoeditor.R;

import java.io.File;
import java.util.List;

public class FontAdapterMyFont extends ArrayAdapter<File> {
    /**
     * Defaults to 0, so the first file is marked until the setter is called; changing it does not
     * redraw rows by itself.
     */
    public int selectedIndex;
    public SingleTextView singleTextView;
    public Context context;
    public int resource;
    public String textRes;

    public FontAdapterMyFont(Context context, int resource, List<File> list, String textRes) {
        super(context, resource, list);
        this.context = context;
        this.textRes = textRes;
        this.resource = resource;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        File file = getItem(position);
        this.singleTextView = new SingleTextView(this.context);
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Creates a row and caches its child views in the tag only when no recycled view is
        // supplied.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_layout_font, (ViewGroup) null);
            viewHolder = new ViewHolder();
            viewHolder.txtFont = view.findViewById(R.id.dp_text_font);
            viewHolder.font_counter = view.findViewById(R.id.font_counter);
            viewHolder.txtFont.setText("Preview Font");
            viewHolder.buttonSelected = view.findViewById(R.id.dp_icon_selected);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Position 0 shows "1"; String.valueOf is needed because setText(int) would treat the
        // number as a string resource id.
        int fontNumber = position + 1;
        viewHolder.font_counter.setText(String.valueOf(fontNumber));
        // A new Typeface is created from the file on every bind, including when a row is reused.
        viewHolder.txtFont.setTypeface(Typeface.createFromFile(file));
        if (position == this.selectedIndex) {
            viewHolder.buttonSelected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.buttonSelected.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    public class ViewHolder {
        ImageButton buttonSelected;
        TextView font_counter;
        TextView txtFont;

    }
}
