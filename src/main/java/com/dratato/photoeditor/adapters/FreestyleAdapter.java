/*
 * Binds Freestyle items into RecyclerView rows, loading each item's downloaded image from
 * app-private storage with Picasso and showing a new badge when the database helper reports the
 * item as new. The folder in the path comes from the chosen application at construction. The
 * section comes from Global at bind time, the category from a static field shared by all
 * instances, and the file name from the item's nameCheck. Clicks on a row's image go to the
 * OnItemClickListener handed to each ViewHolder when it is created.
 */
package com.dratato.photoeditor.adapters;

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
import com.dratato.photoeditor.listeners.OnItemClickListener;
import com.dratato.photoeditor.stickers.PhotoSortrView;
import com.dratato.photoeditor.util.Global;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class FreestyleAdapter extends RecyclerView.Adapter<FreestyleAdapter.ViewHolder> {

    private ArrayList<Freestyle> freestyles;
    Context context;
    ImageView image;
    LayoutInflater layoutInflater;
    PhotoSortrView photoSortrView;

    private DbHelper dbHelper;

    private String app;

    private String path;

    /**
     * Static, so constructing a new adapter replaces the category that getCat reports for every
     * instance.
     */
    private static String cat;

    public static String getCat() {
        return cat;
    }



    private OnItemClickListener onItemClickListener;

    /**
     * Call this before the RecyclerView creates holders: onCreateViewHolder passes the current
     * listener into each holder, so holders built earlier keep the older value.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public FreestyleAdapter(ArrayList<Freestyle> freestyles, Context context, String cat) {
        this.freestyles = freestyles;
        this.context = context;
        FreestyleAdapter.cat = cat;
        this.dbHelper = new DbHelper(context);

        // Application code 16 reads from backgrounds_christmas; every other code falls back to
        // montages_christmas.
        if(Global.getChosenApplication()==16) {
            this.app = "backgrounds_christmas";
        } else {
            this.app = "montages_christmas";
        }

    }

        @NonNull
    @Override
    public FreestyleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.background_list_item, parent, false);
        return new ViewHolder(v, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull final FreestyleAdapter.ViewHolder holder, final int position) {
        final Freestyle freestyle = freestyles.get(position);

        ImageView oneBackground = holder.oneBackground;
        TextView newItemTV = holder.newTv;

        // Reset on each bind because holders are recycled and may still show the badge from a
        // previous item.
        newItemTV.setVisibility(View.GONE);

        if(dbHelper.checkNewItem(Global.getChosenApplication(), Global.getChosenSection(), Global.getChosenCategory(), freestyle.getId())) {
            newItemTV.setVisibility(View.VISIBLE);
        }

        String sectionName = "section".concat("_").concat(String.valueOf(Global.getChosenSection()));
        // With app montages_christmas, section 2, category party and nameCheck b.jpg, this is
        // <files dir>/downloaded_categories/montages_christmas/section_2/party/b.jpg.
        String downloadPath = context.getFilesDir().getAbsolutePath().concat("/")
                .concat("downloaded_categories").
                        concat("/").concat(app).concat("/").concat(sectionName).concat("/")
                .concat(cat).concat("/").concat(freestyle.getNameCheck());
        path = downloadPath;

        Picasso.get().load(new File(downloadPath)).placeholder(R.drawable.app_loading).into(oneBackground);

        if(!IronSourceUtils.isNetworkConnected(context)){
            Picasso.get().load(new File(downloadPath)).placeholder(R.drawable.app_loading).into(oneBackground);
        }

        String imageName= freestyles.get(position).getNameCheck();
        int nameEndPosition = imageName.lastIndexOf(".");
        String removeJPEG = imageName.substring(0, nameEndPosition);

    }

    @Override
    public int getItemCount() {
        return freestyles.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView oneBackground;
        TextView newTv;

        public ViewHolder(@NonNull View itemView, final OnItemClickListener onItemClickListener) {
            super(itemView);
            oneBackground = itemView.findViewById(R.id.image);
            newTv = itemView.findViewById(R.id.newTv);


            // getAdapterPosition is read at click time, so the index reported follows the holder's
            // current position rather than its position at creation.
            oneBackground.setOnClickListener(v -> onItemClickListener.onClick(itemView, getAdapterPosition()));


        }

    }
}
