/*
 * Shows a grid of items from one live-wallpaper category and, when one is tapped, downloads that
 * item's file into internal storage, records the choice in preferences and starts the wallpaper
 * setter, sometimes after an interstitial ad. The section and category come from Global, the
 * script folder (app) comes from the chosen application number, and the wallpapers or
 * moving-objects mode (application) comes from stored preferences. onCreate sets up the header,
 * skin and native ad, then calls loadAds, initAds, buildList and buildRecyclerView in that order;
 * buildList must fill categoryItems before the adapter is built on it. The click handler and
 * showAds both rely on the interstitialAd that loadAds prepared.
 */
package com.dratato.photoeditor.livewallpapers.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.database.DbHelper;
import com.dratato.photoeditor.livewallpapers.adapters.LWCategoryItemAdapter;
import com.dratato.photoeditor.livewallpapers.datamodel.LWCategoryItem;
import com.dratato.photoeditor.livewallpapers.utils.DownAsync;
import com.dratato.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.dratato.photoeditor.livewallpapers.utils.SetWallpaper;
import com.dratato.photoeditor.livewallpapers.utils.StartIntent;
import com.dratato.photoeditor.receivers.ReceiverHelper;
import com.dratato.photoeditor.util.CheckIfSubscribed;
import com.dratato.photoeditor.util.DownloadFileInternal;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.ReadFromJsonInternal;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LWPreviewCategoryActivity extends AppCompatActivity {

    /**
     * Used only in the click handler, to mark a tapped item as seen when it is still flagged as
     * new.
     */
    private DbHelper dbHelper;
    /**
     * Read from the "chosen_app" preference in onCreate; comparing it with "wallpapers" or
     * "moving_objects" picks the interstitial unit, the number of grid columns and the preference
     * keys written on a tap.
     */
    private String application;
    /**
     * Filled by buildList and handed to the adapter, so adapter positions index straight into this
     * list in the click handler, writeItem and deleteDir.
     */
    private List<LWCategoryItem> categoryItems;
    private Context context;
    private RecyclerView recyclerView;
    private LWCategoryItemAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    private ConstraintLayout constraintLayout;
    /**
     * Folder name placed after "scripts/" and "downloaded_categories/"; it is set only when the
     * chosen application number is 17 or 18 and otherwise stays null.
     */
    private String app;
    private TextView textTitle;
    private ImageButton btn_save;
    private ImageButton btn_more;
    private ImageView more_new;

    /**
     * The "skin" preferences file, whose "color" key selects the header drawable and title color
     * in setSkin.
     */
    SharedPreferences colorChoice;
    SharedPreferences.Editor colorChoiceEditor;

    boolean openMenu = false;
    boolean defaultSwitch = true, blueSwitch = true, cyanSwitch = true, greenSwitch = true;
    boolean yellowSwitch = true, orangeSwitch = true, redSwitch = true, pinkSwitch = true , purpleSwitch = true, blackSwitch = true;

    private String skinColorApp;
    private InterstitialAd interstitialAd;
    /**
     * Kept only so that onDestroy can release the loaded native ad.
     */
    private UnifiedNativeAd nativeAd;

    @Override
    protected void onStart(){
        super.onStart();
        // Paired with the unregister call in onStop. context is already set here because onCreate
        // runs before onStart.
        ReceiverHelper.registerReceiver(context);
    }

    @Override
    protected void onStop(){
        super.onStop();
        ReceiverHelper.unregisterReceiver(context);
    }

    @Override
    protected void onDestroy(){
        // nativeAd stays null when no native ad ever loaded, so the destroy call is guarded.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the layout is inflated into a
        // window that has no status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_l_w_preview_category);

        Global.setContext(this);
        dbHelper = new DbHelper(this);
        context = this;

        TextView moreText = findViewById(R.id.more_new_text);
        moreText.setVisibility(View.GONE);
        TextView more_copy = findViewById(R.id.btn_more_text);
        more_copy.setVisibility(View.GONE);
        TextView save_text = findViewById(R.id.save_text);
        save_text.setVisibility(View.GONE);

        // Maps the chosen application number to a script folder: 17 gives "wallpapers_christmas"
        // and 18 gives "moving_objects_christmas".
        switch (Global.getChosenApplication()){
            case 17:
                app = "wallpapers_christmas";
                break;
            case 18:
                app = "moving_objects_christmas";
                break;
        }

        // The callback is empty, and the native ad request below is built straight away without
        // waiting for initialization to finish.
        MobileAds.initialize(LWPreviewCategoryActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The banner control JSON turns off the native unit when "bottom check" is true, which
        // leaves an empty unit id. If parsing fails, bannerBottomCheck stays false and the native
        // unit from resources is used.
        String bannerString = ReadFromJsonInternal.asString(context,"controls","banner");
        boolean bannerBottomCheck = false;
        String unitId;
        try {
            JSONObject jBannerObj = new JSONObject(bannerString);
            bannerBottomCheck = jBannerObj.getBoolean("bottom check");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        unitId = (bannerBottomCheck) ? "" : context.getResources().getString(R.string.admob_native);

        // Subscribers also get an empty unit id, whatever the banner control says.
        unitId = CheckIfSubscribed.check(LWPreviewCategoryActivity.this) ? "" : unitId;

        // When an ad loads, it is shown in the bottom template and kept for onDestroy. When
        // loading fails, the template is hidden.
        AdLoader.Builder builder = new AdLoader.Builder(context, unitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                TemplateView template = findViewById(R.id.native_main_bottom);
                template.setNativeAd(unifiedNativeAd);
                template.setVisibility(View.VISIBLE);
                nativeAd = unifiedNativeAd;
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                TemplateView template = findViewById(R.id.native_main_bottom);
                template.setVisibility(View.GONE);
                super.onAdFailedToLoad(i);
            }
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());

        colorChoice = getSharedPreferences("skin", MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        // With no stored choice, "default" is used, which setSkin treats the same as any unknown
        // color.
        skinColorApp = colorChoice.getString("color","default");

        constraintLayout = findViewById(R.id.header_option);

        more_new = findViewById(R.id.more_new);
        more_new.setVisibility(View.GONE);

        textTitle = findViewById(R.id.title);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(typeface);
        textTitle.setText(getString(R.string.select_lw_wallpaper_activity));

        btn_save = findViewById(R.id.btn_save);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btn_save.setImageResource(R.mipmap.info_blanco);

        more_new = findViewById(R.id.more_new);

        more_new.setVisibility(View.GONE);

        btn_more = findViewById(R.id.btn_more);

        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btn_more.setImageResource(R.mipmap.info_blanco);

        // Must come after constraintLayout and textTitle are looked up, because setSkin writes to
        // both.
        setSkin(skinColorApp);

        // Read before loadAds and buildRecyclerView, which both compare this value. An empty value
        // matches neither mode.
        application = PreferencesHelper.read(getApplicationContext(),
                "chosen_app", "string", "application", "");

        // buildList has to run before buildRecyclerView, because the adapter is built on
        // categoryItems.
        loadAds();
        initAds();
        buildList();
        buildRecyclerView();
    }

    /**
     * A second initialization of the mobile ads SDK, also with an empty completion callback.
     */
    private void initAds(){
        MobileAds.initialize(this,
            (InitializationStatus next) -> {
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards activity resume and pause to IronSource, as its SDK expects for each activity.
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    /**
     * Preloads two interstitial sources, IronSource and AdMob. Whichever one showAds displays, its
     * close callback reloads that source and then starts the wallpaper setter, so closing an ad is
     * what continues the flow.
     */
    private void loadAds(){
        IronSource.loadInterstitial();

        int adUnitRes = 0;

        // "wallpapers" selects admob_interstitial_4 and "moving_objects" selects
        // admob_interstitial_5; any other value leaves adUnitRes at 0.
        adUnitRes = (application.equals("wallpapers")) ? R.string.admob_interstitial_4 : adUnitRes;
        adUnitRes = (application.equals("moving_objects")) ? R.string.admob_interstitial_5 : adUnitRes;

        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(adUnitRes));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requests a fresh ad right after the close, so that a later showAds call can find
                // one loaded.
                interstitialAd.loadAd(new AdRequest.Builder().build());

                SetWallpaper.start(LWPreviewCategoryActivity.this);
            }
        });

        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {

            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdClosed() {
                // Same pattern as the AdMob listener: preload the next IronSource interstitial,
                // then continue to the wallpaper setter.
                IronSource.loadInterstitial();

                SetWallpaper.start(LWPreviewCategoryActivity.this);
            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onInterstitialAdClicked() {

            }
        });
    }

    /**
     * Applies a header drawable and title text color for a color name and clears that color's
     * switch flag. "default" and any unknown name share the first branch. Cyan and yellow get
     * black title text; every other color gets white.
     */
    public void setSkin(String color){
        switch (color){
            case "default":
            default:
                defaultSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                break;
            case "blue":
                blueSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                cyanSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "green":
                greenSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                yellowSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "orange":
                orangeSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "red":
                redSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "pink":
                pinkSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                purpleSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                blackSwitch = false;
                constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Uses a 2-column grid, replaced by a 3-column grid when application is "moving_objects"; the
     * choice is made before the manager is attached to the view.
     */
    private void buildRecyclerView() {
        recyclerView = findViewById(R.id.lw_preview_category_rv);

        adapter = new LWCategoryItemAdapter(categoryItems, getApplicationContext(), application);
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);

        if (application.equals("moving_objects"))
            gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // On a tap, the item is marked seen if it was new. Then, on the UI thread, DownAsync's
        // listeners are configured and a DownAsync is created for the download and the preference
        // writes.
        adapter.setOnCategoryItemClickListener((view, position) -> {
            if ((dbHelper.checkNewItem(Global.getChosenApplication(), Global.getChosenSection(), Global.getChosenCategory(),
                    categoryItems.get(position).getId()))) {
                dbHelper.writeSeenItem(Global.getChosenApplication(), Global.getChosenSection(), Global.getChosenCategory(),
                        categoryItems.get(position).getId());
            }

            runOnUiThread(() -> {
                DownAsync.setOnPreExecuteListener(() -> {});
                DownAsync.setOnDoInBackgroundListener(() -> {
                    // Removes files left in this item's folder under downloaded_categories before
                    // the new download starts.
                    deleteDir(position);
                    String path = "scripts".concat("/")
                            .concat(app).concat("/")
                            .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection())));

                    String categoryNameCheckJsonInfo = ReadFromJsonInternal.asString(this,
                            path, "categories");

                    // name_check is split at its last dot, so "snow.png" gives nameCheck "snow"
                    // and format "png". A name_check with no dot makes lastIndexOf return -1, and
                    // substring(0, -1) throws.
                    String nameCheck = categoryItems.get(position).getNameCheck()
                            .substring(0, categoryItems.get(position).getNameCheck().lastIndexOf("."));

                    String format = categoryItems.get(position).getNameCheck()
                            .substring(categoryItems.get(position).getNameCheck().lastIndexOf(".") + 1);

                    // Finds the category entry whose id equals the chosen category and takes its
                    // name_check as the folder name; it stays an empty string when no id matches
                    // or the JSON fails to parse.
                    String categoryNameCheck = "";
                    try {
                        JSONArray jArray = new JSONArray(categoryNameCheckJsonInfo);
                        for(int i = 0; i < jArray.length(); i++) {
                            if(jArray.getJSONObject(i).getInt("id") == Global.getChosenCategory()) {
                                categoryNameCheck = jArray.getJSONObject(i).getString("name_check");
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Saves the item to downloaded_categories/<app>/section_<n>/<category
                    // name_check>. For example, section 2 with category folder "winter" gives
                    // downloaded_categories/wallpapers_christmas/section_2/winter. The file name
                    // and format are passed separately.
                    DownloadFileInternal.download(getApplicationContext(), categoryItems.get(position).getLink(),
                            "downloaded_categories".concat("/").concat(app).concat("/")
                            .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))).concat("/")
                            .concat(categoryNameCheck), nameCheck, format, null);

                    // Records where the wallpaper came from under the _wp keys. The labels are the
                    // pack or section string, a space, then the number, for example the pack text
                    // followed by " 4".
                    if (application.equals("wallpapers")){
                        PreferencesHelper.write(this, "lw_settings_prefs", "int", "sec_id_wp", Global.getChosenSection());
                        PreferencesHelper.write(this, "lw_settings_prefs", "int", "category_id_wp", Global.getChosenCategory());

                        PreferencesHelper.write(this, "lw_settings_prefs", "string", "selected_pack_wp",
                                getResources().getString(R.string.pack) + " ".concat(String.valueOf(Global.getChosenCategory())));
                        PreferencesHelper.write(this, "lw_settings_prefs", "string", "selected_sec_wp",
                                getResources().getString(R.string.section) + " ".concat(String.valueOf(Global.getChosenSection())));

                        writeItem("key_lp_wall", "selected_wallpaper", "number_of_wallpapers", position);
                    }

                    // The same record under the _mo keys for moving objects; the section id key
                    // here is spelled "sect_id_mo".
                    if (application.equals("moving_objects")){
                        PreferencesHelper.write(this, "lw_settings_prefs", "int", "sect_id_mo", Global.getChosenSection());
                        PreferencesHelper.write(this, "lw_settings_prefs", "int", "category_id_mo", Global.getChosenCategory());

                        PreferencesHelper.write(this, "lw_settings_prefs", "string", "selected_pack_mo",
                                getResources().getString(R.string.pack) + " ".concat(String.valueOf(Global.getChosenCategory())));
                        PreferencesHelper.write(this, "lw_settings_prefs", "string", "selected_sec_mo",
                                getResources().getString(R.string.section) + " ".concat(String.valueOf(Global.getChosenSection())));

                        writeItem("particleSprite", "selected_moving_object", "number_of_moving_objects", position);
                    }
                });
                // After the background work, the four border views of the tapped item are made
                // visible and the adapter is refreshed.
                DownAsync.setOnPostExecuteListener(() -> {
                    TextView pBT = view.findViewById(R.id.preview_item_border_top);
                    TextView pBB =  view.findViewById(R.id.preview_item_border_bottom);
                    TextView pBL =  view.findViewById(R.id.preview_item_border_left);
                    TextView pBR =  view.findViewById(R.id.preview_item_border_right);

                    pBT.setVisibility(View.VISIBLE);
                    pBB.setVisibility(View.VISIBLE);
                    pBL.setVisibility(View.VISIBLE);
                    pBR.setVisibility(View.VISIBLE);

                    adapter.notifyDataSetChanged();

                    // Each mode has its own click counter file, so wallpapers and moving objects
                    // count taps separately. With any other application value, prefName stays
                    // empty.
                    String prefName = "";
                    prefName = (application.equals("wallpapers")) ? "wp_click_prefs" : prefName;
                    prefName = (application.equals("moving_objects")) ? "mo_click_prefs" : prefName;

                    String sKeyIsFTime = "is_first_time";
                    boolean value = PreferencesHelper.read(getApplicationContext(), prefName, "boolean",
                            sKeyIsFTime, true);

                    String sKey = "click";
                    int clicksCount = PreferencesHelper.read(getApplicationContext(), prefName, "int", sKey, 1);

                    // Interstitial on the first selection, then on every third one
                    if (value) {
                        showAds();
                        PreferencesHelper.write(getApplicationContext(), prefName, "boolean", sKeyIsFTime, false);
                    } else {
                        // Trace: after the first selection the flag is false and "click" still
                        // reads its default of 1. Selection 2 stores 2, selection 3 stores 3, and
                        // selection 4 sees 3, shows the ad and resets to 1, so ads come on
                        // selections 1, 4, 7 and so on.
                        if (clicksCount == 3) {
                            showAds();
                            PreferencesHelper.write(getApplicationContext(), prefName, "int", sKey, 1);
                        } else {
                            SetWallpaper.start(this);
                            PreferencesHelper.write(getApplicationContext(), prefName, "int", sKey, clicksCount + 1);
                        }
                    }
                });
                // All three listeners are set through DownAsync's static setters before this
                // instance is created, and no reference to the instance is kept.
                new DownAsync(this);
            });
        });
    }

    /**
     * Subscribers go straight to the wallpaper setter. Others see the loaded AdMob interstitial
     * first, then a ready IronSource one, and with neither available the setter starts at once.
     * When an ad is shown, the setter starts from that ad's close callback in loadAds instead.
     */
    private void showAds() {
        if (CheckIfSubscribed.check(LWPreviewCategoryActivity.this)) {
            SetWallpaper.start(this);

        } else {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial();
                } else {
                    SetWallpaper.start(this);
                }
            }
        }
    }

    /**
     * Stores the tapped item's full name_check and its display name under the given keys, plus the
     * size of the whole list. For example, a tap in a list of 12 items writes 12 under sKeyCount.
     */
    private void writeItem(String sKey, String sKeySelected, String sKeyCount, int position){
        PreferencesHelper.write(getApplicationContext(), "lw_settings_prefs", "string", sKey,
                categoryItems.get(position).getNameCheck());

        PreferencesHelper.write(getApplicationContext(), "lw_settings_prefs", "string", sKeySelected, categoryItems.get(position).getName());
        PreferencesHelper.write(getApplicationContext(), "lw_settings_prefs", "int", sKeyCount, categoryItems.size());
    }

    /**
     * The directory is named by the item's full name_check, extension included, under the current
     * section. Only its direct entries are deleted before the directory itself, and File.delete
     * returns false without throwing on entries it cannot remove.
     */
    private void deleteDir(int position) {
        File dir = new File(getFilesDir().getAbsolutePath().concat("/")
                .concat("downloaded_categories").concat("/")
                .concat(app).concat("/")
                .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))).concat("/")
                .concat(categoryItems.get(position).getNameCheck()));

        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                File file = new File(dir, child);

                file.delete();
            }
            dir.delete();
        }
    }

    /**
     * Reads JSON in two steps. The section's "categories" list gives the name_check of the chosen
     * category, and that name is then read as a second JSON under the same path. Each entry of the
     * second JSON becomes an item with id, name, link, name_check, layout_mode and preview.
     */
    private void buildList() {
        categoryItems = new ArrayList<>();

        String path = "scripts".concat("/")
                .concat(app).concat("/")
                .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection())));

        String categoryNameCheckJsonInfo = ReadFromJsonInternal.asString(this,
                path, "categories");

        String categoryNameCheck = "";
        try {
            JSONArray jArray = new JSONArray(categoryNameCheckJsonInfo);
            for(int i = 0; i < jArray.length(); i++) {
                if(jArray.getJSONObject(i).getInt("id") == Global.getChosenCategory()) {
                    categoryNameCheck = jArray.getJSONObject(i).getString("name_check");
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        categoryNameCheckJsonInfo = ReadFromJsonInternal.asString(this,
                path, categoryNameCheck);

        try {
            JSONArray jArray = new JSONArray(categoryNameCheckJsonInfo);
            for(int i = 0; i < jArray.length(); i++) {

                // A JSONException stops the loop, so items added before the bad entry stay in the
                // list.
                categoryItems.add(new LWCategoryItem(jArray.getJSONObject(i).getInt("id"),
                        jArray.getJSONObject(i).getString("name"),
                        jArray.getJSONObject(i).getString("link"),
                        jArray.getJSONObject(i).getString("name_check"),
                        jArray.getJSONObject(i).getString("layout_mode"),
                        jArray.getJSONObject(i).getString("preview")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The default back handling finishes this activity; the category screen is then started
     * explicitly through StartIntent.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        goToLWCategoryActivity();
    }

    private void goToLWCategoryActivity() {
        StartIntent.start(this, new LWCategoryActivity());
    }
}
