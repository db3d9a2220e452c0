/*
 * Fills a list with one row per Frame, showing each item's downloaded image from app-private
 * storage and a badge when the database marks it new. The constructor fixes the application folder
 * name from the globally chosen application and stores the category in a static field. Each
 * getView call then builds the file path from that folder, the chosen section, the category and
 * the item's nameCheck, and also stores that path in a static field read by getPath. Global's
 * chosen application, section and category must be set before rows are bound, since every lookup
 * reads them.
 */
package com.dratato.photoeditor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.database.DbHelper;
import com.dratato.photoeditor.util.Global;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class FrameAdapter extends ArrayAdapter<Frame> {

    /**
     * Counts the offline warnings this adapter has shown; once it reaches 1, the toast in getView
     * is not shown again for this instance.
     */
    int counter=0;
    Context context;
    private String app;

    /**
     * Static, so it is shared by all instances and holds the path of whichever row was bound last,
     * not the path of a particular item.
     */
    private static String path;
    private static String cat;

    private DbHelper dbHelper;

    int index;

    public FrameAdapter(@NonNull Context context, ArrayList<Frame> frames, String cat) {
        super(context, 0, frames);
        this.context = context;
        this.dbHelper = new DbHelper(context);
        FrameAdapter.cat = cat;

        // Maps the chosen application code to the folder name used in download paths; a code not
        // listed here leaves app unassigned.
        switch (Global.getChosenApplication()) {
            case 12:
                this.app="frames_christmas";
                break;
            case 13:
                this.app="borders_christmas";
                break;
            case 14:
                this.app="montages_christmas";
                break;
            case 15:
                this.app="stickers_christmas";
                break;
            case 16:
                this.app="backgrounds_christmas";
                break;
            case 19:
                this.app="face_stickers_christmas";
                break;
            case 20:
                this.app="coloring_book_christmas";
                break;
            case 21:
                this.app="tattoos_christmas";
                break;
            case 22:
                this.app="invitation_christmas";
                break;
        }
    }

    public static String getCat() {
        return cat;
    }

    public static String getPath() {
        return path;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        final Frame item = getItem(position);

        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.frame_list_item, parent, false);

        TextView tvnewItem = convertView.findViewById(R.id.newItemTv);

        // Hidden first because convertView may be a recycled row whose badge was visible for
        // another item.
        tvnewItem.setVisibility(View.GONE);

        if(dbHelper.checkNewItem(Global.getChosenApplication(), Global.getChosenSection(), Global.getChosenCategory(), item.getId())) {
            tvnewItem.setVisibility(View.VISIBLE);
        }

        ImageView image = convertView.findViewById(R.id.image);

        String sectionName = "section".concat("_").concat(String.valueOf(Global.getChosenSection()));
        // For example, app frames_christmas, section 3, category winter and nameCheck a.png give
        // <files dir>/downloaded_categories/frames_christmas/section_3/winter/a.png.
        String downloadPath = context.getFilesDir().getAbsolutePath().concat("/")
                .concat("downloaded_categories").
                        concat("/").concat(app).concat("/").concat(sectionName).concat("/")
                .concat(cat).concat("/").concat(item.getNameCheck());
        path = downloadPath;

        Picasso.get().load(new File(downloadPath)).placeholder(R.drawable.app_loading).into(image);

        if(!IronSourceUtils.isNetworkConnected(context) && counter==0){
            Toast.makeText(context, context.getResources().getString(R.string.option_may_not_work), Toast.LENGTH_LONG).show();
            counter++;
        }
        return convertView;
    }
}
