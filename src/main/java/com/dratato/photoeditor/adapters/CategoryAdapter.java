/*
 * RecyclerView adapter that lists categories and mixes normal rows with native ad rows; any
 * category whose name is exactly "ads" becomes an ad slot. For a normal row, binding asks
 * DbHelper, keyed on Global's chosen application and section, whether the category is unlocked,
 * new or updated, and sets the visibility of the buttons and labels to match. Four click listeners
 * are set through setters and captured by each ViewHolder when it is created, so all four must be
 * set before the RecyclerView creates rows. An ad row requests its native ad once, in the
 * BannerViewHolder constructor, with a key chosen from a JSON control flag and the subscription
 * state.
 */
package com.dratato.photoeditor.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.database.DbHelper;
import com.dratato.photoeditor.listeners.OnDeleteClickListener;
import com.dratato.photoeditor.listeners.OnDownloadClickListener;
import com.dratato.photoeditor.listeners.OnItemClickListener;
import com.dratato.photoeditor.listeners.OnPreviewClickListener;
import com.dratato.photoeditor.util.CheckIfSubscribed;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.ReadFromJsonInternal;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Category> categories;
    private Context context;
    /**
     * The two view types produced by getItemViewType and handled in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int DEFAULT_VIEW_TYPE = 1;
    private static final int NATIVE_AD_VIEW_TYPE = 2;
    /**
     * Holds the "new" label of whichever row was bound last; it is rebound on each default-row
     * bind.
     */
    private TextView newTv;

    private OnItemClickListener onItemClickListener;
    private OnDeleteClickListener onDeleteClickListener;
    private OnDownloadClickListener onDownloadClickListener;
    private OnPreviewClickListener onPreviewClickListener;
    private DbHelper dbHelper;

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    public void setOnDownloadClickListener(OnDownloadClickListener onDownloadClickListener) {
        this.onDownloadClickListener = onDownloadClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnPreviewClickListener(OnPreviewClickListener onPreviewClickListener) {
        this.onPreviewClickListener = onPreviewClickListener;
    }

    /**
     * The DbHelper is supplied by the caller and shared with it rather than created here.
     */
    public CategoryAdapter(ArrayList<Category> categories, Context context, DbHelper dbHelper) {
        this.categories = categories;
        this.context = context;
        this.dbHelper = dbHelper;
    }

    @Override
    public int getItemViewType(int position) {
        // The comparison is exact and case-sensitive, so "Ads" or "ads " stays a normal row.
        if (categories.get(position).getCategoryName().equals("ads")) {
            return NATIVE_AD_VIEW_TYPE;
        }
        return DEFAULT_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder viewHolder;
        View v;

        // getItemViewType only returns the two types handled below, so the default branch is not
        // reached.
        switch (viewType) {

            case NATIVE_AD_VIEW_TYPE:
                v = inflater.inflate(R.layout.native_ad, parent, false);
                viewHolder = new BannerViewHolder(v);
                break;

            case DEFAULT_VIEW_TYPE:
                v = inflater.inflate(R.layout.category_list_item, parent, false);
                // Current listener values are passed in; any listener left unset is passed as null
                // and is invoked only when its control is clicked.
                viewHolder = new ViewHolder(v, onItemClickListener, onDeleteClickListener, onDownloadClickListener, onPreviewClickListener);
                break;

            default:
                viewHolder = null;
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Category category = categories.get(position);

        // Switches on the same type getItemViewType gave for this position, so the holder cast
        // below matches the class created in onCreateViewHolder.
        switch (getItemViewType(position)) {
            // Nothing to bind, because the ad is requested in the BannerViewHolder constructor; a
            // recycled ad holder keeps the ad it already loaded.
            case NATIVE_AD_VIEW_TYPE:
                break;

            case DEFAULT_VIEW_TYPE:
                SharedPreferences preferences = context.getSharedPreferences("skin", Context.MODE_PRIVATE);
                String getSelected = preferences.getString("color", "default");

                ViewHolder viewHolder = (ViewHolder) holder;
                TextView categoryName = viewHolder.categoryName;
                TextView numberOfFrames = viewHolder.numberOfFrames;
                TextView layoutModeOfCategory = viewHolder.layoutModeOfCategory;
                ImageView categoryIcon = viewHolder.categoryIcon;
                ImageView downloadBtn = viewHolder.download;
                TextView download_text = viewHolder.download_text;
                ImageView infoImage = viewHolder.infoImage;
                TextView info_text = viewHolder.info_text;
                ImageView trashBtn = viewHolder.trashBtn;
                TextView trash_text = viewHolder.trash_text;
                // Start from the locked layout (download and preview visible, delete hidden)
                // because holders are recycled, then flip to delete-only if the category is
                // unlocked.
                trashBtn.setVisibility(View.GONE);
                trash_text.setVisibility(View.GONE);
                infoImage.setVisibility(View.VISIBLE);
                info_text.setVisibility(View.VISIBLE);
                downloadBtn.setVisibility(View.VISIBLE);
                download_text.setVisibility(View.VISIBLE);
                if (dbHelper.checkIfCatUnlocked(category.getId(), Global.getChosenSection(), Global.getChosenApplication())) {
                    trashBtn.setVisibility(View.VISIBLE);
                    trash_text.setVisibility(View.VISIBLE);
                    infoImage.setVisibility(View.GONE);
                    info_text.setVisibility(View.GONE);
                    downloadBtn.setVisibility(View.GONE);
                    download_text.setVisibility(View.GONE);
                }

                TextView updatedTv = viewHolder.updatedTv;
                newTv = viewHolder.newTv;
                // Both labels are hidden first so a recycled row does not keep a marker from an
                // earlier category.
                newTv.setVisibility(View.GONE);
                updatedTv.setVisibility(View.GONE);

                if (dbHelper.checkNew(Global.getChosenApplication(), Global.getChosenSection(), categories.get(position).getId())) {
                    newTv.setVisibility(View.VISIBLE);
                }

                if (dbHelper.checkUpdated(Global.getChosenApplication(), Global.getChosenSection(), categories.get(position).getId())) {
                    updatedTv.setVisibility(View.VISIBLE);
                }

                categoryName.setText(category.getCategoryName());
                // Maps the chosen application to the suffix appended after the count; the suffix
                // is a literal string, and any other application value leaves the text as it was.
                switch (Global.getChosenApplication()) {
                    case 12:
                        numberOfFrames.setText(String.valueOf(category.getNumberOfFramesPerCategory())
                                .concat(" ")
                                .concat("frames_christmas"));
                        break;
                    case 13:
                        numberOfFrames.setText(String.valueOf(category.getNumberOfFramesPerCategory())
                                .concat(" ")
                                .concat("borders_christmas"));
                        break;
                    case 14:
                        numberOfFrames.setText(String.valueOf(category.getNumberOfFramesPerCategory())
                                .concat(" ")
                                .concat("montages_christmas"));
                        break;
                    case 15:
                        numberOfFrames.setText(String.valueOf(category.getNumberOfFramesPerCategory())
                                .concat(" ")
                                .concat("stickers_christmas"));
                        layoutModeOfCategory.setVisibility(View.GONE);
                        break;
                    case 16:
                        numberOfFrames.setText(String.valueOf(category.getNumberOfFramesPerCategory())
                                .concat(" ")
                                .concat("backgrounds_christmas"));
                        layoutModeOfCategory.setVisibility(View.GONE);
                        break;
                    case 19:
                        numberOfFrames.setText(String.valueOf(category.getNumberOfFramesPerCategory())
                                .concat(" ")
                                .concat("face_stickers_christmas"));
                        layoutModeOfCategory.setVisibility(View.GONE);
                        break;
                    // Example: 7 items give 7 % 2 = 1, so 7 / 2 + 1 = 4; 8 items give 8 / 2 = 4.
                    case 20:
                        // half the item count, rounded up
                        numberOfFrames.setText(String.valueOf(category.getNumberOfFramesPerCategory()%2 == 0 ?
                                category.getNumberOfFramesPerCategory()/2 : category.getNumberOfFramesPerCategory()/2+1)
                                .concat(" ")
                                .concat("coloring_book_christmas"));
                        break;
                    case 21:
                        numberOfFrames.setText(String.valueOf(category.getNumberOfFramesPerCategory())
                                .concat(" ")
                                .concat("tattoos_christmas"));
                        layoutModeOfCategory.setVisibility(View.GONE);
                        break;
                    case 22:
                        numberOfFrames.setText(String.valueOf(category.getNumberOfFramesPerCategory())
                                .concat(" ")
                                .concat("invitation_christmas"));
                        break;
                }

                // String.valueOf on a null layout mode yields the text "null" rather than
                // throwing.
                layoutModeOfCategory.setText(String.valueOf(category.getLayoutMode()));
                downloadBtn.setImageResource(R.drawable.download_selector);
                infoImage.setImageResource(R.drawable.preview_selector);
                // The icon is loaded from the string as given, with the loading drawable shown
                // until Picasso finishes.
                Picasso.get().load(category.getIconImage()).placeholder(R.drawable.app_loading).into(categoryIcon);
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Static, so it holds no adapter reference; all click targets arrive as constructor arguments.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView categoryName;
        TextView numberOfFrames;
        TextView layoutModeOfCategory;
        ImageView categoryIcon;
        ImageView download;
        TextView download_text;
        ImageView trashBtn;
        TextView trash_text;
        ImageView infoImage;
        TextView info_text;
        LinearLayout linearLayout;
        TextView updatedTv;
        TextView newTv;

        public ViewHolder(View itemView, final OnItemClickListener onItemClickListener, final OnDeleteClickListener onDeleteClickListener, final OnDownloadClickListener onDownloadClickListener, final OnPreviewClickListener onPreviewClickListener) {
            super(itemView);
            download = itemView.findViewById(R.id.download_btn);
            download_text = itemView.findViewById(R.id.download_text);
            categoryName = itemView.findViewById(R.id.category_name);
            numberOfFrames = itemView.findViewById(R.id.number_of_frames);
            categoryIcon = itemView.findViewById(R.id.category_icon);
            trashBtn = itemView.findViewById(R.id.trash_btn);
            trash_text = itemView.findViewById(R.id.trash_text);
            infoImage = itemView.findViewById(R.id.info);
            info_text = itemView.findViewById(R.id.info_text);
            layoutModeOfCategory = itemView.findViewById(R.id.layout_mode);
            linearLayout = itemView.findViewById(R.id.categoryText);
            updatedTv = itemView.findViewById(R.id.category_item_updated);
            newTv = itemView.findViewById(R.id.category_item_new);

            // Each control forwards the row view and its current adapter position, letting one
            // listener type serve every row.
            itemView.setOnClickListener(v -> onItemClickListener.onClick(itemView, getAdapterPosition()));
            download.setOnClickListener(view -> onDownloadClickListener.onClick(itemView, getAdapterPosition()));
            trashBtn.setOnClickListener(view -> onDeleteClickListener.onClick(itemView, getAdapterPosition()));
            infoImage.setOnClickListener(view -> onPreviewClickListener.onClick(itemView, getAdapterPosition()));
        }
    }

    /**
     * Inner rather than static, so the constructor can read the adapter's context to load the
     * control JSON, resources and subscription state.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        TemplateView templateView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            templateView = itemView.findViewById(R.id.ad);
            boolean valueCheck = false;

            // Reads the "banner" entry of the "controls" JSON; its boolean "check" decides whether
            // the native ad key is used.
            String convertJsonStringToString = ReadFromJsonInternal.asString(context, "controls", "banner");
            try {
                JSONObject jsonObject = new JSONObject(convertJsonStringToString);
                valueCheck = jsonObject.getBoolean("check");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Key choice: check false and not subscribed gives R.string.admob_native; check true
            // or subscribed leaves the key blank.
            String bannerAdKey = "";
            if ( !valueCheck ) {
                bannerAdKey = context.getResources().getString(R.string.admob_native);
            }
            // Applied after the JSON check, so subscription blanks the key whatever the flag says.
            if ( CheckIfSubscribed.check(context) ) {
                bannerAdKey = "";
            }

            AdLoader adLoader = new AdLoader.Builder(context, bannerAdKey)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            templateView.setNativeAd(unifiedNativeAd);
                            templateView.setVisibility(View.VISIBLE);
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // GONE removes the view from layout, so a failed ad takes no space in
                            // the list.
                            templateView.setVisibility(View.GONE);
                            super.onAdFailedToLoad(errorCode);
                        }
                    })
                    .build();
            // One request per holder creation; rebinding or recycling the holder does not request
            // again.
            AdRequest adRequest = new AdRequest.Builder().build();
            adLoader.loadAd(adRequest);
        }
    }
}
