/*
 * Array adapter that lists fonts. Each row shows the item's font number and the text "Preview
 * Font" drawn in a typeface created from <filesDir>/fonts/<nameCheck>, plus a marker on the
 * selected row. The static typeface field is overwritten on every getView call, so getTypeface
 * returns the typeface of the last row drawn, not of the selected one.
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
import com.dratato.photoeditor.activities.TextEditorMain;

import java.util.List;

public class FontAdapter extends ArrayAdapter<FontViewItem> {

    public static Typeface getTypeface() {
        return typeface;
    }

    /**
     * Shared by all instances and replaced on each bind, so its value depends on draw order.
     */
    public static Typeface typeface;

    /**
     * Defaults to 0, so the first row is marked until setSelectedIndex is called; the setter does
     * not refresh rows, so the caller must notify the adapter.
     */
    private int selectedIndex;
    TextEditorMain textEditorMain;
    private Context context;
    private int resource;
    private String textRes;
    List<FontViewItem> items;

    public FontAdapter(Context context, int resource, List<FontViewItem> items, String textRes) {
        super(context, resource, items);
        this.context = context;
        this.textRes = textRes;
        this.resource = resource;
        this.items = items;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public int getItemViewType(int position) {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        FontViewItem item = items.get(position);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates only when there is no recycled view, and keeps the found child views in a
        // holder in the tag so reused rows skip findViewById.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_layout_font, (ViewGroup) null);
            viewHolder = new ViewHolder();
            viewHolder.txtFont = convertView.findViewById(R.id.dp_text_font);
            viewHolder.buttonSelected = convertView.findViewById(R.id.dp_icon_selected);
            viewHolder.font_counter = convertView.findViewById(R.id.font_counter);
            viewHolder.txtFont.setText("Preview Font");
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.font_counter.setText(item.getFontNumber());
        // Example: nameCheck "a.ttf" loads <filesDir>/fonts/a.ttf; a new Typeface is created on
        // every bind, including recycled rows.
        typeface = Typeface.createFromFile(getContext().getFilesDir().getAbsolutePath().concat("/fonts/").concat(item.getNameCheck()));
        viewHolder.txtFont.setTypeface(typeface);

        // INVISIBLE rather than GONE keeps the marker's space, so text lines up across selected
        // and unselected rows.
        if (position == selectedIndex) {
            viewHolder.buttonSelected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.buttonSelected.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public class ViewHolder {
        TextView txtFont;
        ImageButton buttonSelected;
        TextView font_counter;
    }
}
