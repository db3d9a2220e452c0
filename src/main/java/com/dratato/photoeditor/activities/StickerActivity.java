package com.dratato.photoeditor.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldupport.image.Aldusso;
import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.Values;
import com.dratato.photoeditor.adapters.Category;
import com.dratato.photoeditor.adapters.CategoryAdapter;
import com.dratato.photoeditor.adapters.Section;
import com.dratato.photoeditor.adapters.SectionAdapter;
import com.dratato.photoeditor.adapters.Sticker;
import com.dratato.photoeditor.database.DbHelper;
import com.dratato.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.dratato.photoeditor.receivers.ReceiverHelper;
import com.dratato.photoeditor.stickers.PhotoSortrView;
import com.dratato.photoeditor.stickers.StickersAdapter;
import com.dratato.photoeditor.util.Async;
import com.dratato.photoeditor.util.CheckIfSubscribed;
import com.dratato.photoeditor.util.DownloadFileInternal;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.IsInternetConnected;
import com.dratato.photoeditor.util.ReadFromJsonInternal;
import com.dratato.photoeditor.util.StartBilling;
import com.dratato.photoeditor.util.Utils;
import com.github.rongi.rotate_layout.layout.RotateLayout;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onStart and onStop register and unregister the two receivers as a pair, and onResume and onPause
 * forward to IronSource. The catalogue work starts in onCreate, which opens the first visible
 * section straight away.
 */
public class StickerActivity extends AppCompatActivity {
    /**
     * Application object cast to Global. onCreate reads the chosen picture paths from it, and the
     * Next button writes the flattened result back into it.
     */
    Global m_global;
    ImageView btn_back;
    TextView stickers_menu_text;
    /**
     * Sticker layer over the picture. It is assigned near the end of onCreate, after several
     * listeners that use it have been attached; those listeners only dereference it when a click
     * arrives, which is after onCreate has returned.
     */
    PhotoSortrView pStickerView;
    // Picasso holds a Target only weakly; this keeps the tapped sticker's until it loads.
    private Target stickerTarget;
    ConstraintLayout footer;
    ImageButton right_rotation;
    LinearLayout stickers_menu;
    private ImageView btn_remove_sticker;
    ImageView stickers_menu_btn;
    ImageView btn_stickers_menu;
    ImageView menuDividerSticker;
    private boolean isHandSelected = false;
    String mDrawableName;
    Context context;
    SeekBar seekBar;
    ImageButton left_rotation;
    ImageView iv_new;
    ImageView stickers_opacity;
    ConstraintLayout seekBar_stickers;
    ConstraintLayout orientation;
    TextView seekBar_text;
    TextView seekBar_value;
    ImageButton flip_horizontal;
    ImageButton flip_vertical;
    ImageView btn_sticker;
    ImageButton btn_save;
    ImageButton btn_cancel;
    ImageView btn_finish;
    ConstraintLayout constraintLayout;
    RelativeLayout mainActivity;
    RelativeLayout title;
    RelativeLayout previewLayout;
    /**
     * The view captured into the output bitmap when Next is pressed, so everything drawn inside
     * it, stickers included, ends up in the saved picture.
     */
    RelativeLayout relativeWrap;
    TextView stickers_cat_text;
    LinearLayout scroll;
    /**
     * Rotated in 90-degree steps by the left and right rotation buttons.
     */
    RotateLayout wrap;
    ImageView stickers_rotate;
    private LinearLayout mainCategory;
    /**
     * Points at whichever list panel is current, mainSection or mainCategory. The cancel button,
     * startCategory and onBackPressed compare it against those two panels to decide what to do.
     */
    LinearLayout tempLinear;
    LinearLayout mainSection;
    boolean isRewarded = false;
    /**
     * Set to true by the IronSource reward callback and read when the rewarded video closes, to
     * decide whether the pending category download in viewGlobal and positionGlobal runs.
     */
    boolean isRewardedIron = false;
    /**
     * Skin name read from the "skin" preferences under key "color", with "default" as the
     * fallback. It picks the backgrounds in setSkin, in the unlock dialog and in the no-internet
     * dialogs.
     */
    private String gSkinColor;

