/*
 * Lists background images that have already been downloaded for one category, and marks some of
 * them with a "new" label. Each row loads its image from a file whose path is built from the
 * chosen application's folder, the chosen section, the static category and the item's name_check.
 * The label is shown when DbHelper reports the item as new, or when the item's name without its
 * extension appears in newItemsList and its preference flag is unset. Taps on an image go to the
 * listener from setBackgroundClickListener, which must be set before any rows are created.
 */
package com.dratato.photoeditor.eraser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.database.DbHelper;
import com.dratato.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.dratato.photoeditor.stickers.PhotoSortrView;
import com.dratato.photoeditor.util.Global;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BGChangerBGAdapter extends RecyclerView.Adapter<BGChangerBGAdapter.ViewHolder> {
    /**
     * Static, so every adapter shares it: the category of the most recently constructed adapter is
     * the one that getCat returns and that every bind uses in its path.
     */
    private static String cat;

    public static String getCat() {
        return cat;
    }

    private List<String> newItemsList;
    private String category;
    Context context;
    LayoutInflater layoutInflater;
    private ArrayList<BGChangerBackground> backgrounds;
    /**
     * Read only in onCreateViewHolder, so each holder keeps the listener that was set when it was
     * created.
     */
    private CustomClickListenerBackground backgroundSetListener;
    private String path;
    private DbHelper dbHelper;
    private String app;
    private String application;
    ImageView image;
    PhotoSortrView photoSortrView;

    public BGChangerBGAdapter(ArrayList<BGChangerBackground> backgrounds, Context context, String category) {
        this.backgrounds = backgrounds;
        this.context = context;
        this.cat = category;
        dbHelper = new DbHelper(context);
        // The same folder names as the screens that show this adapter; any other code gives "".
        app = "";
        switch (Global.getChosenApplication()) {
            case 12: app = "frames_christmas"; break;
            case 13: app = "borders_christmas"; break;
            case 14: app = "montages_christmas"; break;
            case 15: app = "stickers_christmas"; break;
            case 16: app = "backgrounds_christmas"; break;
            case 19: app = "face_stickers_christmas"; break;
            case 21: app = "tattoos_christmas"; break;
        }
    }

    /**
     * Call this before the RecyclerView creates any rows; rows created earlier keep the previous
     * listener, which may be null.
     */
    public void setBackgroundClickListener(CustomClickListenerBackground listener) {
        backgroundSetListener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bg_changer_list_item, parent, false);

        return new ViewHolder(view, backgroundSetListener);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BGChangerBackground background = backgrounds.get(position);
        ImageView oneBackground = holder.oneBackground;
        TextView newTv = holder.newTv;
        // Rows are recycled, so the label is hidden first; otherwise a reused row would keep the
        // label of the item it showed before.
        newTv.setVisibility(View.GONE);

        if (dbHelper.checkNewItem(Global.getChosenApplication(), Global.getChosenSection(), Global.getChosenCategory(), background.getBackgroundId())) {
            newTv.setVisibility(View.VISIBLE);
        }

        // Example: with section 2, category "winter", name_check "tree.png" and application code
        // 12, the path is
        // <filesDir>/downloaded_categories/frames_christmas/section_2/winter/tree.png; an unknown
        // application code leaves an empty folder segment.
        path = context.getFilesDir().getAbsolutePath().concat("/").concat("downloaded_categories").concat("/").concat(app).concat("/").concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))).concat("/").concat(cat).concat("/").concat(background.getBackgrounNameCheck());

        String name_check = "";
        // Strips the extension, so "tree.png" becomes "tree"; a name with no dot gives lastIndexOf
        // -1, and substring then throws StringIndexOutOfBoundsException.
        name_check = backgrounds.get(position).getBackgrounNameCheck().substring(0, backgrounds.get(position).getBackgrounNameCheck().lastIndexOf("."));


        // The loading drawable is shown until Glide has decoded the file.
        Glide.with(context)
                .load(new File(path))
                .placeholder(R.drawable.app_loading)
                .into(oneBackground);

        // The label shows on the first name match whose preference key "<category>_<name>" reads
        // false (the default); break stops the scan there.
        if (newItemsList != null && newItemsList.size() > 0) {
            for (String s : newItemsList) {
                if (s.equals(name_check)) {
                    if (!PreferencesHelper.read(context, "new_in_categories_backgrounds_preferences", "boolean", category.concat("_").concat(name_check), false)) {
                        newTv.setVisibility(View.VISIBLE);
                        break;
                    }
                }

            }
        }


    }

    @Override
    public int getItemCount() {
        return backgrounds.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView oneBackground;
        TextView newTv;

        public ViewHolder(final View itemView, final CustomClickListenerBackground listener) {
            super(itemView);

            oneBackground = itemView.findViewById(R.id.image);
            newTv = itemView.findViewById(R.id.newTv);
            // The position is read at tap time, so it matches the row's current place in the
            // adapter and not its place when the holder was created.
            oneBackground.setOnClickListener(v -> listener.onClick(itemView, getAdapterPosition()));

        }

    }

    public interface CustomClickListenerBackground {
        void onClick(View v, int position);
    }
}
