/*
 * Lists the categories of the chosen application and section, read from a local JSON file, and
 * lets the user open, download, delete or preview each one. onCreate turns Global's chosen
 * application number into a folder name kept in app, builds the list, wires four adapter listeners
 * and applies the stored skin color. A download runs through downloadd on an Async task: it
 * fetches the category's JSON, then every file that JSON names, into
 * downloaded_categories/app/section_N/nameCheck. It then records the unlock in DbHelper and moves
 * on to FrameActivity. Unsubscribed users first get an unlock dialog. Native, rewarded and
 * IronSource ads load at creation and again when Wi-Fi turns on.
 */
package com.dratato.photoeditor.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.adapters.Category;
import com.dratato.photoeditor.adapters.CategoryAdapter;
import com.dratato.photoeditor.database.DbHelper;
import com.dratato.photoeditor.receivers.ReceiverHelper;
import com.dratato.photoeditor.listeners.OnDeleteClickListener;
import com.dratato.photoeditor.listeners.OnDownloadClickListener;
import com.dratato.photoeditor.listeners.OnItemClickListener;
import com.dratato.photoeditor.listeners.OnPreviewClickListener;
import com.dratato.photoeditor.util.Async;
import com.dratato.photoeditor.util.CheckIfSubscribed;
import com.dratato.photoeditor.util.DownloadFileInternal;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.IsInternetConnected;
import com.dratato.photoeditor.util.RVPositionHelper;
import com.dratato.photoeditor.util.ReadFromJsonInternal;
import com.dratato.photoeditor.util.StartBilling;
import com.dratato.photoeditor.util.Utils;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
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
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chosen application, section and category live in static Global state. This activity reads
 * the first two in nearly every path it builds, and sets the chosen category before it starts
 * FrameActivity.
 */
public class CategoryActivity extends AppCompatActivity {
    private static ArrayList<String> urlsToCategories;
    /**
     * Keeps the per-category lock, seen and updated flags, each read and written with the category
     * id, the chosen section and the chosen application number.
     */
    private DbHelper dbHelper;

    /**
     * Holds only entries whose "show" flag is true, in file order. Adapter positions index
     * straight into this list in every listener, so it must not be reordered or filtered after the
     * adapter is built.
     */
    private ArrayList<Category> categories;
    /**
     * Header view whose background setSkin replaces.
     */
    ConstraintLayout constraintLayout;

    ImageButton btn_save, btn_more;
    private ArrayList<Category> categoriesPicture;

    /**
     * Same object as context, kept so the native ad callbacks can check isDestroyed before
     * touching views.
     */
    private Activity activity;
    Context context;
    /**
     * Folder name for the chosen application, set by the first switch in onCreate. Every storage
     * path and onBackPressed depend on it, and it is set only for application numbers 12 to 22.
     */
    private String app;
    private String application;
    /**
     * Replaced by a new instance on every loadRewardedAd call, so only the latest load is
     * referenced.
     */
    RewardedAd rewardedAd;
    boolean isRewarded;
    /**
     * Set by the IronSource reward and video-ended callbacks. When the video closes, a true value
     * starts downloadd for the row stored in viewGlobal and positionGlobal.
     */
    boolean isRewardedIron;
    boolean isDrawerOpen;
    private TextView textTitle;
    /**
     * Root view whose background setSkin replaces.
     */
    private ConstraintLayout drawerLayout;
    /**
     * getApplicationContext is cast to Global, so the manifest's application class must be Global
     * or a subclass, or the cast throws ClassCastException.
     */
    Global m_global;
    String mDrawableName;
    /**
     * The native ad currently in the bottom template. It is kept so a newer ad can destroy it and
     * onDestroy can release it.
     */
    private UnifiedNativeAd nativeAd;