    private Activity activity;
    /**
     * Interstitial shown by nextBtnClicked; its close callback reloads it and calls goNext.
     */
    private InterstitialAd interstitialAdsNext;
    private InterstitialAd interstitialAdsBack;
    private TemplateView templateView;
    private UnifiedNativeAd unifiedNativeAd;
    RelativeLayout background;
    /**
     * Interstitial shown by showAds when the section click counter reaches five; its close
     * callback reloads it and calls startCategory.
     */
    private InterstitialAd interstitialAd_sticker;
    ArrayList<Section> sections;
    /**
     * Button that reopens the category panel; its image switches between stickers_pressed while
     * the panel is open and stickers_normal once a category's stickers are loaded.
     */
    private static ImageView stickers_categories;
    private TextView textTitle;
    /**
     * Registered in onStart and unregistered in onStop. When Wi-Fi reports enabled, loadAds
     * rebuilds both AdMob interstitials and the IronSource listener, and initAds requests another
     * IronSource interstitial.
     */
    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        public void onReceive(Context arg0, Intent intent) {
            // A missing extra yields WIFI_STATE_UNKNOWN, which matches no case, so only an
            // explicit enabled state triggers the reload.
            int wifiStateExtra = intent.getIntExtra(
                    WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_UNKNOWN);
            switch (wifiStateExtra) {
                case WifiManager.WIFI_STATE_ENABLED:
                    loadAds();
                    initAds();
                    break;
            }
        }
    };

    /**
     * Stores per-category flags keyed by application, section and category id: unlocked, seen,
     * updated, and per-item seen state for new items.
     */
    private DbHelper dbHelper;
    /**
     * Gets a copy of app on each section click before the switch below examines it.
     */
    private String application;
    /**
     * Rebuilt in startCategory's post step each time a section opens. The positions passed to the
     * category adapter callbacks index into this list, so it must match the adapter's data.
     */
    private ArrayList<Category> categories;
    /**
     * Row view from the last download click. The watch-ad button and the IronSource rewarded-close
     * callback get no row arguments of their own, so they pass this and positionGlobal to
     * downloadd.
     */
    private View viewGlobal;
    CategoryAdapter categoryAdapter;
    /**
     * Category position from the last download click, paired with viewGlobal.
     */
    private int positionGlobal;
    /**
     * Set by nextBtnClicked before any ad is shown. The IronSource interstitial close callback
     * reads it to choose goNext over startCategory. In this class it is only ever set to true.
     */
    boolean nextPressed = false;
    /**
     * True while the category panel was opened with the stickers_categories button. Loading a
     * category's stickers resets it to false, and onBackPressed branches on it first.
     */
    boolean clicked = false;
    private ArrayList<Sticker> stickers;

    /**
     * Folder name for the chosen application, set in onCreate's switch from
     * Global.getChosenApplication(). It is the second segment of every scripts and
     * downloaded_categories path built here.
     */
    String app = "";
    RewardedAd rewardedAd;
    boolean stickers_menu_click = true;
    /**
     * Index into sections of the last clicked section. startCategory reads it; it starts at 0, so
     * the call from onCreate opens the first visible section.
     */
    private int gPosition = 0;

    public ImageView getIv_new() {
        return iv_new;
    }

    public void setIv_new(ImageView iv_new) {
        this.iv_new = iv_new;
    }

    /**
     * Removes a category's downloaded images, called after the user confirms a delete and after
     * the category is marked locked. The path is built the same way downloadd writes it; for
     * example app "stickers_christmas", section 3 and name_check "hats" give
     * files/downloaded_categories/stickers_christmas/section_3/hats.
     */
    private void deleteDir(int position) {
        String root = getFilesDir().getAbsolutePath();
        String delete_path = root
                .concat("/")
                .concat("downloaded_categories")
                .concat("/")
                .concat(app)
                .concat("/")
                .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection())))
                .concat("/")
                .concat(categories.get(position).getNameCheck());

        File dir = new File(delete_path);
        // A missing path, or a plain file at that path, is left alone.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // Direct children are deleted first because File.delete does not remove a directory
            // that still has entries. Only one level is walked, which matches the flat folder that
            // downloadd fills.
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
            // The directory itself goes last, once its files are removed.
            dir.delete();
        }
    }

    /**
     * Gate in front of a category download. A subscriber goes straight to downloadd. Anyone else
     * gets an unlock dialog themed by skinColor, offering a watch-ad button and a premium button
     * that starts billing.
     */
    private void download(View view, int position, String skinColor) {
        if (CheckIfSubscribed.check(this)) {
            downloadd(view, position);
        } else {
            final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.unlock_category);
            RelativeLayout rel = dialog.findViewById(R.id.background_watch_ad);

            // Each known colour has its own background, and the "default:" label falls through
            // into the "default" case, so any unrecognised name also gets app_bg_3.
            switch (skinColor) {
                case "orange":
                    rel.setBackgroundResource(R.drawable.app_bg_3_6);
                    break;
                case "purple":
                    rel.setBackgroundResource(R.drawable.app_bg_3_9);
                    break;
                case "yellow":
                    rel.setBackgroundResource(R.drawable.app_bg_3_5);
                    break;
                case "red":
                    rel.setBackgroundResource(R.drawable.app_bg_3_7);
                    break;
                case "blue":
                    rel.setBackgroundResource(R.drawable.app_bg_3_2);
                    break;
                case "cyan":
                    rel.setBackgroundResource(R.drawable.app_bg_3_3);
                    break;
                case "pink":
                    rel.setBackgroundResource(R.drawable.app_bg_3_8);
                    break;
                case "black":
                    rel.setBackgroundResource(R.drawable.app_bg_3_10);
                    break;
                case "green":
                    rel.setBackgroundResource(R.drawable.app_bg_3_4);
                    break;
                default:
                case "default":
                    rel.setBackgroundResource(R.drawable.app_bg_3);
                    break;
            }

            ImageView watchAd = dialog.findViewById(R.id.watch_ad);

            // Calls downloadd with viewGlobal and positionGlobal. The download click listener
            // stores them just before it calls this method, so they match the row that was tapped.
            watchAd.setOnClickListener(v -> {
                downloadd(viewGlobal, positionGlobal);
                dialog.dismiss();
            });

            ImageView goPremium = dialog.findViewById(R.id.go_premium);

            // Only starts the billing flow; the dialog stays open behind it.
            goPremium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartBilling.start(StickerActivity.this);
                }
            });

            // The dim amount is set on the shown window's attributes, and FLAG_DIM_BEHIND turns
            // the dimming on.
            dialog.show();
            dialog.getWindow().getAttributes().dimAmount = 0.7f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * Fetches a category and everything it lists. The background step downloads the category JSON
     * into scripts/<app>/section_<id>/<name_check>.json, reads it back, then downloads each listed
     * item into the category's downloaded_categories folder. The post step unlocks the category in
     * dbHelper, swaps the row's buttons to show delete, returns the screen to editing mode, and
     * calls loadBackgroundAdapter, which relies on Global's chosen category set by the download
     * click listener.
     */
    private void downloadd(View view, int position) {
        // A one-element array, because a lambda may only capture effectively final locals; the
        // background lambda sets the flag and the post lambda reads it.
        final boolean[] parseFailed = {false};
        new Async.Builder(StickerActivity.this)
                .setOnPreExecuteListener(() -> {
                })
                .setOnDoInBackgroundListener(() -> {
                    //Download category json
                    DownloadFileInternal.download(StickerActivity.this,
                            categories.get(position).getLink(),
                            "scripts"
                                    .concat("/")
                                    .concat(app)
                                    .concat("/")
                                    .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))),
                            categories.get(position).getNameCheck(),
                            "json",
                            null
                    );

                    // Get category file
                    String category_json = ReadFromJsonInternal.asString(StickerActivity.this,
                            "scripts"
                                    .concat("/")
                                    .concat(app)
                                    .concat("/")
                                    .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))),
                            categories.get(position).getNameCheck());

                    //Download every item listed in the category file
                    try {
                        // The category file must be a JSON array of objects with "name_check" and
                        // "link"; a parse error jumps to the catch and sets parseFailed.
                        JSONArray jsonArray = new JSONArray(category_json);
                        for (int i = 0; i < jsonArray.length(); i++) {

                            // Splits name_check at its last dot into a base name and an extension;
                            // for example "santa.png" gives "santa" here and "png" below. Each
                            // name_check needs a dot, because with none lastIndexOf returns -1 and
                            // substring(0, -1) throws StringIndexOutOfBoundsException, which the
                            // JSONException handler does not catch.
                            String name = jsonArray.getJSONObject(i).getString("name_check")
                                    .substring(0, jsonArray.getJSONObject(i).getString("name_check")
                                            .lastIndexOf("."));

                            // The part after the last dot, passed to DownloadFileInternal as the
                            // file extension.
                            String name_extension = jsonArray.getJSONObject(i).getString("name_check")
                                    .substring(jsonArray.getJSONObject(i).getString("name_check")
                                            .lastIndexOf(".") + 1);

                            //Download category item
                            DownloadFileInternal.download(StickerActivity.this,
                                    jsonArray.getJSONObject(i).getString("link"),
                                    "downloaded_categories"
                                            .concat("/")
                                            .concat(app)
                                            .concat("/")
                                            .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection())))
                                            .concat("/")
                                            .concat(categories.get(position).getNameCheck()),
                                    name,
                                    name_extension,
                                    null
                            );
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Items already downloaded before the failure stay on disk; only the
                        // unlock and the UI switch in the post step are skipped.
                        parseFailed[0] = true;
                    }
                })
                .setOnPostExecuteListener(() -> {
                    // When the item list failed to parse, this post step stops here and the
                    // category is not recorded as unlocked. Note the
                    // argument order here is (category id, section, application), while writeSeen
                    // and writeUpdated below take (application, section, category id).
                    if (parseFailed[0]) {
                        return;
                    }
                    // Marks the category unlocked so the category click listener lets the user
                    // open it afterwards.
                    dbHelper.writeCategoryUnlocked(categories.get(position).getId(),
                            Global.getChosenSection(),
                            Global.getChosenApplication());
                    // These views come from the row captured when download was tapped. The info
                    // and download controls are hidden and the trash controls shown, which is the
                    // reverse of what the delete confirmation does.
                    ImageView info_image = view.findViewById(R.id.info);
                    TextView info_text = view.findViewById(R.id.info_text);
                    ImageView download_image = view.findViewById(R.id.download_btn);
                    TextView download_text = view.findViewById(R.id.download_text);
                    ImageView delete_image = view.findViewById(R.id.trash_btn);
                    TextView delete_text = view.findViewById(R.id.trash_text);
                    info_image.setVisibility(View.GONE);
                    info_text.setVisibility(View.GONE);
                    download_image.setVisibility(View.GONE);
                    download_text.setVisibility(View.GONE);
                    delete_image.setVisibility(View.VISIBLE);
                    delete_text.setVisibility(View.VISIBLE);
                    // Leaves the category panel and shows the editing footer, sticker menu and
                    // divider, the same end state loadBackgroundAdapter sets on the UI thread.
                    footer.setVisibility(View.VISIBLE);
                    menuDividerSticker.setVisibility(View.VISIBLE);
                    tempLinear.setVisibility(View.GONE);
                    templateView.setVisibility(View.GONE);
                    stickers_categories.setImageResource(R.drawable.stickers_normal);
                    // The category panel is closed again, so onBackPressed stops taking its
                    // clicked branch.
                    clicked = false;
                    stickers_menu.setVisibility(View.VISIBLE);
                    stickers_menu_btn.setBackgroundResource(R.drawable.stickers_menu_pressed);
                    // Title and labels depend on the application number: 15 and 19 only change the
                    // title, 21 also relabels the categories button and the sticker menu for
                    // tattoos.
                    if (Global.getChosenApplication() == 15) {
                        textTitle.setText(getString(R.string.select_sticker_picture));
                        Log.d("StickerActivityState", "Uslov 1");
                    } else if (Global.getChosenApplication() == 19) {
                        textTitle.setText(getString(R.string.select_face_sticker_picture));
                        Log.d("StickerActivityState", "Uslov 2");
                    } else if (Global.getChosenApplication() == 21) {
                        textTitle.setText(getString(R.string.select_tattoos_picture));
                        stickers_categories.setBackgroundResource(R.drawable.tattoos_add_selector);
                        stickers_cat_text.setText(R.string.tattoos);
                        stickers_menu_text.setText(R.string.tattoos_menu);
                        Log.d("StickerActivityState", "Uslov 3");
                    }
                    btn_save.setImageResource(R.drawable.next_selector);
                    btn_save.setVisibility(View.VISIBLE);
                    btn_cancel.setVisibility(View.VISIBLE);
                    TextView btnMoText = findViewById(R.id.btn_more_text);
                    btnMoText.setVisibility(View.VISIBLE);
                    TextView save_text = findViewById(R.id.save_text);
                    save_text.setVisibility(View.VISIBLE);
                    // Redraws the category rows so they reflect the unlock just written.
                    categoryAdapter.notifyDataSetChanged();
                    // A fresh download counts as seen and updated, so a later category click does
                    // not repeat the new-item download in startCategory's listener.
                    dbHelper.writeSeen(Global.getChosenApplication(),
                            Global.getChosenSection(),
                            categories.get(position).getId());
                    dbHelper.writeUpdated(Global.getChosenApplication(),
                            Global.getChosenSection(),
                            categories.get(position).getId());
                    // Builds the sticker strip for Global's chosen category from the files just
                    // downloaded.
                    loadBackgroundAdapter();
                }).build().start();
    }

    /**
     * Builds the horizontal sticker strip for the current category. It looks up the chosen
     * category id in the section's categories file to get its name_check, reads that category's
     * item file, and turns each entry into a Sticker. Tapping an item loads its downloaded image
     * into pStickerView. It ends by switching the screen to editing mode on the UI thread.
     */
    private void loadBackgroundAdapter() {

        String section_json = ReadFromJsonInternal.asString(StickerActivity.this,
                "scripts"
                        .concat("/")
                        .concat(app)
                        .concat("/")
                        .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))),
                "categories");

        // Stays empty when no entry matches Global.getChosenCategory() or the file fails to parse.
        String category_name = "";
        try {
            JSONArray jsonArray = new JSONArray(section_json);

            for (int j = 0; j < jsonArray.length(); j++) {
                // Stops at the first entry whose "id" equals the chosen category.
                if (Global.getChosenCategory() == jsonArray.getJSONObject(j).getInt("id")) {
                    category_name = jsonArray.getJSONObject(j).getString("name_check");
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The category's item list is stored under its name_check, as written by downloadd and by
        // the update path in startCategory.
        String category_json = ReadFromJsonInternal.asString(StickerActivity.this,
                "scripts"
                        .concat("/")
                        .concat(app)
                        .concat("/")
                        .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))),
                category_name);

        // This local list shadows the stickers field; the item click lambda below uses this local,
        // so it matches what the adapter shows.
        ArrayList<Sticker> stickers = new ArrayList<>();
        try {
            JSONArray jsonArray2 = new JSONArray(category_json);
            for (int k = 0; k < jsonArray2.length(); k++) {
                stickers.add(new Sticker(
                        jsonArray2.getJSONObject(k).getInt("id"),
                        jsonArray2.getJSONObject(k).getString("name"),
                        jsonArray2.getJSONObject(k).getString("link"),
                        jsonArray2.getJSONObject(k).getString("name_check"),
                        jsonArray2.getJSONObject(k).getString("layout_mode"),
                        jsonArray2.getJSONObject(k).getString("preview")
                ));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Horizontal so the sticker items scroll sideways in the footer strip.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView list = findViewById(R.id.stickersList);
        // The adapter receives the picture view, the sticker layer and the category name together
        // with the items.
        StickersAdapter adapter = new StickersAdapter(stickers, context, iv_new, pStickerView, category_name);
        adapter.setOnItemClickListener((view, position) -> {
            // An item that dbHelper still reports as new is marked seen on its first tap; later
            // taps skip the write.
            if (dbHelper.checkNewItem(Global.getChosenApplication(),
                    Global.getChosenSection(),
                    Global.getChosenCategory(),
                    stickers.get(position).getId()))
                dbHelper.writeSeenItem(Global.getChosenApplication(),
                        Global.getChosenSection(),
                        Global.getChosenCategory(),
                        stickers.get(position).getId());

            // Redraws the strip after the seen state may have changed.
            adapter.notifyDataSetChanged();

            // The image is read from the same downloaded_categories folder that downloadd writes,
            // with the category folder taken from StickersAdapter.getCat() and the file from the
            // item's name_check, extension included; for example section_3/hats/santa.png.
            String root = context.getFilesDir().getAbsolutePath();
            String real_path = root.concat("/")
                    .concat("downloaded_categories")
                    .concat("/")
                    .concat(app)
                    .concat("/")
                    .concat("section".concat("_")
                            .concat(String.valueOf(Global.getChosenSection())))
                    .concat("/")
                    .concat(StickersAdapter.getCat())
                    .concat("/")
                    .concat(stickers.get(position).getNameCheck());
            // Each tap overwrites stickerTarget, so the field holds only the latest tap's target.
            Picasso.get()
                    .load(new File(real_path))
                    .placeholder(R.drawable.app_loading)
                    .into(stickerTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // The decoded bitmap is handed to the sticker layer as a new sticker.
                            pStickerView.loadImages(context, bitmap);
                        }

                        // A failed load adds nothing; the tap has no further effect.
                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });
        });

        // runOnUiThread runs the block at once when the caller is on the main thread and posts it
        // otherwise, so the view changes below are done on the main thread whichever path called
        // this method.
        StickerActivity.this.runOnUiThread(() -> {
            list.setAdapter(adapter);
            list.setLayoutManager(linearLayoutManager);



            // Clears the pressed look of the categories button and ends the clicked state, as
            // downloadd's post step does.
            stickers_categories.setImageResource(R.drawable.stickers_normal);
            clicked = false;
            if (Global.getChosenApplication() == 15) {
                textTitle.setText(getString(R.string.select_sticker_picture));
                Log.d("StickerActivityState", "Uslov 3");
            } else if (Global.getChosenApplication() == 19) {
                textTitle.setText(getString(R.string.select_face_sticker_picture));
                Log.d("StickerActivityState", "Uslov 4");
            } else if (Global.getChosenApplication() == 21) {
                textTitle.setText(getString(R.string.select_tattoos_picture));
                stickers_categories.setBackgroundResource(R.drawable.tattoos_add_selector);
                stickers_cat_text.setText(R.string.tattoos);
                stickers_menu_text.setText(R.string.tattoos_menu);

                Log.d("StickerActivityState", "Uslov 5");
            }
            // Shows Next and the cancel button with their labels; the cancel button becomes an
            // Exit button below.
            btn_save.setVisibility(View.VISIBLE);
            btn_save.setImageResource(R.drawable.next_selector);
            btn_cancel.setVisibility(View.VISIBLE);
            TextView btnMoText = findViewById(R.id.btn_more_text);
            btnMoText.setVisibility(View.VISIBLE);
            TextView save_text = findViewById(R.id.save_text);
            save_text.setVisibility(View.VISIBLE);
            tempLinear.setVisibility(View.GONE);
            templateView.setVisibility(View.GONE);
            footer.setVisibility(View.VISIBLE);
            menuDividerSticker.setVisibility(View.VISIBLE);
            stickers_menu.setVisibility(View.VISIBLE);
            // Ensures the sticker menu toggle is enabled now that a category is loaded.
            stickers_menu_btn.setEnabled(true);
            stickers_menu_btn.setBackgroundResource(R.drawable.stickers_menu_pressed);
            // From here the cancel button shows the exit icon and label, so pressing it opens the
            // exit dialog rather than going back to sections.
            btn_cancel.setImageResource(R.drawable.exit_selector);
            btnMoText.setText(R.string.exit);
        });

    }


    /**
     * Sets up the whole screen: picks app from the chosen application, loads ads, binds views,
     * reads the sections file, wires every control, then opens the first section with
     * startCategory and shows the chosen picture. Ends with a blocking dialog that returns to
     * ChooseActivity when no section is visible.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature and fullscreen flags are applied before setContentView, since
        // window features must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        // Created before the first startCategory call, whose category listeners query it.
        dbHelper = new DbHelper(this);

        // Only these application numbers set app; any other leaves it at its initial value.
        switch (Global.getChosenApplication()) {
            case 12:
                app = "frames_christmas";
                break;
            case 13:
                app = "borders_christmas";
                break;
            case 14:
                app = "montages_christmas";
                break;
            case 15:
                app = "stickers_christmas";
                break;
            case 16:
                app = "backgrounds_christmas";
                break;
            case 21:
                app = "tattoos_christmas";
                break;
            case 19:
                app = "face_stickers_christmas";
                break;
        }


        mainActivity = findViewById(R.id.activitylayout);
        // NOT_TOUCHABLE is set once the layout has been laid out, and the delayed call clears it
        // 1200 ms after onCreate, so the window ignores touches for roughly the first second.
        mainActivity.post(() -> getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        ));
        new Handler().postDelayed(() -> getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE), 1200);

        mainCategory = findViewById(R.id.main_category);
        mainSection = findViewById(R.id.main_section);
        // The sections panel is current at first; onCreate later switches to the category panel
        // after calling startCategory.
        tempLinear = mainSection;
        tempLinear.setVisibility(View.VISIBLE);

        this.context = this;
        this.activity = this;
        // Requires the application class to be Global, otherwise this cast throws
        // ClassCastException.
        this.m_global = ((Global) getApplicationContext());
        menuDividerSticker = findViewById(R.id.menuDividerSticker);
        stickers_menu = findViewById(R.id.stickers_menu);
        btn_stickers_menu = findViewById(R.id.stickers_menu_btn);


        // Binds the same R.id.stickers_menu_btn view as btn_stickers_menu above; the click
        // listener is attached through this field.
        stickers_menu_btn = findViewById(R.id.stickers_menu_btn);
        stickers_menu_btn.setBackgroundResource(R.drawable.stickers_menu_pressed);
        stickers_cat_text = findViewById(R.id.stickers_cat_text);
        stickers_menu_text = findViewById(R.id.stickers_menu_text);
        seekBar_stickers = findViewById(R.id.seekBar_stickers);
        seekBar_text = findViewById(R.id.seekBar_text);
        seekBar_value = findViewById(R.id.seekBar_value);
        stickers_rotate = findViewById(R.id.stickers_rotate);
        orientation = findViewById(R.id.orientation);
        left_rotation = findViewById(R.id.left_rotation);
        right_rotation = findViewById(R.id.right_rotation);
        flip_horizontal = findViewById(R.id.flip_horizontal);
        // The flip controls and their labels are hidden on this screen.
        flip_horizontal.setVisibility(View.GONE);
        TextView horizontal_text = findViewById(R.id.horizontal_text);
        horizontal_text.setVisibility(View.GONE);
        flip_vertical = findViewById(R.id.flip_vertical);
        flip_vertical.setVisibility(View.GONE);
        TextView vertical_text = findViewById(R.id.vertical_text);
        vertical_text.setVisibility(View.GONE);
        // loadAds picks its ad unit ids from the application number, and only 15, 19 and 21 set
        // one; any other number leaves the resource id at 0, and getString(0) throws
        // Resources.NotFoundException.
        loadAds();
        setListeners();
        nativeAds();

        // Read before setSkin and before the dialogs that theme themselves from it.
        gSkinColor = getSharedPreferences("skin", MODE_PRIVATE).getString("color", "default");
        background = findViewById(R.id.editor);

        footer = findViewById(R.id.main_horizontal_list_cluster);
        constraintLayout = findViewById(R.id.header_option);
        stickers_categories = findViewById(R.id.stickers_categories);
        templateView = findViewById(R.id.native_main_bottom);
        // The first init call covers IronSource's default ad units; the second registers the
        // rewarded video unit with the same app key.
        IronSource.init(this, getResources()
                .getString(R.string.IronSource_app_key));
        IronSource.init(this, getResources()
                .getString(R.string.IronSource_app_key), IronSource.AD_UNIT.REWARDED_VIDEO);
        // The title font comes from the app's assets.
        textTitle = findViewById(R.id.title);
        Typeface myfont1 = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(myfont1);
        // Title for browsing categories, chosen by application number; number 21 also relabels the
        // categories button and the sticker menu for tattoos.
        if (Global.getChosenApplication() == 15) {
            textTitle.setText(getString(R.string.select_sticker_activity));
            Log.d("StickerActivityState", "Uslov 5");
        } else if (Global.getChosenApplication() == 19) {
            textTitle.setText(getString(R.string.select_face_sticker_activity));
            Log.d("StickerActivityState", "Uslov 6");
        } else if (Global.getChosenApplication() == 21) {
            textTitle.setText(getString(R.string.select_tattoos_activity));
            stickers_categories.setBackgroundResource(R.drawable.tattoos_add_selector);
            stickers_cat_text.setText(R.string.tattoos);
            stickers_menu_text.setText(R.string.tattoos_menu);
            Log.d("StickerActivityState", "Uslov 7");
        }

        // These labels and controls stay hidden until a category is loaded, when
        // loadBackgroundAdapter shows the cancel and save labels.
        ImageView more_new = findViewById(R.id.more_new);
        more_new.setVisibility(View.GONE);
        TextView more_new_Text = findViewById(R.id.more_new_text);
        more_new_Text.setVisibility(View.GONE);
        TextView btnMoText = findViewById(R.id.btn_more_text);
        btnMoText.setVisibility(View.GONE);
        TextView save_text = findViewById(R.id.save_text);
        save_text.setVisibility(View.GONE);
        stickers = new ArrayList<>();

        // Sections are read from scripts/<app>/sections.
        String sections_json = ReadFromJsonInternal.asString(StickerActivity.this,
                "scripts"
                        .concat("/")
                        .concat(app),
                "sections");

        // Only entries whose "show" is true enter the list, in file order, so positions in the
        // section adapter match indices here.
        sections = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(sections_json);
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.getJSONObject(i).getBoolean("show")) {
                    sections.add(new Section(
                            jsonArray.getJSONObject(i).getInt("id"),
                            jsonArray.getJSONObject(i).getString("name"),
                            jsonArray.getJSONObject(i).getString("name_check"),
                            jsonArray.getJSONObject(i).getInt("number"),
                            jsonArray.getJSONObject(i).getString("link"),
                            jsonArray.getJSONObject(i).getString("icon_img"),
                            jsonArray.getJSONObject(i).getString("package_link")
                    ));
                }
            }
        } catch (JSONException e) {
            // On a parse error, sections already added before the failing entry stay in the list.
            e.printStackTrace();
        }


        RecyclerView recyclerView = findViewById(R.id.sections_stickers);

        // Vertical list of sections with a divider between rows; the divider drawable is set on
        // the same decoration object after it is added.
        SectionAdapter adapter_section = new SectionAdapter(sections, this);
        recyclerView.setAdapter(adapter_section);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        itemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        // gPosition is stored first, because startCategory reads it, including when it is called
        // from an ad close callback.
        adapter_section.setOnSectionClickListeners((view, position) -> {
            gPosition = position;
            // A section id of -1 opens Utils.openRateAd with the section's package link and never
            // opens categories.
            if (sections.get(position).getSectionId() == -1) {

                Utils.openRateAd(context, sections.get(position).getPackageLink());
            } else {

                // For "stickers_christmas", "face_stickers_christmas" and "tattoos_christmas" the
                // switch assigns app the value it already holds, and any other value matches no
                // case, so app is unchanged after this step.
                application = app;
                switch (application) {
                    case "stickers_christmas":
                        app = "stickers_christmas";
                        break;
                    case "face_stickers_christmas":
                        app = "face_stickers_christmas";
                        break;
                    case "tattoos_christmas":
                        app = "tattoos_christmas";
                        break;


                }
                // Every fifth section click shows an interstitial before opening the section
                int i = PreferencesHelper.read(getApplicationContext(), app, "int", "click", 1);
                // On this branch showAds opens the section itself, either at once or from an ad
                // close callback.
                if (i == 5) {
                    showAds();
                    PreferencesHelper.write(getApplicationContext(), app, "int", "click", 1);
                } else {
                    startCategory();
                    PreferencesHelper.write(getApplicationContext(), app, "int", "click", i + 1);
                }
            }
        });



        // Hidden until a category is loaded. In category mode the same button shows the
        // info_blanco icon, but its listener stays the same, so a tap still captures the picture
        // and moves on.
        btn_save = findViewById(R.id.btn_save);
        btn_save.setVisibility(View.GONE);
        btn_save.setImageResource(R.drawable.next_selector);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runs before the capture, so the snapshot is taken after the sticker view's
                // selection state has been cleared.
                pStickerView.deseletAllImages();
                // Draws relativeWrap at its current width and height into a new bitmap, which
                // holds the picture with its stickers.
                Bitmap savedBitmap = Utils.loadBitmapFromView(relativeWrap, relativeWrap.getWidth(), relativeWrap.getHeight());
                // The bitmap is appended to MySingleton.bitmapPhoto, so other screens can find it
                // in the shared list.
                MySingleton.bitmapPhoto.add(savedBitmap);
                m_global.setSelectedPicture(savedBitmap);
                String temporaryImagePath = Utils.saveTempBitmap(savedBitmap, StickerActivity.this);
                m_global.setIsSelectedPictureEdited(false);
                m_global.setSelectedPicturePath("file://" + temporaryImagePath);
                m_global.setSelectedPicture(savedBitmap);
                // nextBtnClicked decides whether an interstitial shows before leaving for
                // ChooseActivity.
                nextBtnClicked();

            }
        });
        // In category mode this button steps back to the sections panel; otherwise it is the Exit
        // button and opens a confirmation dialog.
        btn_cancel = findViewById(R.id.btn_more);
        btn_cancel.setVisibility(View.GONE);
        btn_cancel.setImageResource(R.drawable.exit_selector);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back to sections only while the category panel is the current, visible one; the
                // button and its label are hidden again because the sections panel has no back
                // step.
                if (tempLinear.equals(mainCategory) && tempLinear.getVisibility() == View.VISIBLE) {
                    tempLinear.setVisibility(View.GONE);
                    tempLinear = mainSection;
                    tempLinear.setVisibility(View.VISIBLE);
                    TextView btnMoText = findViewById(R.id.btn_more_text);
                    btnMoText.setVisibility(View.INVISIBLE);
                    btn_cancel.setVisibility(View.INVISIBLE);
                } else {
                    // The exit confirmation; only "yes" navigates.
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.exit_dialog);

                    TextView no = dialog.findViewById(R.id.no);
                    TextView yes = dialog.findViewById(R.id.yes);

                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Return target depends on where the sticker flow started; for any
                            // other value of Global.getStickersFrom() the dialog just closes.
                            switch (Global.getStickersFrom()) {
                                case CHOOSE_ACTIVITY:
                                    Intent intent0 = new Intent(StickerActivity.this, ChooseActivity.class);
                                    startActivity(intent0);
                                    finish();
                                    break;
                                case START:
                                    Intent intent = new Intent(StickerActivity.this, StartActivity.class);
                                    startActivity(intent);
                                    finish();
                                    break;
                            }

                        }
                    });

                    // The dialog dims the screen behind it, as every dialog in this class does.
                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        });

        // Toggles the sticker menu; whichever state it lands in, the rotate and opacity panels are
        // closed and their buttons reset.
        stickers_menu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (stickers_menu.getVisibility() == View.VISIBLE) {
                    stickers_menu.setVisibility(View.GONE);
                    stickers_menu_btn.setBackgroundResource(R.drawable.stickers_menu_normal);
                } else {
                    stickers_menu.setVisibility(View.VISIBLE);
                    stickers_menu_btn.setBackgroundResource(R.drawable.stickers_menu_pressed);
                }
                // stickers_opacity is assigned later in onCreate, which is fine because this code
                // runs only on a click after onCreate has returned.
                orientation.setVisibility(View.GONE);
                stickers_rotate.setBackgroundResource(R.drawable.photo_rotate_normal);
                seekBar_stickers.setVisibility(View.GONE);
                stickers_opacity.setBackgroundResource(R.drawable.photo_opacity_normal);
            }
        });


        // iv_new is the picture view. It is bound here, after the Next listener refers to
        // relativeWrap but before any click can happen.
        iv_new = findViewById(R.id.iv_1);
        title = findViewById(R.id.header);
        previewLayout = findViewById(R.id.img_preview);

        btn_remove_sticker = findViewById(R.id.stickers_horizontal_list_cluster_remove_image);
        wrap = findViewById(R.id.wrap);
        relativeWrap = findViewById(R.id.relativeWrap);

        // Toggles the rotation panel and closes the opacity slider and the sticker menu.
        stickers_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (orientation.getVisibility() == View.VISIBLE) {
                    orientation.setVisibility(View.GONE);
                    stickers_rotate.setBackgroundResource(R.drawable.photo_rotate_normal);
                } else {
                    orientation.setVisibility(View.VISIBLE);
                    stickers_rotate.setBackgroundResource(R.drawable.photo_rotate_pressed);
                }
                // The opacity panel is hidden here, but the opacity button keeps its current
                // background.
                seekBar_stickers.setVisibility(View.GONE);
                stickers_menu_click = false;
                stickers_menu.setVisibility(View.GONE);
                stickers_menu_btn.setBackgroundResource(R.drawable.stickers_menu_normal);
            }
        });

        left_rotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds 90 degrees to wrap's current angle; for example 0 becomes 90, then
                // 180.
                int angle = wrap.getAngle() + 90;
                wrap.setAngle(angle);
            }
        });


        right_rotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap takes 90 degrees off; for example 0 becomes -90.
                int angle = wrap.getAngle() - 90;
                wrap.setAngle(angle);
            }
        });

        // startCategory runs its button changes at once on this main thread through runOnUiThread,
        // so it must stay after btn_save and btn_cancel are bound above. With gPosition at 0 it
        // opens the first visible section.
        startCategory();
        // The category panel is shown at once; startCategory's post step sets the same panel again
        // once the download finishes.
        tempLinear.setVisibility(View.GONE);
        tempLinear = mainCategory;
        tempLinear.setVisibility(View.VISIBLE);

        // Toggles the opacity slider and closes the sticker menu and the rotation panel.
        stickers_opacity = findViewById(R.id.stickers_opacity);
        stickers_opacity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the slider also sets its label to the opacity text.
                if (seekBar_stickers.getVisibility() == View.VISIBLE) {
                    seekBar_stickers.setVisibility(View.GONE);
                    stickers_opacity.setBackgroundResource(R.drawable.photo_opacity_normal);
                } else {
                    seekBar_stickers.setVisibility(View.VISIBLE);
                    seekBar_text.setText(R.string.text_editor_opacity);
                    stickers_opacity.setBackgroundResource(R.drawable.photo_opacity_pressed);
                }
                stickers_menu_click = false;
                stickers_menu.setVisibility(View.GONE);
                stickers_menu_btn.setBackgroundResource(R.drawable.stickers_menu_normal);
                stickers_rotate.setBackgroundResource(R.drawable.photo_rotate_normal);
                orientation.setVisibility(View.GONE);
            }

        });
        // The slider runs from 0 to 255 and starts at 255. The listener is attached after
        // setProgress, so this first value does not fire it, and seekBar_value stays empty until
        // the user moves the slider.
        seekBar = findViewById(R.id.seekBar);
        seekBar.setMax(255);
        seekBar.setProgress(255);
        // Each progress change, from the user or from code, updates the label and the shared
        // value.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows the raw progress, 0 to 255, beside the slider.
                seekBar_value.setText(String.valueOf(progress));
                Values.seekBarValue = progress;

                // The progress leaves this listener only through the static Values.seekBarValue
                // written just above, and then the sticker view's flipSelectedImage is called.
                pStickerView.flipSelectedImage();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        scroll = findViewById(R.id.sticker_tollbar);

        // Reopens the category panel over the editor: restores the browsing title, hides the
        // editing footer, sticker menu, rotation and opacity panels, shows the native ad, and
        // turns the save button into the info icon and the cancel button into a hidden back
        // button.
        stickers_categories.setOnClickListener((View v) -> {

            if (Global.getChosenApplication() == 15) {
                textTitle.setText(getString(R.string.select_sticker_activity));
                Log.d("StickerActivityState", "Uslov 7");
            } else if (Global.getChosenApplication() == 19) {
                textTitle.setText(getString(R.string.select_face_sticker_activity));
                Log.d("StickerActivityState", "Uslov 8");
            } else if (Global.getChosenApplication() == 21) {
                textTitle.setText(getString(R.string.select_tattoos_activity));
                stickers_categories.setBackgroundResource(R.drawable.tattoos_add_selector);
                stickers_cat_text.setText(R.string.tattoos);
                stickers_menu_text.setText(R.string.tattoos_menu);
                Log.d("StickerActivityState", "Uslov 9");
            }
            // tempLinear is shown as it stands, which after onCreate is mainCategory unless the
            // cancel button switched back to sections.
            tempLinear.setVisibility(View.VISIBLE);
            templateView.setVisibility(View.VISIBLE);
            menuDividerSticker.setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
            orientation.setVisibility(View.GONE);
            stickers_rotate.setBackgroundResource(R.drawable.photo_rotate_normal);
            seekBar_stickers.setVisibility(View.GONE);
            stickers_opacity.setBackgroundResource(R.drawable.photo_opacity_normal);
            stickers_categories.setImageResource(R.drawable.stickers_pressed);
            stickers_menu.setVisibility(View.GONE);
            stickers_menu_btn.setBackgroundResource(R.drawable.stickers_menu_normal);
            btn_save.setVisibility(View.VISIBLE);
            btn_save.setImageResource(R.mipmap.info_blanco);
            save_text.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.INVISIBLE);
            btn_cancel.setImageResource(R.drawable.back_selector);
            btnMoText.setVisibility(View.INVISIBLE);
            btnMoText.setText(R.string.sections);


            // Tells onBackPressed that the category panel was reopened from the editor.
            clicked = true;
        });


        // Calls unloadImages on the sticker layer.
        btn_remove_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pStickerView.unloadImages();
            }
        });


        // Bound here, after the listeners above that use it; loadBackgroundAdapter passes it to
        // each StickersAdapter it builds.
        pStickerView = findViewById(R.id.photoSorterStickerView);
        // Three picture sources, checked in order: the edited picture's path when Global marks it
        // as edited, then the shared bitmap at MySingleton.tempIndex when a submenu was chosen,
        // otherwise the selected picture's path. The two path cases load through Aldusso with a
        // loading placeholder.
        if (m_global.getIsSelectedPictureEdited()) {
            Aldusso.with(context)
                    .from(m_global.getEditedPicturePath())
                    .placeholder(R.drawable.app_loading)
                    .into(iv_new);
            Log.d("ChooseActivityLifecycle", "Uslov 1 sticker activity");
        } else {
            // Needs MySingleton.tempIndex to be a valid index into bitmapPhoto, otherwise get
            // throws IndexOutOfBoundsException.
            if (MySingleton.isSubMenuChoosen) {
                Log.d("ChooseActivityLifecycle", "Submenu choosen");
                iv_new.setImageBitmap(MySingleton.bitmapPhoto.get(MySingleton.tempIndex));
            } else {
                Aldusso.with(context)
                        .from(m_global.getSelectedPicturePath())
                        .placeholder(R.drawable.app_loading)
                        .into(iv_new);
                Log.d("ChooseActivityLifecycle", "Gallery choosen");
            }
        }


        // At this point tempLinear is mainCategory, so both panel-background calls inside setSkin
        // land on the same panel.
        setSkin(gSkinColor);

        // With no visible sections there is nothing to browse, so the user can only go back to
        // ChooseActivity.
        if (sections.size() <= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.no_access));
            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(StickerActivity.this, ChooseActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            // Not cancelable, so back or an outside tap cannot skip the only exit this dialog
            // offers.
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    /**
     * Leaves for ChooseActivity, showing an interstitial first when the user is not subscribed.
     * The order is: subscriber goes straight on; a loaded AdMob interstitial is shown and its
     * close calls goNext; a ready IronSource interstitial is shown and its close calls goNext;
     * otherwise go on at once.
     */
    private void nextBtnClicked() {
        // Set before any ad is shown, because the IronSource close callback reads it to choose
        // goNext.
        nextPressed = true;
        if (CheckIfSubscribed.check(this)) {
            goNext();
        } else if (interstitialAdsNext.isLoaded()) {
            interstitialAdsNext.show();
        } else if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        } else {
            // No ad is ready, so the user is not kept waiting.
            goNext();
        }

    }

    /**
     * Starts ChooseActivity, clears the submenu flag so the next editor reads its picture from a
     * path again, and finishes this screen.
     */
    private void goNext() {
        Intent intent = new Intent(StickerActivity.this, ChooseActivity.class);
        startActivity(intent);
        // Reset after the new activity is started but before finish.
        MySingleton.isSubMenuChoosen = false;
        finish();
    }

    private void startCategory() {
        // Without sections there is nothing to open; onCreate shows the no-access dialog
        if (gPosition >= sections.size()) {
            return;
        }
        // Global's chosen section is set before any work starts; the post step and every category
        // listener read it back when building paths and dbHelper keys.
        Global.setChosenSection(sections.get(gPosition).getSectionId());
        // The whole body, including the Async start, runs on the main thread. The cancel button
        // becomes a hidden back button, and the save button shows the info icon while categories
        // are browsed.
        StickerActivity.this.runOnUiThread(() -> {
            btn_cancel.setVisibility(View.INVISIBLE);
            btn_cancel.setImageResource(R.drawable.back_selector);
            btn_save.setVisibility(View.VISIBLE);
            btn_save.setImageResource(R.mipmap.info_blanco);
            TextView btnMoText = findViewById(R.id.btn_more_text);
            btnMoText.setVisibility(View.INVISIBLE);
            btnMoText.setText(R.string.sections);

            // The background step downloads the section's categories file into
            // scripts/<app>/section_<id>/categories.json. It reads gPosition again when it runs,
            // so it uses the field's value at that time, not at the call.
            new Async.Builder(StickerActivity.this)
                    .setOnPreExecuteListener(() -> {
                        //Do nothing
                    })
                    .setOnDoInBackgroundListener(() -> {
                        //Download category file
                        DownloadFileInternal.download(StickerActivity.this,
                                sections.get(gPosition).getLink(),
                                "scripts"
                                        .concat("/")
                                        .concat(app)
                                        .concat("/")
                                        .concat("section".concat("_").concat(String.valueOf(sections.get(gPosition).getSectionId()))),
                                "categories",
                                "json",
                                null
                        );
                    })
                    .setOnPostExecuteListener(() -> {
                        // The post step switches to the category panel, parses the categories
                        // file, builds the adapter with its four listeners, and attaches it.
                        tempLinear.setVisibility(View.GONE);
                        tempLinear = mainCategory;
                        tempLinear.setVisibility(View.VISIBLE);

                        // Get data from json
                        String sections_json = ReadFromJsonInternal.asString(StickerActivity.this,
                                "scripts"
                                        .concat("/")
                                        .concat(app)
                                        .concat("/")
                                        .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))),
                                "categories");

                        // A new list on each section open; the adapter built below is the one that
                        // holds it.
                        categories = new ArrayList<>();
                        try {
                            JSONArray jsonArray = new JSONArray(sections_json);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Only categories with "show" true are kept, in file order, so the
                                // adapter positions match this list.
                                if (jsonArray.getJSONObject(i).getBoolean("show")) {
                                    categories.add(new Category(
                                            jsonArray.getJSONObject(i).getInt("id"),
                                            jsonArray.getJSONObject(i).getString("name"),
                                            jsonArray.getJSONObject(i).getInt("number"),
                                            jsonArray.getJSONObject(i).getString("layout_mode"),
                                            jsonArray.getJSONObject(i).getString("icon_img"),
                                            jsonArray.getJSONObject(i).getString("info_img"),
                                            jsonArray.getJSONObject(i).getString("name_check"),
                                            jsonArray.getJSONObject(i).getString("link")
                                    ));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LinearLayoutManager linearLayoutManager
                                = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

                        // The adapter gets dbHelper so the rows can show each category's stored
                        // state.
                        categoryAdapter
                                = new CategoryAdapter(categories, this, dbHelper);
                        // Category tap. An unlocked category becomes Global's chosen category and
                        // its stickers are shown. When dbHelper reports it updated, the new items
                        // are downloaded first; a locked category only shows a must-download
                        // toast.
                        categoryAdapter.setOnItemClickListener((view, position) -> {
                            // Note the argument order (category id, section, application), the
                            // same as writeCategoryUnlocked and writeCategoryLocked.
                            if (dbHelper.checkIfCatUnlocked(categories.get(position).getId(),
                                    Global.getChosenSection(),
                                    Global.getChosenApplication())) {
                                // Set before either branch, because loadBackgroundAdapter looks up
                                // this id in the categories file.
                                Global.setChosenCategory(categories.get(position).getId());

                                // When checkUpdated is true, the links of the new items are
                                // collected and downloaded; afterwards writeUpdated is called with
                                // the same key.
                                if (dbHelper.checkUpdated(Global.getChosenApplication(),
                                        Global.getChosenSection(),
                                        categories.get(position).getId())) {
                                    // The cursor is read to the end and closed before the
                                    // background task starts, so the task only sees the copied
                                    // links.
                                    Cursor c = dbHelper.getNewItems(Global.getChosenApplication(),
                                            Global.getChosenSection(),
                                            categories.get(position).getId());

                                    List<String> link = new ArrayList<>();
                                    while (c.moveToNext()) {
                                        link.add(c.getString(c.getColumnIndex("link")));
                                    }
                                    // Closed right after the loop, on the main thread that opened
                                    // it.
                                    c.close();

                                    // The background step downloads the category's item file
                                    // again, then each new item. The post step redraws the rows,
                                    // records the update and shows the stickers.
                                    new Async.Builder(StickerActivity.this)
                                            .setOnPreExecuteListener(() -> {
                                                // Do nothing
                                            })
                                            .setOnDoInBackgroundListener(() -> {
                                                //Download category json again
                                                String section_json = ReadFromJsonInternal.asString(StickerActivity.this,
                                                        "scripts"
                                                                .concat("/")
                                                                .concat(app)
                                                                .concat("/")
                                                                .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))),
                                                        "categories");
                                                try {
                                                    // The item file is downloaded again only when this
                                                    // category's id is still present in the stored
                                                    // categories file.
                                                    JSONArray jsonArray = new JSONArray(section_json);
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        // The first matching id wins; the break stops the
                                                        // scan after one download.
                                                        if (jsonArray.getJSONObject(i).getInt("id") == categories.get(position).getId()) {
                                                            DownloadFileInternal.download(StickerActivity.this,
                                                                    categories.get(position).getLink(),
                                                                    "scripts"
                                                                            .concat("/")
                                                                            .concat(app)
                                                                            .concat("/")
                                                                            .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection()))),
                                                                    categories.get(position).getNameCheck(),
                                                                    "json",
                                                                    null
                                                            );
                                                            break;
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                //Download new items
                                                for (String l : link) {
                                                    // The file name is the link's last path segment
                                                    // without its extension, and every new item is saved
                                                    // as png. For example a link ending in
                                                    // "/items/star.png" gives "star". A link with no dot
                                                    // makes substring throw, because lastIndexOf returns
                                                    // -1 for the end index.
                                                    String name = l.substring(l.lastIndexOf("/") + 1, l.lastIndexOf("."));
                                                    DownloadFileInternal.download(StickerActivity.this,
                                                            l,
                                                            "downloaded_categories"
                                                                    .concat("/")
                                                                    .concat(app)
                                                                    .concat("/")
                                                                    .concat("section".concat("_").concat(String.valueOf(Global.getChosenSection())))
                                                                    .concat("/")
                                                                    .concat(categories.get(position).getNameCheck()),
                                                            name,
                                                            "png",
                                                            null
                                                    );
                                                }

                                            }).setOnPostExecuteListener(() -> {
                                        // After the downloads: redraw the rows, record the update,
                                        // then show the stickers.
                                        categoryAdapter.notifyDataSetChanged();
                                        dbHelper.writeUpdated(Global.getChosenApplication(),
                                                Global.getChosenSection(),
                                                categories.get(position).getId());
                                        loadBackgroundAdapter();

                                    }).build().start();

                                } else {
                                    // Nothing new to fetch, so the stickers are shown from the
                                    // files already on disk.
                                    loadBackgroundAdapter();
                                }

                            } else {
                                // A locked category cannot be opened until it is downloaded.
                                Toast.makeText(context, getApplicationContext().getString(R.string.must_download), Toast.LENGTH_SHORT).show();
                            }
                        });

                        // Info preview for a category. Online, it shows the category's info image
                        // behind a 5.5-second loading animation before the OK button appears.
                        // Offline, it shows a skinned turn-on-Wi-Fi message instead.
                        categoryAdapter.setOnPreviewClickListener((view, position) -> {
                            // IsInternetConnected decides which of the two dialogs is built.
                            if (IsInternetConnected.check(this)) {
                                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.custom_dialog);
                                // Returning true for BACK consumes the key, so the preview cannot
                                // be closed with back; only the OK button, shown after the timer,
                                // dismisses it.
                                dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        return keyCode == KeyEvent.KEYCODE_BACK;
                                    }
                                });

                                // The rotate animation is stretched to 5.5 s to match the timer
                                // below.
                                Animation ani = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.rotate_info);
                                ani.setDuration(5500);

                                TextView text_loading = dialog.findViewById(R.id.text_loading);
                                Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                                text_loading.setTypeface(myFont);
                                ImageView proba = dialog.findViewById(R.id.proba);
                                ImageView okBtn = dialog.findViewById(R.id.okBtn);
                                // The OK button starts hidden; the timer's onFinish reveals it.
                                okBtn.setVisibility(View.GONE);
                                ImageView okButton = okBtn;
                                okButton.setOnClickListener(v -> dialog.dismiss());
                                ImageView scroll_img = dialog.findViewById(R.id.scroll);

                                // NO_STORE keeps Picasso from writing this image to its disk
                                // cache.
                                Picasso.get()
                                        .load(categories.get(position).getInfoImage())
                                        .networkPolicy(NetworkPolicy.NO_STORE)
                                        .placeholder(R.drawable.app_loading)
                                        .into(scroll_img);

                                // Runs 5500 ms with ticks every 10 ms. The ticks only start the
                                // animation, once, and the finish swaps the loading views for the
                                // OK button.
                                CountDownTimer timer = new CountDownTimer(5500, 10) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        // hasStarted is false only until the animation first
                                        // starts, so the three views are started together on the
                                        // first tick and not again.
                                        if (!ani.hasStarted()) {
                                            proba.startAnimation(ani);
                                            scroll_img.startAnimation(ani);
                                            text_loading.startAnimation(ani);
                                        }
                                    }

                                    // When the timer ends, the animation is cancelled, the spinner
                                    // and loading text are hidden, and the OK button appears.
                                    @Override
                                    public void onFinish() {
                                        ani.cancel();
                                        proba.setVisibility(View.GONE);
                                        okButton.setVisibility(View.VISIBLE);
                                        text_loading.setVisibility(View.GONE);
                                    }
                                };
                                timer.start();
                                dialog.show();
                                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            } else {
                                // Offline branch: a message dialog whose background follows
                                // gSkinColor.
                                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.turnofwifi_preview);

                                ImageView okBtn = dialog.findViewById(R.id.turn_wifi);
                                TextView message = dialog.findViewById(R.id.message);
                                RelativeLayout rel = dialog.findViewById(R.id.background_dialog);

                                // Each named skin gets its own background with white message text.
                                // The "default:" label falls into the "default" case, which sets
                                // only the background and leaves the layout's text colour.
                                switch (gSkinColor) {
                                    case "orange":
                                        rel.setBackgroundResource(R.drawable.app_bg_2_6);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "purple":
                                        rel.setBackgroundResource(R.drawable.app_bg_2_9);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "yellow":
                                        rel.setBackgroundResource(R.drawable.app_bg_2_5);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "red":
                                        rel.setBackgroundResource(R.drawable.app_bg_2_7);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "blue":
                                        rel.setBackgroundResource(R.drawable.app_bg_2_2);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "cyan":
                                        rel.setBackgroundResource(R.drawable.app_bg_2_3);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "pink":
                                        rel.setBackgroundResource(R.drawable.app_bg_2_8);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "black":
                                        rel.setBackgroundResource(R.drawable.app_bg_2_10);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "green":
                                        rel.setBackgroundResource(R.drawable.app_bg_2_4);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    default:
                                    case "default":
                                        rel.setBackgroundResource(R.drawable.app_bg_3);
                                        break;
                                }


                                Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                                message.setTypeface(myFont);

                                okBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                            }
                        });
                        // Delete for a downloaded category. The row's views are captured now so
                        // the confirmation can flip them back. On "yes" the category is locked in
                        // dbHelper, the download and info controls return, and its image folder is
                        // removed.
                        categoryAdapter.setOnDeleteClickListener((view, position) -> {
                            ImageView delete_btn = view.findViewById(R.id.trash_btn);
                            TextView delete_text = view.findViewById(R.id.trash_text);
                            ImageView info_btn = view.findViewById(R.id.info);
                            TextView info_text = view.findViewById(R.id.info_text);
                            ImageView download_btn = view.findViewById(R.id.download_btn);
                            TextView download_text = view.findViewById(R.id.download_text);
                            // The exit dialog layout is reused, with its texts replaced by the
                            // delete question and yes/no.
                            final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.exit_dialog);

                            TextView main_text = dialog.findViewById(R.id.main_text);

                            TextView no = dialog.findViewById(R.id.no);
                            TextView yes = dialog.findViewById(R.id.yes);
                            main_text.setText(R.string.delete_dialog);
                            no.setText(R.string.no);
                            yes.setText(R.string.yes);

                            no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Locks the category first, so a later category tap shows the
                                    // must-download toast instead of opening it.
                                    dbHelper.writeCategoryLocked(categories.get(position).getId(),
                                            Global.getChosenSection(),
                                            Global.getChosenApplication());
                                    delete_btn.setVisibility(View.GONE);
                                    delete_text.setVisibility(View.GONE);
                                    download_btn.setVisibility(View.VISIBLE);
                                    download_text.setVisibility(View.VISIBLE);
                                    info_btn.setVisibility(View.VISIBLE);
                                    info_text.setVisibility(View.VISIBLE);
                                    // Uses the position captured when delete was tapped, so the
                                    // folder removed is that row's category in the current
                                    // categories list.
                                    deleteDir(position);
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();
                            dialog.getWindow().getAttributes().dimAmount = 0.7f;
                            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        });
                        // Download tap. Global's chosen category, viewGlobal and positionGlobal
                        // are set first, even when offline, because downloadd's post step and the
                        // later ad callbacks depend on them.
                        categoryAdapter.setOnDownloadClickListener((view, position) -> {
                            Global.setChosenCategory(categories.get(position).getId());
                            // Kept so callbacks with no row arguments, the watch-ad button and the
                            // IronSource rewarded close, can pass the same row and position to
                            // downloadd.
                            this.viewGlobal = view;
                            this.positionGlobal = position;
                            if (IsInternetConnected.check(this)) {
                                // Offline skips download altogether and shows the turn-on-Wi-Fi
                                // message below.
                                StickerActivity.this.runOnUiThread(() -> download(view, position, gSkinColor));
                            } else {
                                // Same skinned message dialog as the preview's offline branch, but
                                // built on the turnofwifi layout.
                                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.turnofwifi);

                                ImageView okBtn = dialog.findViewById(R.id.turn_wifi);
                                TextView message = dialog.findViewById(R.id.message);
                                RelativeLayout rel = dialog.findViewById(R.id.background_dialog);

                                switch (gSkinColor) {
                                    case "orange":
                                        rel.setBackgroundResource(R.drawable.app_bg_2_6);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "purple":
                                        rel.setBackgroundResource(R.drawable.app_bg_2_9);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "yellow":
                                        rel.setBackgroundResource(R.drawable.app_bg_2_5);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "red":
                                        rel.setBackgroundResource(R.drawable.app_bg_2_7);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "blue":
                                        rel.setBackgroundResource(R.drawable.app_bg_2_2);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "cyan":
                                        rel.setBackgroundResource(R.drawable.app_bg_2_3);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "pink":
                                        rel.setBackgroundResource(R.drawable.app_bg_2_8);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "black":
                                        rel.setBackgroundResource(R.drawable.app_bg_2_10);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "green":
                                        rel.setBackgroundResource(R.drawable.app_bg_2_4);
                                        message.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    default:
                                    case "default":
                                        rel.setBackgroundResource(R.drawable.app_bg_3);
                                        break;
                                }


                                Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                                message.setTypeface(myFont);

                                okBtn.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            }

                        });
                        // The adapter is attached only after all four listeners are set.
                        RecyclerView recyclerView = findViewById(R.id.categories_stickers);
                        recyclerView.setAdapter(categoryAdapter);
                        recyclerView.setLayoutManager(linearLayoutManager);

                        // A section with no visible categories shows a non-cancelable notice.
                        if (categories.size() <= 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(getResources().getString(R.string.no_access));
                            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Unlike onCreate's empty-sections dialog, this one only
                                    // finishes the activity and starts no other screen.
                                    finish();
                                }
                            });
                            builder.setCancelable(false);
                            builder.create().show();
                        }

                    }).build().start();
        });
    }

    /**
     * Same pattern as nextBtnClicked, but resuming with startCategory. A subscriber opens the
     * section at once; otherwise a loaded AdMob section interstitial or a ready IronSource
     * interstitial is shown and its close callback opens it; with neither ready it opens at once.
     */
    private void showAds() {
        if (CheckIfSubscribed.check(this)) {
            startCategory();
        } else if (this.interstitialAd_sticker.isLoaded()) {
            interstitialAd_sticker.show();
        } else if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        } else {
            startCategory();
        }
    }

    /**
     * Applies a skin to the editor background, the header, the current panel and the category
     * panel. Each colour has matching bg_2 and header drawables.
     */
    public void setSkin(String skin) {
        // Yellow and cyan get black title text for contrast, every other skin white. Unknown names
        // fall through "default:" into the "default" case.
        switch (skin) {
            case "orange":
                background.setBackgroundResource(R.drawable.app_bg_2_6);
                tempLinear.setBackgroundResource(R.drawable.app_bg_2_6);
                mainCategory.setBackgroundResource(R.drawable.app_bg_2_6);
                constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                background.setBackgroundResource(R.drawable.app_bg_2_9);
                tempLinear.setBackgroundResource(R.drawable.app_bg_2_9);
                mainCategory.setBackgroundResource(R.drawable.app_bg_2_9);
                constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                background.setBackgroundResource(R.drawable.app_bg_2_5);
                constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                tempLinear.setBackgroundResource(R.drawable.app_bg_2_5);
                mainCategory.setBackgroundResource(R.drawable.app_bg_2_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "red":
                background.setBackgroundResource(R.drawable.app_bg_2_7);
                tempLinear.setBackgroundResource(R.drawable.app_bg_2_7);
                mainCategory.setBackgroundResource(R.drawable.app_bg_2_7);
                constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "blue":
                background.setBackgroundResource(R.drawable.app_bg_2_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                tempLinear.setBackgroundResource(R.drawable.app_bg_2_2);
                mainCategory.setBackgroundResource(R.drawable.app_bg_2_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                background.setBackgroundResource(R.drawable.app_bg_2_3);
                constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                tempLinear.setBackgroundResource(R.drawable.app_bg_2_3);
                mainCategory.setBackgroundResource(R.drawable.app_bg_2_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "pink":
                background.setBackgroundResource(R.drawable.app_bg_2_8);
                tempLinear.setBackgroundResource(R.drawable.app_bg_2_8);
                mainCategory.setBackgroundResource(R.drawable.app_bg_2_8);
                constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                background.setBackgroundResource(R.drawable.app_bg_2_10);
                tempLinear.setBackgroundResource(R.drawable.app_bg_2_10);
                mainCategory.setBackgroundResource(R.drawable.app_bg_2_10);
                constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "green":
                background.setBackgroundResource(R.drawable.app_bg_2_4);
                constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                tempLinear.setBackgroundResource(R.drawable.app_bg_2_4);
                mainCategory.setBackgroundResource(R.drawable.app_bg_2_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
            case "default":
                background.setBackgroundResource(R.drawable.app_bg_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                tempLinear.setBackgroundResource(R.drawable.app_bg_2);
                mainCategory.setBackgroundResource(R.drawable.app_bg_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
        }

    }


    /**
     * Back never calls super, so the system back action never closes this screen directly. Each
     * branch instead shows a confirmation whose "yes" goes to ChooseActivity or StartActivity,
     * according to Global.getStickersFrom().
     */
    @Override
    public void onBackPressed() {

        // clicked is true while the category panel is open from the editor; that case uses the
        // stickers_dialog layout.
        if (clicked) {
            // When the current panel is the category list, the title is also restored and the back
            // button hidden before the dialog appears.
            if (tempLinear.equals(mainCategory)) {
                btn_cancel.setVisibility(View.INVISIBLE);
                TextView btnMoText = findViewById(R.id.btn_more_text);
                btnMoText.setVisibility(View.INVISIBLE);
                if (Global.getChosenApplication() == 15) {
                    textTitle.setText(getString(R.string.select_sticker_activity));
                    Log.d("StickerActivityState", "Uslov 9");
                } else if (Global.getChosenApplication() == 19) {
                    textTitle.setText(getString(R.string.select_face_sticker_activity));
                    Log.d("StickerActivityState", "Uslov 10");
                } else if (Global.getChosenApplication() == 21) {
                    textTitle.setText(getString(R.string.select_tattoos_activity));
                    stickers_categories.setBackgroundResource(R.drawable.tattoos_add_selector);
                    stickers_cat_text.setText(R.string.tattoos);
                    stickers_menu_text.setText(R.string.tattoos_menu);
                    Log.d("StickerActivityState", "Uslov 10");
                }
                // Only "yes" navigates; "no" just closes the dialog.
                final Dialog dialog3 = new Dialog(context, R.style.Theme_Transparent);
                dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog3.setContentView(R.layout.stickers_dialog);

                TextView no3 = dialog3.findViewById(R.id.no);
                TextView yes3 = dialog3.findViewById(R.id.yes);

                no3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog3.dismiss();
                    }
                });

                yes3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog3.dismiss();
                        // For any other value of getStickersFrom() the dialog closes and the
                        // screen stays.
                        switch (Global.getStickersFrom()) {
                            case CHOOSE_ACTIVITY:
                                Intent intent0 = new Intent(StickerActivity.this, ChooseActivity.class);
                                startActivity(intent0);
                                finish();
                                break;
                            case START:
                                Intent intent = new Intent(StickerActivity.this, StartActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                        }


                    }
                });

                dialog3.show();
                dialog3.getWindow().getAttributes().dimAmount = 0.7f;
                dialog3.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                final Dialog dialog3 = new Dialog(context, R.style.Theme_Transparent);
                dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog3.setContentView(R.layout.stickers_dialog);

                TextView no3 = dialog3.findViewById(R.id.no);
                TextView yes3 = dialog3.findViewById(R.id.yes);

                no3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog3.dismiss();
                    }
                });

                yes3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog3.dismiss();
                        switch (Global.getStickersFrom()) {
                            case CHOOSE_ACTIVITY:
                                Intent intent0 = new Intent(StickerActivity.this, ChooseActivity.class);
                                startActivity(intent0);
                                finish();
                                break;
                            case START:
                                Intent intent = new Intent(StickerActivity.this, StartActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                        }
                    }
                });

                dialog3.show();
                dialog3.getWindow().getAttributes().dimAmount = 0.7f;
                dialog3.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        } else if (tempLinear.equals(mainSection) && tempLinear.getVisibility() == View.VISIBLE) {
            final Dialog dialog2 = new Dialog(context, R.style.Theme_Transparent);
            dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog2.setContentView(R.layout.stickers_dialog);

            TextView no2 = dialog2.findViewById(R.id.no);
            TextView yes2 = dialog2.findViewById(R.id.yes);

            no2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog2.dismiss();
                }
            });

            yes2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog2.dismiss();
                    switch (Global.getStickersFrom()) {
                        case CHOOSE_ACTIVITY:
                            Intent intent0 = new Intent(StickerActivity.this, ChooseActivity.class);
                            startActivity(intent0);
                            finish();
                            break;
                        case START:
                            Intent intent = new Intent(StickerActivity.this, StartActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                    }

                }
            });

            dialog2.show();
            dialog2.getWindow().getAttributes().dimAmount = 0.7f;
            dialog2.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else if (tempLinear.equals(mainCategory) && tempLinear.getVisibility() == View.VISIBLE) {
            final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.exit_dialog);

            TextView no = dialog.findViewById(R.id.no);
            TextView yes = dialog.findViewById(R.id.yes);

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    switch (Global.getStickersFrom()) {
                        case CHOOSE_ACTIVITY:
                            Intent intent0 = new Intent(StickerActivity.this, ChooseActivity.class);
                            startActivity(intent0);
                            finish();
                            break;
                        case START:
                            Intent intent = new Intent(StickerActivity.this, StartActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                    }

                }
            });

            dialog.show();
            dialog.getWindow().getAttributes().dimAmount = 0.7f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.exit_dialog);

            TextView no = dialog.findViewById(R.id.no);
            TextView yes = dialog.findViewById(R.id.yes);

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    switch (Global.getStickersFrom()) {
                        case CHOOSE_ACTIVITY:
                            Intent intent0 = new Intent(StickerActivity.this, ChooseActivity.class);
                            startActivity(intent0);
                            finish();
                            break;
                        case START:
                            Intent intent = new Intent(StickerActivity.this, StartActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                    }
                }
            });

            dialog.show();
            dialog.getWindow().getAttributes().dimAmount = 0.7f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * Undoes what onStart registered, so each receiver is registered at most once at any time.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // The helper receiver is removed before the Wi-Fi receiver, in the order opposite to
        // onStart.
        ReceiverHelper.unregisterReceiver(context);
        unregisterReceiver(wifiStateReceiver);
    }

    /**
     * Registers the helper receiver and the Wi-Fi state receiver each time the screen becomes
     * visible; onStop removes both.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ReceiverHelper.registerReceiver(context);
        // Listens only for Wi-Fi state changes.
        IntentFilter intentFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, intentFilter);
    }

    /**
     * IronSource is told when the activity resumes, paired with onPause below.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    /**
     * Paired with IronSource.onResume above.
     */
    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    /**
     * Releases the native ad kept in unifiedNativeAd before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Sets up the bottom native ad. First, if a lost-connection flag was saved earlier, it shows
     * that notice and clears the flag. It then initialises MobileAds, reads the "bottom check"
     * switch from the stored banner controls, and loads a native ad into native_main_bottom.
     */
    private void nativeAds() {
        // The flag is cleared right after the dialog is shown, so the notice appears once per
        // saved flag.
        if (PreferencesHelper.read(getApplicationContext(),
                "after_lost_internet",
                "boolean",
                "has_lost_internet",
                false)) {
            ReceiverHelper.showLostInternetDialog(this);
            PreferencesHelper.write(getApplicationContext(),
                    "after_lost_internet",
                    "boolean",
                    "has_lost_internet",
                    false);
        }
        // The completion callback does nothing; loading starts below without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // Reads controls/banner; a parse error leaves admobTop false.
        String banner_json = ReadFromJsonInternal.asString(context, "controls", "banner");
        boolean admobTop = false;
        try {
            JSONObject banner = new JSONObject(banner_json);
            admobTop = banner.getBoolean("bottom check");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Passes an empty ad unit id when the user is subscribed or "bottom check" is true,
        // otherwise the admob_native unit.
        AdLoader adLoader = new AdLoader.Builder(context, CheckIfSubscribed.check(this) ? "" : (admobTop ? "" :
                context.getResources()
                        .getString(R.string.admob_native)))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        // The ad can arrive after the activity is destroyed; it is then released
                        // at once and no view is touched.
                        if (activity.isDestroyed()) {
                            ad.destroy();
                            return;
                        }
                        TemplateView nativeAd = findViewById(R.id.native_main_bottom);
                        nativeAd.setNativeAd(ad);
                        nativeAd.setVisibility(View.VISIBLE);
                        // Kept so onDestroy can release it.
                        unifiedNativeAd = ad;
                    }
                }).withAdListener(new AdListener() {
                    // A failed load hides the template view, so it takes no space in the layout.
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        TemplateView nativeAds = findViewById(R.id.native_main_bottom);
                        nativeAds.setVisibility(View.GONE);
                        super.onAdFailedToLoad(errorCode);
                    }
                }).build();
        // One native request per call; nativeAds runs once, from onCreate.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads the AdMob rewarded ad, requests an IronSource interstitial, and builds both AdMob
     * interstitials with units picked by application number. Each call replaces
     * interstitialAd_sticker and interstitialAdsNext with new instances and installs the
     * IronSource interstitial listener again; the Wi-Fi receiver calls this method as well as
     * onCreate.
     */
    private void loadAds() {
        // The rewarded ad is loaded first, independently of the interstitials.
        loadRewardedAd();
        IronSource.loadInterstitial();

        // Stays 0 for any application number other than 15, 19 or 21.
        int resourceId = 0;

        if (Global.getChosenApplication() == 15) {
            resourceId = R.string.admob_interstitial_section_stickers;
        } else if (Global.getChosenApplication() == 19) {
            resourceId = R.string.admob_interstitial_section_face_stickers;
        } else if (Global.getChosenApplication() == 21) {
            resourceId = R.string.admob_interstitial_section_tattoos;
        }
        // Built with the application context, while interstitialAdsNext below uses the activity.
        interstitialAd_sticker = new InterstitialAd(this.getApplicationContext());
        interstitialAd_sticker.setAdUnitId(getResources().getString(resourceId));
        interstitialAd_sticker.loadAd(new AdRequest.Builder().build());
        // The listener is attached after loadAd; that is enough because its callbacks fire later.
        interstitialAd_sticker.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd_sticker.loadAd(new AdRequest.Builder().build());
                // After the ad closes, the section stored in gPosition is opened, completing
                // showAds.
                startCategory();
            }
        });

        // Unit for the Next interstitial, chosen by the same three application numbers.
        int resourcered = 0;
        if (Global.getChosenApplication() == 15) {
            resourcered = R.string.admob_interstitial_23;
        } else if (Global.getChosenApplication() == 19) {
            resourcered = R.string.admob_interstitial_24;
        } else if (Global.getChosenApplication() == 21) {
            resourcered = R.string.admob_interstitial_31;
        }
        // The Next interstitial, built with the activity as context.
        interstitialAdsNext = new InterstitialAd(this);
        interstitialAdsNext.setAdUnitId(getResources().getString(resourcered));
        interstitialAdsNext.loadAd(new AdRequest.Builder().build());
        interstitialAdsNext.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAdsNext.loadAd(new AdRequest.Builder().build());
                // After the ad closes, the picture flow continues to ChooseActivity, completing
                // nextBtnClicked.
                goNext();
            }
        });

        // A single shared listener serves both showAds and nextBtnClicked, and nextPressed tells
        // them apart on close.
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

            // Requests the next interstitial first, then resumes the flow that showed this one.
            @Override
            public void onInterstitialAdClosed() {
                IronSource.loadInterstitial();

                // Once Next was pressed this goes to goNext; before that it opens the pending
                // section.
                if (nextPressed) {
                    goNext();
                } else {
                    startCategory();
                }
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
     * Requests another IronSource interstitial, called by the Wi-Fi receiver after loadAds.
     */
    private void initAds() {
        IronSource.loadInterstitial();
    }

    /**
     * Builds a new AdMob rewarded ad on each call and starts loading it; load failures are logged
     * with their error.
     */
    private void loadRewardedAd() {
        // Uses the admob_rewarded unit, whatever the application number.
        rewardedAd = new RewardedAd(this,
                getResources().getString(R.string.admob_rewarded));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
                super.onRewardedAdLoaded();
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                // Ad failed to load.
                super.onRewardedAdFailedToLoad(adError);
                // Logs the failure with the error under the "testiranje" tag.
                Log.d("testiranje", "onRewardedAdFailedToLoad: " + adError);
            }
        };
        // Loading starts here; the callback above reports the result.
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);

    }

    /**
     * Installs the IronSource rewarded video listener, whose reward and close callbacks decide
     * whether the pending category download runs.
     */
    private void setListeners() {
        RewardedVideoListener rewardedVideoListener = new RewardedVideoListener() {

            @Override
            public void onRewardedVideoAdOpened() {

            }

            // When the video closes, the download runs only if the reward callback has already set
            // isRewardedIron.
            @Override
            public void onRewardedVideoAdClosed() {
                if (isRewardedIron) {
                    // Runs downloadd through runOnUiThread, so its Async builder and view work
                    // start on the main thread whichever thread delivers this callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadd(viewGlobal, positionGlobal);
                        }
                    });
                }
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean b) {

            }

            @Override
            public void onRewardedVideoAdStarted() {

            }

            @Override
            public void onRewardedVideoAdEnded() {

            }

            // Reward granted; the close callback reads this flag.
            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                isRewardedIron = true;

            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {

            }
        };
        // Replaces any rewarded video listener set before, so the latest call to this method wins.
        IronSource.setRewardedVideoListener(rewardedVideoListener);
    }


}
