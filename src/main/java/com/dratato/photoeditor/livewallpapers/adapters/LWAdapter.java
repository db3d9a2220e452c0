/*
 * Shows a list of LWCategory entries in a RecyclerView with two row kinds. Entries whose id is -1
 * become native ad rows, and all other entries become category rows with an icon, a name, a count
 * label and new/updated badges. getItemViewType picks the kind and onCreateViewHolder inflates the
 * matching layout and holder. onBindViewHolder fills only category rows, because ad rows start
 * loading their ad when the holder is built. Badge state comes from DbHelper, keyed by Global's
 * chosen application and section plus the category id.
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
import com.dratato.photoeditor.livewallpapers.datamodel.LWCategory;
import com.dratato.photoeditor.livewallpapers.listeners.OnCategoryClickListeners;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.ReadFromJsonInternal;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LWAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor stores this reference as passed, and view position i always shows
     * categories.get(i), ad placeholders included.
     */
    private List<LWCategory> categories;
    private Context context;
    private DbHelper dbHelper;
    /**
     * Picks the count label's suffix: "wallpapers" or "moving_objects". Any other value leaves the
     * count text as it was.
     */
    private String application;

    private OnCategoryClickListeners onCategoryClickListeners;

    public void setOnCategoryClickListeners(OnCategoryClickListeners onCategoryClickListeners) {
        this.onCategoryClickListeners = onCategoryClickListeners;
    }

    public LWAdapter(List<LWCategory> categories, Context context, String application) {
        this.categories = categories;
        this.context = context;
        this.application = application;
        // One DbHelper per adapter, reused by every bind for its badge queries.
        dbHelper = new DbHelper(context);
    }

    @Override
    public int getItemViewType(int position) {
        // An id of -1 marks an ad slot. For example, ids [3, -1, 5] give view types 2, 1, 2.
        if (categories.get(position).getId() == -1) {
            return 1;
        }
        return 2;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // This stays null only for a type other than 1 or 2, and getItemViewType never returns
        // one.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {

            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.native_ad, parent, false);
                // The ad holder requests its ad inside its constructor, so the load starts here
                // and not on bind.
                viewHolder = new BannerViewHolder(view, context);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.lw_category_item, parent, false);
                // Each holder captures the listener current at creation, so
                // setOnCategoryClickListeners must run before rows are created for later holders
                // to see it.
                viewHolder = new ViewHolder(view, onCategoryClickListeners);
                break;
            default:
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Ad rows (type 1) need nothing bound here.
        if (getItemViewType(position) == 2) {
            Picasso.get().load(categories.get(position).getIconImage())
                    .placeholder(R.drawable.app_loading)
                    .into(((ViewHolder) holder).categoryIcon);
            ((ViewHolder) holder).categoryName.setText(categories.get(position).getCategoryName());
            // The two checks are separate exact string matches, and at most one of them can apply.
            if (application.equals("wallpapers")) {
                ((ViewHolder) holder).numberOfItems.setText(categories.get(position).getNumberOfFramesPerCategory() + " " + context.getResources().getString(R.string.wallpapers));
            }
            if (application.equals("moving_objects")) {
                ((ViewHolder) holder).numberOfItems.setText(categories.get(position).getNumberOfFramesPerCategory() + " " + context.getResources().getString(R.string.moving_objects));
            }
            ((ViewHolder) holder).newTv.setVisibility(View.GONE);
            ((ViewHolder) holder).updatedTv.setVisibility(View.GONE);
            // Application and section are read from Global at bind time, not from the adapter, so
            // badges follow whatever is chosen when the row binds.
            if (dbHelper.checkNew(Global.getChosenApplication(), Global.getChosenSection(), categories.get(position).getId())) {
                ((ViewHolder) holder).newTv.setVisibility(View.VISIBLE);
            }
            if (dbHelper.checkUpdated(Global.getChosenApplication(), Global.getChosenSection(), categories.get(position).getId())) {
                ((ViewHolder) holder).updatedTv.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // The count includes ad placeholder entries.
        return categories.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView categoryIcon;
        private TextView categoryName;
        private TextView numberOfItems;
        private TextView newTv;
        private TextView updatedTv;

        public ViewHolder(@NonNull View itemView, final OnCategoryClickListeners listeners) {
            super(itemView);
            categoryIcon = itemView.findViewById(R.id.lw_category_item_icon);
            categoryName = itemView.findViewById(R.id.lw_category_item_category_name);
            numberOfItems = itemView.findViewById(R.id.lw_category_item_number_of_items);
            newTv = itemView.findViewById(R.id.lw_category_new);
            updatedTv = itemView.findViewById(R.id.lw_category_update);
            // getAdapterPosition is read at click time, so the listener gets the row's current
            // position, or RecyclerView.NO_POSITION while the item is being removed.
            itemView.setOnClickListener(v -> listeners.onClick(itemView, getAdapterPosition()));

        }
    }

    /**
     * Builds and loads a native ad once, when the holder is constructed.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        TemplateView templateView;

        public BannerViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            templateView = itemView.findViewById(R.id.ad);

            // The "banner" control's JSON text carries a boolean "check" that chooses the ad unit
            // string.
            String upda = ReadFromJsonInternal.asString(context, "controls", "banner");
            // This stays false when the JSON cannot be parsed, so the R.string.admob_native unit
            // is used.
            boolean check = false;
            try {
                check = new JSONObject(upda).getBoolean("check");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String admobBanner;
            // When check is true, the ad unit string is set empty. Otherwise it comes from
            // resources.
            if (check) {
                admobBanner = "";
            } else {
                admobBanner = context.getResources().getString(R.string.admob_native);
            }
            AdLoader adLoader = new AdLoader.Builder(context, admobBanner)
                    .forUnifiedNativeAd(unifiedNativeAd -> {
                        // The template is shown only once a native ad has arrived.
                        templateView.setVisibility(View.VISIBLE);
                        templateView.setNativeAd(unifiedNativeAd);

                    })

                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // When loading fails, the template is hidden.
                            templateView.setVisibility(View.GONE);
                            super.onAdFailedToLoad(loadAdError);
                        }
                    })
                    .build();

            // There is one request per holder creation. Binding never reloads, so a recycled ad
            // holder keeps its first result.
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

}