    // Reloads the ads once Wi-Fi becomes enabled
    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as WIFI_STATE_UNKNOWN. Only an explicit enabled state triggers
            // a reload, and the enabling, disabling and disabled states are ignored.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                // loadAds reloads the rewarded and interstitial ads, and initAds reloads the
                // native bottom ad. WIFI_STATE_CHANGED_ACTION is a sticky broadcast, so the
                // current state is delivered on registration in onStart. Each start while Wi-Fi is
                // on therefore reloads all three.
                loadAds();
                initAds();
            }
        }
    };


    /**
     * Only sets starting values. Views, data and the ad SDKs are set up in onCreate, once the
     * activity is attached.
     */
    public CategoryActivity() {
        categoriesPicture = new ArrayList<>(10);
        isRewarded = false;
        isRewardedIron = false;
    }

    /**
     * Removes the downloaded files of the category at list position i from
     * downloaded_categories/app/section_N/nameCheck under the app's files directory. For example,
     * frames_christmas, section 2 and name check "snow" give
     * files/downloaded_categories/frames_christmas/section_2/snow.
     */
    private void deleteDir(int i) {
        File dir = new File(
                getFilesDir().getAbsolutePath()
                        .concat("/")
                        .concat("downloaded_categories")
                        .concat("/")
                        .concat(app)
                        .concat("/")
                        .concat("section"
                                .concat("_")
                                .concat(String.valueOf(Global.getChosenSection())))
                        .concat("/")
                        .concat(categories.get(i).getNameCheck()));
        // A missing path, or a path that is not a folder, is skipped without error, so deleting a
        // category that was never downloaded changes nothing on disk.
        if (dir.isDirectory()) {
            // Only direct children are removed before the folder itself. File.delete cannot remove
            // a non-empty folder, and every delete result is ignored.
            for (String child : dir.list()) {
                new File(dir, child).delete();
            }
            dir.delete();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is measured without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // Maps the global application number to the folder name used in every path below. Only the
        // values 12 to 22 are handled.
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
            case 17:
                app = "wallpapers_christmas";
                break;
            case 18:
                app = "moving_objects_christmas";
                break;
            case 19:
                app = "face_stickers_christmas";
                break;
            case 20:
                app = "coloring_book_christmas";
                break;
            case 21:
                app = "tattoos_christmas";
                break;
            case 22:
                app = "invitation_christmas";
                break;
        }
        // Created before any listener is wired, because the adapter and every click path read lock
        // and update flags through it.
        dbHelper = new DbHelper(this);
        m_global = (Global) getApplicationContext();


        this.activity = this;
        this.context = this;

        // Requests the AdMob rewarded ad and an IronSource interstitial. The Wi-Fi receiver asks
        // for the same pair again.
        loadAds();


        // Sets the IronSource rewarded-video listener once. Its closed callback reads viewGlobal
        // and positionGlobal, which the download listener fills in later.
        setListeners();

        // The skin color chosen elsewhere, or "default" when none is stored. It picks the
        // backgrounds in setSkin and in the no-connection and unlock dialogs below.
        SharedPreferences pref = getSharedPreferences("skin", MODE_PRIVATE);
        String color = pref.getString("color", "default");


        constraintLayout = findViewById(R.id.header_option);


        // IronSource is started with the app key, then again for the rewarded video unit, whose
        // events reach the listener set in setListeners.
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key), IronSource.AD_UNIT.REWARDED_VIDEO);
        // The completion callback is empty, so nothing below waits for AdMob to finish
        // initializing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // When the banner control JSON has "bottom check" set to true, the native ad unit id
        // becomes empty. Missing or malformed JSON counts as false and uses the real id.
        final String jsonString2 = ReadFromJsonInternal.asString(context, "controls", "banner");
        boolean bottom;
        try {
            JSONObject object = new JSONObject(jsonString2);
            bottom = object.getBoolean("bottom check");
        } catch (JSONException e) {
            bottom = false;
            e.printStackTrace();
        }
        String adId = bottom ? "" : context.getResources().getString(R.string.admob_native);


        // Subscribers also get an empty unit id. The real id is used only when bottom check is
        // false and the user is not subscribed.
        String placementID = CheckIfSubscribed.check(this) ? "" : adId;
        AdLoader.Builder builder = new AdLoader.Builder(context, placementID);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The load can finish after the activity is gone. The ad is then destroyed instead
                // of shown, so it is not held by a dead screen.
                if (activity.isDestroyed()) {
                    unifiedNativeAd.destroy();
                    return;
                }
                TemplateView templateView = findViewById(R.id.native_main_bottom);
                templateView.setNativeAd(unifiedNativeAd);
                templateView.setVisibility(View.VISIBLE);
                // The previous ad is destroyed only after the new one is placed in the template,
                // so nativeAd always points at the ad on screen for onDestroy.
                if (nativeAd != null) nativeAd.destroy();
                nativeAd = unifiedNativeAd;
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // A failed load hides the template so no empty ad space stays on the screen.
                TemplateView templateView = findViewById(R.id.native_main_bottom);
                templateView.setVisibility(View.GONE);
                super.onAdFailedToLoad(i);
            }
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());

        textTitle = findViewById(R.id.title);
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(typeface);


        // Cases 17 and 18 set no title, so the title keeps whatever text the layout gives it.
        switch (Global.getChosenApplication()) {
            case 12:
                textTitle.setText(R.string.select_frame_category_activity);
                break;
            case 13:
                textTitle.setText(R.string.select_border_category_activity);
                break;
            case 14:
                textTitle.setText(R.string.select_montages_category_activity);
                break;
            case 15:
                textTitle.setText(R.string.select_sticker_category_activity);
                break;
            case 16:
                textTitle.setText(R.string.select_background_category_activity);
                break;
            case 17:
                break;
            case 18:
                break;
            case 19:
                textTitle.setText(R.string.select_facesticker_category_activity);
                break;
            case 20:
                textTitle.setText(R.string.select_coloring_book_category_activity);
                break;
            case 21:
                textTitle.setText(R.string.select_tattoos_category_activity);
                break;
            case 22:
                textTitle.setText(R.string.select_invitation_category_activity);
                break;

        }





        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btn_save.setImageResource(R.mipmap.info_blanco);

        ImageView more_new_image = findViewById(R.id.more_new);
        more_new_image.setVisibility(View.GONE);
        TextView more_new_text = findViewById(R.id.more_new_text);
        more_new_text.setVisibility(View.GONE);


        TextView btnMoreText = findViewById(R.id.btn_more_text);
        btnMoreText.setVisibility(View.INVISIBLE);

        TextView save_text = findViewById(R.id.save_text);
        save_text.setVisibility(View.GONE);

        drawerLayout = findViewById(R.id.drawer_layout);

        btn_more = findViewById(R.id.btn_more);
        btn_more.setImageResource(R.drawable.back_selector);
        // The back button is hidden but still wired to onBackPressed, so making it visible is
        // enough to offer back navigation from the header.
        btn_more.setVisibility(View.INVISIBLE);
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnMoreText.setText(R.string.sections);


        // The category list is read from the chosen section's folder. For frames_christmas and
        // section 1 the folder is "scripts/frames_christmas/section_1" and the file is
        // "categories".
        String jsonString = ReadFromJsonInternal.asString(
                this,
                "scripts".concat("/")
                        .concat(app)
                        .concat("/")
                        .concat("section"
                                .concat("_")
                                .concat(String.valueOf(Global.getChosenSection()))),
                "categories");

        // Entries with "show" false are skipped. A show=true entry missing any of the eight fields
        // throws, which ends the loop and keeps the categories read so far. A file that does not
        // parse as a JSON array leaves the list empty, and that triggers the no-access dialog at
        // the end of onCreate.
        categories = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.getJSONObject(i).getBoolean("show")) {
                    categories.add(new Category
                            (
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

        // Declared final because the item and download listeners save this list's scroll position
        // before leaving the screen.
        final RecyclerView rv = findViewById(R.id.rv_main);
        CategoryAdapter adapter = new CategoryAdapter(categories, this, dbHelper);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(rv.getContext(), DividerItemDecoration.VERTICAL);
        rv.addItemDecoration(itemDecoration);
        itemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider));

        // Restores the scroll position saved for this application. Applications 17 and 18 have no
        // saved slot, so their lists open at the top.
        switch (Global.getChosenApplication()) {
            case 12:
                RVPositionHelper.restorePosition(context, rv, RVPositionHelper.SAVE_POSITION.APPLICATION.FRAMES_CHRISTMAS);
                break;
            case 13:
                RVPositionHelper.restorePosition(context, rv, RVPositionHelper.SAVE_POSITION.APPLICATION.BORDERS_CHRISTMAS);
                break;
            case 14:
                RVPositionHelper.restorePosition(context, rv, RVPositionHelper.SAVE_POSITION.APPLICATION.MONTAGES_CHRISTMAS);
                break;
            case 15:
                RVPositionHelper.restorePosition(context, rv, RVPositionHelper.SAVE_POSITION.APPLICATION.STICKERS_CHRISTMAS);
                break;
            case 16:
                RVPositionHelper.restorePosition(context, rv, RVPositionHelper.SAVE_POSITION.APPLICATION.BACKGROUNDS_CHRISTMAS);
                break;
            case 17:
                break;
            case 18:
                break;
            case 19:
                RVPositionHelper.restorePosition(context, rv, RVPositionHelper.SAVE_POSITION.APPLICATION.FACE_STICKERS_CHRISTMAS);
                break;
            case 20:
                RVPositionHelper.restorePosition(context, rv, RVPositionHelper.SAVE_POSITION.APPLICATION.COLORING_BOOK_CHRISTMAS);
                break;
            case 21:
                RVPositionHelper.restorePosition(context, rv, RVPositionHelper.SAVE_POSITION.APPLICATION.TATTOOS_CHRISTMAS);
                break;
            case 22:
                RVPositionHelper.restorePosition(context, rv, RVPositionHelper.SAVE_POSITION.APPLICATION.INVITATION_CHRISTMAS);
                break;

        }



        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The chosen category is set first, because FrameActivity is started either from
                // this callback or from the async task below, and both paths expect it set.
                Global.setChosenCategory(categories.get(position).getId());

                // Saves the scroll spot before leaving, so the restore switch above returns the
                // user to the same row next time.
                switch (Global.getChosenApplication()) {
                    case 12:
                        RVPositionHelper.savePosition(context, rv, RVPositionHelper.SAVE_POSITION.APPLICATION.FRAMES_CHRISTMAS);
                        break;
                    case 13:
                        RVPositionHelper.savePosition(context, rv, RVPositionHelper.SAVE_POSITION.APPLICATION.BORDERS_CHRISTMAS);
                        break;
                    case 14:
                        RVPositionHelper.savePosition(context, rv, RVPositionHelper.SAVE_POSITION.APPLICATION.MONTAGES_CHRISTMAS);
                        break;
                    case 15:
                        RVPositionHelper.savePosition(context, rv, RVPositionHelper.SAVE_POSITION.APPLICATION.STICKERS_CHRISTMAS);
                        break;
                    case 16:
                        RVPositionHelper.savePosition(context, rv, RVPositionHelper.SAVE_POSITION.APPLICATION.BACKGROUNDS_CHRISTMAS);
                        break;
                    case 17:
                        break;
                    case 18:
                        break;
                    case 19:
                        RVPositionHelper.savePosition(context, rv, RVPositionHelper.SAVE_POSITION.APPLICATION.FACE_STICKERS_CHRISTMAS);
                        break;
                    case 20:
                        RVPositionHelper.savePosition(context, rv, RVPositionHelper.SAVE_POSITION.APPLICATION.COLORING_BOOK_CHRISTMAS);
                        break;
                    case 21:
                        RVPositionHelper.savePosition(context, rv, RVPositionHelper.SAVE_POSITION.APPLICATION.TATTOOS_CHRISTMAS);
                        break;
                    case 22:
                        RVPositionHelper.savePosition(context, rv, RVPositionHelper.SAVE_POSITION.APPLICATION.INVITATION_CHRISTMAS);
                        break;

                }


                // Tapping a locked category does nothing here; it is unlocked through the download
                // button. An unlocked category opens at once. When checkUpdated returns true, its
                // new items are downloaded first.
                if (dbHelper.checkIfCatUnlocked(categories.get(position).getId(), Global.getChosenSection(), Global.getChosenApplication())) {
                    if (dbHelper.checkUpdated(Global.getChosenApplication(), Global.getChosenSection(), categories.get(position).getId())) {
                        // The links of the new items are copied out of the cursor on this thread,
                        // so the background step only sees plain strings.
                        Cursor cursor = dbHelper.getNewItems(Global.getChosenApplication(), Global.getChosenSection(), categories.get(position).getId());
                        final List<String> catLinks = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            int linkID = cursor.getColumnIndex("link");
                            catLinks.add(cursor.getString(linkID));
                        }
                        // Closed before the task starts, because the cursor is not used again.
                        cursor.close();

                        // The background step refetches the category JSON and the new images. The
                        // post-execute step marks the category updated and opens FrameActivity, so
                        // an update is fetched once rather than on every tap.
                        Async downloadJsonAndCategory = new Async.Builder(CategoryActivity.this).setOnPreExecuteListener(new Async.OnPreExecuteListener() {
                            @Override
                            public void onPreExecute() {

                            }
                        }).setOnDoInBackgroundListener(new Async.OnDoInBackgroundListener() {
                            @Override
                            public void onDoInBackground() {

                                // This reads the categories file of the chosen section.
                                String scripts = ReadFromJsonInternal.asString(
                                        CategoryActivity.this,
                                        "scripts".concat("/")
                                                .concat(app)
                                                .concat("/")
                                                .concat("section"
                                                        .concat("_")
                                                        .concat(String.valueOf(Global.getChosenSection()))),
                                        "categories");
                                try {
                                    JSONArray jsonArray = new JSONArray(scripts);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // The section file is scanned only to confirm the tapped
                                        // id is still listed. If it is not, the category JSON is
                                        // not refetched, but the new images below still are.
                                        if (jsonArray.getJSONObject(i).getInt("id") == categories.get(position).getId()) {
                                            // Saves the category JSON under scripts/app/section_N,
                                            // using the name check as the file name and "json" as
                                            // the extension. downloadd reads the file from that
                                            // same folder.
                                            DownloadFileInternal.download(CategoryActivity.this, categories.get(position).getLink(),
                                                    "scripts".concat("/")
                                                            .concat(app)
                                                            .concat("/")
                                                            .concat("section"
                                                                    .concat("_")
                                                                    .concat(String.valueOf(Global.getChosenSection()))),
                                                    categories.get(position).getNameCheck(), "json", null);
                                            break;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                for (int i = 0; i < catLinks.size(); i++) {
                                    String image = catLinks.get(i);
                                    // The file name is the last path segment without its
                                    // extension: a link ending in /a/star.png gives "star". The
                                    // image is then always saved with the png extension, whatever
                                    // the link's own extension is. Each link needs a dot after its
                                    // last slash, or substring throws.
                                    String imageName = image.substring(image.lastIndexOf("/") + 1, image.lastIndexOf("."));
                                    DownloadFileInternal.download(CategoryActivity.this, image,
                                            "downloaded_categories"
                                                    .concat("/")
                                                    .concat(app)
                                                    .concat("/")
                                                    .concat("section"
                                                            .concat("_")
                                                            .concat(String.valueOf(Global.getChosenSection())))
                                                    .concat("/")
                                                    .concat(categories.get(position).getNameCheck()),
                                            imageName, "png", null);
                                }
                            }
                        }).setOnPostExecuteListener(new Async.OnPostExecuteListener() {
                            @Override
                            public void onPostExecute() {
                                // Marked updated only after the background work, so checkUpdated
                                // stops reporting new items for this category.
                                dbHelper.writeUpdated(Global.getChosenApplication(), Global.getChosenSection(), categories.get(position).getId());
                                startActivity(new Intent(CategoryActivity.this, FrameActivity.class));
                                // finish removes this screen from the back stack. onBackPressed in
                                // FrameActivity's chain has to start it again to return here.
                                finish();
                            }
                        }).build();
                        downloadJsonAndCategory.start();
                    } else {


                        // No update is pending, so the category opens without any network work.
                        startActivity(new Intent(CategoryActivity.this, FrameActivity.class));
                        finish();
                    }

                }
            }
        });


        adapter.setOnDeleteClickListener(new OnDeleteClickListener() {
            @Override
            public void onClick(View v, final int position) {
                // Views are looked up in the clicked row, so its controls can be switched back to
                // the download state without rebinding the adapter.
                final ImageView delete_button = v.findViewById(R.id.trash_btn);
                final TextView delete_text = v.findViewById(R.id.trash_text);
                final ImageView download_info = v.findViewById(R.id.info);
                final TextView download_info_text = v.findViewById(R.id.info_text);
                final ImageView download_button = v.findViewById(R.id.download_btn);
                final TextView download_text = v.findViewById(R.id.download_text);

                // Reuses the exit dialog layout, with the question and button texts replaced by
                // the delete strings.
                final Dialog dialog = new Dialog(context,R.style.Theme_Transparent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.exit_dialog);
                TextView main_text_dialog = dialog.findViewById(R.id.main_text);
                TextView no = dialog.findViewById(R.id.no);
                TextView yes = dialog.findViewById(R.id.yes);

                main_text_dialog.setText(R.string.delete_dialog);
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
                        // The category is marked locked in the database first. The row then
                        // switches from the trash controls to the download controls, and only
                        // after that are its files removed.
                        dbHelper.writeCategoryLocked(categories.get(position).getId(), Global.getChosenSection(), Global.getChosenApplication());
                        delete_button.setVisibility(View.GONE);
                        delete_text.setVisibility(View.GONE);
                        download_button.setVisibility(View.VISIBLE);
                        download_text.setVisibility(View.VISIBLE);
                        download_info.setVisibility(View.VISIBLE);
                        download_info_text.setVisibility(View.VISIBLE);
                        // The folder to remove is derived from this position's name check. The
                        // list must still hold the same entry at that position.
                        deleteDir(position);
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // The dim amount is changed on the window's own attributes, and adding
                // FLAG_DIM_BEHIND then applies both. A value of 0.7 gives a mostly dark backdrop
                // behind the dialog.
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.dimAmount = 0.7f;
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });

        adapter.setOnDownloadClickListener(new OnDownloadClickListener() {
            @Override
            public void onClick(final View v, final int position) {
                // Setting the chosen category here lets downloadd's final step open FrameActivity
                // on the downloaded category.
                Global.setChosenCategory(categories.get(position).getId());
                // The row and position are stored because the IronSource closed callback and the
                // unlock dialog call downloadd later. At that point these parameters are out of
                // reach.
                viewGlobal = v;
                positionGlobal = position;
                // With no connection, the download is not attempted. A dialog offers the Wi-Fi
                // settings instead.
                if (IsInternetConnected.check(CategoryActivity.this)) {
                    switch (Global.getChosenApplication()) {
                        case 12:
                            RVPositionHelper.savePosition(context, rv, RVPositionHelper.SAVE_POSITION.APPLICATION.FRAMES_CHRISTMAS);
                            break;
                        case 13:
                            RVPositionHelper.savePosition(context, rv, RVPositionHelper.SAVE_POSITION.APPLICATION.BORDERS_CHRISTMAS);
                            break;
                        case 14:
                            RVPositionHelper.savePosition(context, rv, RVPositionHelper.SAVE_POSITION.APPLICATION.MONTAGES_CHRISTMAS);
                            break;
                        case 15:
                            RVPositionHelper.savePosition(context, rv, RVPositionHelper.SAVE_POSITION.APPLICATION.STICKERS_CHRISTMAS);
                            break;
                        case 16:
                            RVPositionHelper.savePosition(context, rv, RVPositionHelper.SAVE_POSITION.APPLICATION.BACKGROUNDS_CHRISTMAS);
                            break;
                        case 17:
                            break;
                        case 18:
                            break;
                        case 19:
                            RVPositionHelper.savePosition(context, rv, RVPositionHelper.SAVE_POSITION.APPLICATION.FACE_STICKERS_CHRISTMAS);
                            break;
                        case 20:
                            RVPositionHelper.savePosition(context, rv, RVPositionHelper.SAVE_POSITION.APPLICATION.COLORING_BOOK_CHRISTMAS);
                            break;
                        case 21:
                            RVPositionHelper.savePosition(context, rv, RVPositionHelper.SAVE_POSITION.APPLICATION.TATTOOS_CHRISTMAS);
                            break;
                        case 22:
                            RVPositionHelper.savePosition(context, rv, RVPositionHelper.SAVE_POSITION.APPLICATION.INVITATION_CHRISTMAS);
                            break;

                    }

                    // runOnUiThread runs the runnable at once when called on the UI thread and
                    // posts it otherwise. Either way, download builds its dialog on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // color is the skin read in onCreate. It picks the unlock dialog
                            // background.
                            download(v, position, color);
                        }
                    });
                } else {
                    final Dialog dialog = new Dialog(context,R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);
                    ImageView turn_wifi = dialog.findViewById(R.id.turn_wifi);
                    TextView message = dialog.findViewById(R.id.message);
                    RelativeLayout background_dialog = dialog.findViewById(R.id.background_dialog);

                    // Each known skin gets its matching background with white message text. Any
                    // other value falls through to "default" and gets app_bg_3, with the layout's
                    // own text color.
                    switch (color){
                        case "orange":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_2_6);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "purple":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_2_9);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_2_5);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_2_7);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "blue":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_2_2);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_2_3);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_2_8);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_2_10);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_2_4);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;

                        default:
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                        case "default":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }
                    message.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/CenturyGothicItalic.ttf"));

                    turn_wifi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the system Wi-Fi settings and closes the dialog. The download
                            // is not retried afterwards; only the ads reload when the receiver
                            // sees Wi-Fi enabled.
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(intent);
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                }
            }
        });

        adapter.setOnPreviewClickListener(new OnPreviewClickListener() {
            @Override
            public void onClick(final View v, final int position) {
                // The preview needs the network because the info image is loaded from the
                // category's info_img address.
                if (IsInternetConnected.check(CategoryActivity.this)) {

                    final Dialog dialog = new Dialog(context,R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_dialog);
                    // Returns true for the back key, so back is consumed while the dialog shows.
                    // The OK button, revealed by the timed sequence, is the way to close it.
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return keyCode == KeyEvent.KEYCODE_BACK;
                        }
                    });

                    final Animation rotateAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.rotate_info);
                    // Sets one run of the rotate_info animation to 5.5 s.
                    rotateAnimation.setDuration(5500);

                    final TextView text_loading = dialog.findViewById(R.id.text_loading);
                    Typeface typefaceCenturyGothic = Typeface.createFromAsset(context.getAssets(),"fonts/CenturyGothicItalic.ttf");
                    text_loading.setTypeface(typefaceCenturyGothic);

                    final ImageView proba = dialog.findViewById(R.id.proba);
                    final ImageView okBtn = dialog.findViewById(R.id.okBtn);
                    okBtn.setVisibility(View.GONE);
                    final ImageView scroll = dialog.findViewById(R.id.scroll);

                    // NO_STORE keeps the info image out of Picasso's disk cache. The placeholder
                    // shows in scroll while it loads, and the timed sequence makes scroll visible.
                    Picasso.get().load(categories.get(position).getInfoImage()).networkPolicy(NetworkPolicy.NO_STORE).
                            placeholder(R.drawable.app_loading).into(scroll);

                    // This is a timed sequence: wait 1 s, show the spinner and "loading" text,
                    // wait 2 s, hide them, then show the info image and the OK button. The views
                    // are changed only through posts to them because this code runs off the UI
                    // thread.
                    new Thread() {
                        public void run() {
                            try {
                                sleep(1000);
                            } catch (Exception ex) {
                                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            proba.post(new Runnable() {
                                @Override
                                public void run() {
                                    proba.setVisibility(View.VISIBLE);
                                    text_loading.setVisibility(View.VISIBLE);
                                    proba.startAnimation(rotateAnimation);
                                }
                            });
                            try {
                                sleep(2000);
                            } catch (Exception e) {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            proba.post(new Runnable() {
                                @Override
                                public void run() {
                                    proba.clearAnimation();
                                    proba.setVisibility(View.GONE);
                                    text_loading.setVisibility(View.GONE);
                                }
                            });
                            // Both posts go to the main looper in order, so the spinner is hidden
                            // before the image and the OK button appear.
                            scroll.post(new Runnable() {
                                @Override
                                public void run() {
                                    scroll.setVisibility(View.VISIBLE);
                                    okBtn.setVisibility(View.VISIBLE);
                                    // The dismiss listener is attached only when the button is
                                    // shown, so the dialog cannot be closed early through it.
                                    okBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            });
                        }
                    }.start();


                    dialog.show();
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                } else {
                    // Uses the preview variant of the no-connection layout. The skin mapping and
                    // the Wi-Fi button work as in the download path.
                    final Dialog dialog = new Dialog(context,R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi_preview);
                    ImageView turn_wifi = dialog.findViewById(R.id.turn_wifi);
                    TextView message = dialog.findViewById(R.id.message);
                    RelativeLayout background_dialog = dialog.findViewById(R.id.background_dialog);

                    switch (color){
                        case "orange":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_2_6);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "purple":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_2_9);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_2_5);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_2_7);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "blue":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_2_2);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_2_3);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_2_8);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_2_10);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_2_4);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;


                        default:
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                        case "default":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }
                    message.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/CenturyGothicItalic.ttf"));

                    turn_wifi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(intent);
                            dialog.cancel();
                        }
                    });

                    dialog.show();
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        });

        // Runs after drawerLayout, constraintLayout and textTitle are all found, since setSkin
        // writes to each of them.
        setSkin(color);



        // An empty list, from a missing, unparsable or fully hidden categories file, shows an
        // alert that cannot be cancelled. Its only button returns to SectionActivity and closes
        // this screen.
        if (categories.size() <= 0) {

            Log.d("NOACCESSINTERNET", "Ovde 1");

            final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setMessage(getResources().getString(R.string.no_access));
            alertBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                    Intent intent=new Intent(CategoryActivity.this, SectionActivity.class);
                    startActivity(intent);
                    finish();


                }
            });

            alertBuilder.setCancelable(false);
            alertBuilder.create().show();

        }
    }

    /**
     * Registers the IronSource rewarded-video callbacks. Only the closed, rewarded and ended
     * events do anything here; the rest are left empty.
     */
    private void setListeners() {
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            /**
             * Invoked when the RewardedVideo ad view has opened.
             */
            @Override
            public void onRewardedVideoAdOpened() {
            }

            /**
             * Invoked when the RewardedVideo ad view is closed; downloads the category if the user was rewarded.
             */
            @Override
            public void onRewardedVideoAdClosed() {
                // viewGlobal and positionGlobal hold the row last tapped for download, set by the
                // download listener before any video could open.
                if (isRewardedIron)
                    downloadd(viewGlobal,positionGlobal);
            }

            /**
             * Invoked when there is a change in the ad availability status.
             */
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
            }

            /**
             * Invoked when the user should be rewarded.
             */
            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                // Either this callback or onRewardedVideoAdEnded sets the flag, so a video watched
                // to the end counts even if the reward event does not arrive.
                isRewardedIron = true;
            }

            /**
             * Invoked when showing a rewarded video has failed.
             */
            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {

            }


            /**
             * Invoked when the user clicked on the RewardedVideo ad.
             */
            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
            }
            @Override
            public void onRewardedVideoAdStarted() {
            }
            @Override
            public void onRewardedVideoAdEnded() {
                isRewardedIron = true;

            }
        });
    }
    /**
     * Subscribers go straight to downloadd. Everyone else gets the unlock dialog, skinned with the
     * app_bg_3 family, which offers the ad button or the premium purchase.
     */
    private void download(final View v, final int position, String color) {
        if (CheckIfSubscribed.check(this)) {
            downloadd(v,position);
        } else {
            final Dialog dialog = new Dialog(this,R.style.Theme_Transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.unlock_category);
            RelativeLayout background_watch_ad = dialog.findViewById(R.id.background_watch_ad);

            // Known skins map to their app_bg_3_N background. Any other value falls through to
            // "default" and gets app_bg_3.
            switch (color){
                case "orange":
                    background_watch_ad.setBackgroundResource(R.drawable.app_bg_3_6);
                    break;
                case "purple":
                    background_watch_ad.setBackgroundResource(R.drawable.app_bg_3_9);
                    break;
                case "yellow":
                    background_watch_ad.setBackgroundResource(R.drawable.app_bg_3_5);
                    break;
                case "red":
                    background_watch_ad.setBackgroundResource(R.drawable.app_bg_3_7);
                    break;
                case "blue":
                    background_watch_ad.setBackgroundResource(R.drawable.app_bg_3_2);
                    break;
                case "cyan":
                    background_watch_ad.setBackgroundResource(R.drawable.app_bg_3_3);
                    break;
                case "pink":
                    background_watch_ad.setBackgroundResource(R.drawable.app_bg_3_8);
                    break;
                case "black":
                    background_watch_ad.setBackgroundResource(R.drawable.app_bg_3_10);
                    break;
                case "green":
                    background_watch_ad.setBackgroundResource(R.drawable.app_bg_3_4);
                    break;


                default:
                    background_watch_ad.setBackgroundResource(R.drawable.app_bg_3);
                case "default":
                    background_watch_ad.setBackgroundResource(R.drawable.app_bg_3);
                    break;
            }
            ImageView watch_add = dialog.findViewById(R.id.watch_ad);

            watch_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The v parameter here is the tapped button, not the list row, so the stored
                    // row in viewGlobal is passed instead. The download listener sets that field
                    // just before download is called.
                    downloadd(viewGlobal,positionGlobal);
                    dialog.dismiss();
                }
            });

            ImageView go_premium = dialog.findViewById(R.id.go_premium);
            go_premium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the purchase flow and closes the dialog. Nothing is downloaded on
                    // this path.
                    StartBilling.start(CategoryActivity.this);
                    dialog.dismiss();
                }
            });
            dialog.show();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = 0.7f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * Row view and list position of the last download tap, shared with the IronSource closed
     * callback and the unlock dialog.
     */
    private View viewGlobal;
    private int positionGlobal;

    /**
     * Fetches the category's JSON list and then every file it names, on the Async background step.
     * On success, the post-execute step unlocks the category, switches the row to the delete
     * controls and opens FrameActivity.
     */
    private void downloadd(final View v, final int position) {
        // A one-element array, so the anonymous background listener can set a flag that the
        // post-execute listener reads.
        final boolean[] listFailed = {false};
        Async downloadJsonAndCategory = new Async.Builder(this).setOnPreExecuteListener(new Async.OnPreExecuteListener() {
            @Override
            public void onPreExecute() {

            }
        }).setOnDoInBackgroundListener(new Async.OnDoInBackgroundListener() {
            @Override
            public void onDoInBackground() {

                // The category JSON is saved as scripts/app/section_N/nameCheck and read back from
                // the same place on the next line. Its entries drive every file download below.
                DownloadFileInternal.download(CategoryActivity.this, categories.get(position).getLink(),
                        "scripts".concat("/")
                                .concat(app)
                                .concat("/")
                                .concat("section"
                                        .concat("_")
                                        .concat(String.valueOf(Global.getChosenSection()))),
                        categories.get(position).getNameCheck(), "json", null);
                String jsonString = ReadFromJsonInternal.asString(
                        CategoryActivity.this,
                        "scripts".concat("/")
                                .concat(app)
                                .concat("/")
                                .concat("section"
                                        .concat("_")
                                        .concat(String.valueOf(Global.getChosenSection()))),
                        categories.get(position).getNameCheck());
                // A JSONException stops the loop, so entries already downloaded stay on disk. The
                // post-execute step then leaves the category locked.
                try {
                    JSONArray jsonArray = new JSONArray(jsonString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each entry's name_check needs a dot: "star.png" splits into file name
                        // "star" and extension "png". Only the last dot splits, so "a.b.png" keeps
                        // "a.b" as the name.
                        String fileName = jsonArray.getJSONObject(i).getString("name_check");
                        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
                        String link = jsonArray.getJSONObject(i).getString("link");
                        fileName = jsonArray.getJSONObject(i).getString("name_check");
                        fileName = fileName.substring(0, fileName.lastIndexOf("."));
                        // Files go into downloaded_categories/app/section_N/nameCheck, the same
                        // folder deleteDir removes.
                        DownloadFileInternal.download(CategoryActivity.this, link,
                                "downloaded_categories"
                                        .concat("/")
                                        .concat(app)
                                        .concat("/")
                                        .concat("section"
                                                .concat("_")
                                                .concat(String.valueOf(Global.getChosenSection())))
                                        .concat("/")
                                        .concat(categories.get(position).getNameCheck()),
                                fileName, extension, null);
                    }
                } catch (JSONException e) {
                    listFailed[0] = true;
                    e.printStackTrace();
                }
            }
        }).setOnPostExecuteListener(new Async.OnPostExecuteListener() {
            @Override
            public void onPostExecute() {
                // Returns before any database write, so the category stays locked and the row
                // keeps its download controls.
                if (listFailed[0]) {
                    Toast.makeText(CategoryActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The unlock is written first. From then on, the item-click path opens this
                // category instead of ignoring taps.
                dbHelper.writeCategoryUnlocked(categories.get(position).getId(), Global.getChosenSection(), Global.getChosenApplication());

                // v must be the list row holding these ids. Both callers pass viewGlobal, which
                // the download listener sets to the row.
                final ImageView download_info = v.findViewById(R.id.info);
                final TextView download_info_text = v.findViewById(R.id.info_text);
                final ImageView download_button = v.findViewById(R.id.download_btn);
                final TextView download_text = v.findViewById(R.id.download_text);
                final ImageView delete_button = v.findViewById(R.id.trash_btn);
                final TextView delete_text = v.findViewById(R.id.trash_text);

                download_info.setVisibility(View.GONE);
                download_info_text.setVisibility(View.GONE);
                download_button.setVisibility(View.GONE);
                download_text.setVisibility(View.GONE);
                delete_button.setVisibility(View.VISIBLE);
                delete_text.setVisibility(View.VISIBLE);
                // Marks the category seen and updated. writeUpdated is the same call the
                // item-click path makes after fetching new items.
                dbHelper.writeSeen(Global.getChosenApplication(), Global.getChosenSection(), categories.get(position).getId());
                dbHelper.writeUpdated(Global.getChosenApplication(), Global.getChosenSection(), categories.get(position).getId());


                // FrameActivity starts only on the success path, and finish takes this screen off
                // the back stack.
                startActivity(new Intent(CategoryActivity.this, FrameActivity.class));
                finish();
            }
        }).build();
        downloadJsonAndCategory.start();
    }

    /**
     * Applies a skin name to the root background, the header and the title color. Yellow and cyan
     * use black title text, and the others use white. Unknown names get the same look as
     * "default".
     */
    public void setSkin(String skin) {
        switch (skin) {
            case "default":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "orange":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_6);
                constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_9);
                constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_5);
                constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));

                break;
            case "green":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_4);
                constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                break;

            case "black":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_10);
                constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                break;
            case "pink":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_8);
                constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                break;
            case "red":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_7);
                constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                break;
            case "cyan":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_3);
                constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));

                break;
            case "blue":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                break;
            default:
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.white));

        }
    }

    /**
     * Pairs with onStart: each start registers once and each stop unregisters once.
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ReceiverHelper.unregisterReceiver(context);
        unregisterReceiver(wifiStateReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ReceiverHelper.registerReceiver(context);
        // Listens for Wi-Fi state changes only while the activity is started, so ad reloads never
        // run for a stopped screen.
        IntentFilter intentFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, intentFilter);
    }

    /**
     * Repeats onCreate's native ad request, with the same bottom-check and subscription rules for
     * the unit id, and also asks IronSource for an interstitial. It is called by the Wi-Fi
     * receiver.
     */
    private void initAds() {
        final String jsonString2 = ReadFromJsonInternal.asString(context, "controls", "banner");
        boolean bottom;
        try {
            JSONObject object = new JSONObject(jsonString2);
            bottom = object.getBoolean("bottom check");
        } catch (JSONException e) {
            bottom = false;
            e.printStackTrace();
        }
        String adId = bottom ? "" : context.getResources().getString(R.string.admob_native);


        String placementID = CheckIfSubscribed.check(this) ? "" : adId;
        AdLoader.Builder builder = new AdLoader.Builder(context, placementID);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                if (activity.isDestroyed()) {
                    unifiedNativeAd.destroy();
                    return;
                }
                TemplateView templateView = findViewById(R.id.native_main_bottom);
                templateView.setNativeAd(unifiedNativeAd);
                templateView.setVisibility(View.VISIBLE);
                if (nativeAd != null) nativeAd.destroy();
                nativeAd = unifiedNativeAd;
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                TemplateView templateView = findViewById(R.id.native_main_bottom);
                templateView.setVisibility(View.GONE);
                super.onAdFailedToLoad(i);
            }
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
        IronSource.loadInterstitial();

    }

    private void loadAds() {
        loadRewardedAd();
        IronSource.loadInterstitial();
    }


    private void loadRewardedAd() {
        // The callbacks only log. Nothing in this activity shows the ad; a new instance replaces
        // the old one on each reload.
        rewardedAd = new RewardedAd(this, getResources().getString(R.string.admob_rewarded));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
                super.onRewardedAdLoaded();
                Log.d("testt", "onRewardedAdLoaded: success");
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                // Ad failed to load.
                super.onRewardedAdFailedToLoad(loadAdError);
                Log.d("testt", "onRewardedAdFailedToLoad: failed");
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    /**
     * Goes back by starting the screen recorded in Global for the application, then finishing.
     * Stickers, backgrounds, face stickers and tattoos have empty cases. The same is true for a
     * recorded origin matching neither START nor CHOOSE_ACTIVITY. Back then leaves the user on
     * this screen.
     */
    @Override
    public void onBackPressed() {
        switch (app) {
            case "frames_christmas":
                switch (Global.getFramesFrom()) {
                    // From START, frames and borders return to ChooseFramesActivity, while
                    // montages, coloring book and invitations return to StartActivity.
                    case START:
                        startActivity(new Intent(CategoryActivity.this, ChooseFramesActivity.class));
                        finish();
                        break;
                    case CHOOSE_ACTIVITY:
                        startActivity(new Intent(CategoryActivity.this, ChooseActivity.class));
                        finish();
                        break;
                }
                break;
            case "borders_christmas":
                switch (Global.getBordersFrom()) {
                    case START:
                        startActivity(new Intent(CategoryActivity.this, ChooseFramesActivity.class));
                        finish();
                        break;
                    case CHOOSE_ACTIVITY:
                        startActivity(new Intent(CategoryActivity.this, ChooseActivity.class));
                        finish();
                        break;
                }
                break;
            case "montages_christmas":
                switch (Global.getMontagesFrom()) {
                    case START:
                        startActivity(new Intent(CategoryActivity.this, StartActivity.class));
                        finish();
                        break;
                    case CHOOSE_ACTIVITY:
                        startActivity(new Intent(CategoryActivity.this, ChooseActivity.class));
                        finish();
                        break;
                }
                break;
            case "stickers_christmas":
                break;
            case "backgrounds_christmas":
                break;
            case "wallpapers_christmas":
            // Wallpapers and moving objects share one case and always return to
            // WallpaperMenuActivity, whatever screen opened them.
            case "moving_objects_christmas":
                startActivity(new Intent(CategoryActivity.this, WallpaperMenuActivity.class));
                finish();
                break;
            case "face_stickers_christmas":
                break;
            case "coloring_book_christmas":
                switch (Global.getColoringFrom()){
                    case START:
                        startActivity(new Intent(CategoryActivity.this, StartActivity.class));
                        finish();
                        break;
                    case CHOOSE_ACTIVITY:
                        startActivity(new Intent(CategoryActivity.this, ChooseActivity.class));
                        finish();
                        break;
                }
                break;
            case "tattoos_christmas":
                break;
            case "invitation_christmas":
                switch (Global.getGreetingCards()){
                    case START:
                        startActivity(new Intent(CategoryActivity.this, StartActivity.class));
                        finish();
                        break;
                    case CHOOSE_ACTIVITY:
                        startActivity(new Intent(CategoryActivity.this, ChooseActivity.class));
                        finish();
                        break;
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // context is this activity, so the cast always holds. IronSource is told about each resume
        // and pause to follow the activity's lifecycle.
        IronSource.onResume((Activity) context);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause((Activity) context);
    }

    @Override
    protected void onDestroy() {
        // Releases the native ad still shown in the template before the activity is torn down.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    private void rate() {
        Utils.openRate(this);
    }

    private void share() {
        Utils.openShare(this);
    }

    private void more() {
        Utils.openMoreApps(this);
    }

}
