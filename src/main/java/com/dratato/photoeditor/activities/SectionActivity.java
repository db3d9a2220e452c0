/*
 * Shows the list of sections for the content type picked on an earlier screen. It reads that type
 * from Global.getChosenApplication() as a code from 12 to 22 and sends the user on to the next
 * screen for the section they tap. onCreate maps the code to an app name, reads the section list
 * from a stored JSON script, fills the RecyclerView, restores its scroll position and wires a
 * click handler that counts clicks per app in preferences. Most clicks go straight to
 * startCategory, which downloads the section's category JSON in the background and then opens the
 * activity for that app name; every fifth click goes through showAds first, and the ad close
 * listeners set up in loadAds resume startCategory with the shared gPosition. Native and
 * interstitial ads are skipped for subscribers, and for invitations the screen also offers a
 * gallery photo picker and a how-to-use panel that takes turns with the list.
 */
package com.dratato.photoeditor.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.adapters.Section;
import com.dratato.photoeditor.adapters.SectionAdapter;
import com.dratato.photoeditor.collage.ActivityCollageMain;
import com.dratato.photoeditor.livewallpapers.activities.LWCategoryActivity;
import com.dratato.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.dratato.photoeditor.receivers.ReceiverHelper;
import com.dratato.photoeditor.util.Async;
import com.dratato.photoeditor.util.CheckIfSubscribed;
import com.dratato.photoeditor.util.DownloadFileInternal;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.RVPositionHelper;
import com.dratato.photoeditor.util.ReadFromJsonInternal;
import com.dratato.photoeditor.util.Utils;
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

import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionActivity extends AppCompatActivity {
    private TextView textTitle;
    private Activity activity;
    private String application;
    /**
     * Root layout whose background setSkin replaces.
     */
    private ConstraintLayout drawerLayout;
    /**
     * The application object cast to Global; onActivityResult stores the picked picture path and
     * its edited flag here.
     */
    Global m_global;
    ImageButton btn_more, btn_save;
    boolean isDrawerOpen;
    ConstraintLayout invitationOptions;
    RelativeLayout how_to_use_layout;
    ImageView btn_add_photo;
    ImageView btn_how_to_use;

    private Context context;

    /**
     * Assigned only when a native ad loads, so it stays null if none arrives; every visibility
     * change on it checks for null first.
     */
    TemplateView templateView;
    /**
     * The native ad shown in the bottom template, kept so onDestroy can release it.
     */
    private UnifiedNativeAd nativeAd;
    String mDrawableName;
    boolean isRewarded = false;
    boolean isRewardedIron = false;
    /**
     * True while the how-to-use panel is hidden, meaning the next press on the help button opens
     * it; the help button, the panel's OK button and back press for invitations all flip it.
     */
    boolean openHowToUse = true;
    private int adCounter = 0;
    /**
     * App name chosen in onCreate from the app code; it selects the scripts folder, the
     * click-counter preferences, the next activity in startCategory and the back route. Codes
     * without a case in that switch keep the empty string.
     */
    String app = "";
    /**
     * Name of the preferences file that holds the click counter for the current app; set on each
     * section click.
     */
    String appPrefs = "";

    /**
     * AdMob interstitial created in loadAds; its close listener resumes navigation through
     * startCategory.
     */
    private InterstitialAd interstitialAd;
    /**
     * Adapter position of the last clicked section. It is set before showAds or startCategory
     * runs, so the ad close callbacks, which receive no position, know which section to open.
     */
    private int gPosition;

    private static ArrayList<String> urlsToSections;

    public static ArrayList<String> getUrlsToSections() {
        return urlsToSections;
    }

    /**
     * Visible sections parsed from JSON in onCreate; adapter positions index straight into this
     * list.
     */
    private ArrayList<Section> sections;

    /**
     * Header bar; setSkin sets its background to match the chosen skin.
     */
    ConstraintLayout constraintLayout;

    /**
     * Section list; hidden while the how-to-use panel is open.
     */
    RecyclerView rvMain;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView so the window starts
        // without the status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section);

        // Interstitial loading starts before any views are found, since loadAds needs only the
        // chosen app code and not the layout.
        loadAds();

        initAds();

        Log.d("SectionActivityState","Invitation? " + MySingleton.isInvitationGreetingSelected);

        invitationOptions = findViewById(R.id.invitationOptions);
        how_to_use_layout = findViewById(R.id.how_to_use_layout);

        btn_add_photo = findViewById(R.id.btn_add_photo);
        btn_how_to_use = findViewById(R.id.btn_how_to_use);

        // The add-photo and how-to-use row appears only when the invitation greeting flow was
        // chosen.
        if(MySingleton.isInvitationGreetingSelected){
            invitationOptions.setVisibility(View.VISIBLE);
        }else{
            invitationOptions.setVisibility(View.GONE);
        }

        btn_add_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Marks the greeting flow as started from START before leaving for the gallery;
                // request code 10 is the one onActivityResult checks for.
                Global.setGreetingCards(Global.GreetingCards.START);
                // let the user pick an image from the gallery
                Intent intent_upload = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent_upload, 10);
            }
        });

        ImageView btnOk = this.findViewById(R.id.htu_inc_ok);

        // Closes the how-to-use panel and brings back the list and any loaded native ad, the same
        // steps as the second press on the help button.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_how_to_use.setImageResource(R.drawable.more_how_to_use_normal);

                how_to_use_layout.setVisibility(View.GONE);

                openHowToUse = true;

                if (templateView != null) {
                    templateView.setVisibility(View.VISIBLE);
                }
                rvMain.setVisibility(View.VISIBLE);
            }
        });

        btn_how_to_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // openHowToUse true means the panel is closed, so this branch opens it and hides
                // the list and the ad; the else branch reverses each step and sets the flag back.
                if(openHowToUse){
                    btn_how_to_use.setImageResource(R.drawable.more_how_to_use_pressed);

                    how_to_use_layout.setVisibility(View.VISIBLE);
                    openHowToUse = false;
                    if (templateView != null) {
                        templateView.setVisibility(View.GONE);
                    }

                    rvMain.setVisibility(View.GONE);
                }else{
                    btn_how_to_use.setImageResource(R.drawable.more_how_to_use_normal);

                    how_to_use_layout.setVisibility(View.GONE);
                    rvMain.setVisibility(View.VISIBLE);
                    if (templateView != null) {
                        templateView.setVisibility(View.VISIBLE);
                    }
                    openHowToUse = true;
                }

            }
        });

        // Maps the chosen app code to its app name and resets a saved position under that app's
        // key. Only codes 12, 13, 14, 16, 17, 18, 20 and 22 have a case; codes 15, 19 and 21 leave
        // app as the empty string.
        switch (Global.getChosenApplication()) {
            case 12:
                app = "frames_christmas";
                RVPositionHelper.resetPosition(this, RVPositionHelper.SAVE_POSITION.APPLICATION.FRAMES_CHRISTMAS);
                break;
            case 13:
                app = "borders_christmas";
                RVPositionHelper.resetPosition(this, RVPositionHelper.SAVE_POSITION.APPLICATION.BORDERS_CHRISTMAS);
                break;
            case 14:
                app = "montages_christmas";
                RVPositionHelper.resetPosition(this, RVPositionHelper.SAVE_POSITION.APPLICATION.MONTAGES_CHRISTMAS);
                break;
            case 16:
                app = "backgrounds_christmas";
                RVPositionHelper.resetPosition(this, RVPositionHelper.SAVE_POSITION.APPLICATION.BACKGROUNDS_CHRISTMAS);
                break;
            case 17:
                app = "wallpapers_christmas";
                RVPositionHelper.resetPosition(this, RVPositionHelper.SAVE_POSITION.APPLICATION.WALLPAPERS_CHRISTMAS);
                break;
            case 18:
                app = "moving_objects_christmas";
                RVPositionHelper.resetPosition(this, RVPositionHelper.SAVE_POSITION.APPLICATION.MOVING_OBJECTS_CHRISTMAS);
                break;
            case 20:
                app = "coloring_book_christmas";
                RVPositionHelper.resetPosition(this, RVPositionHelper.SAVE_POSITION.APPLICATION.COLORING_BOOK_CHRISTMAS);
                break;
            case 22:
                app = "invitation_christmas";
                RVPositionHelper.resetPosition(this, RVPositionHelper.SAVE_POSITION.APPLICATION.INVITATION_CHRISTMAS);
                break;
        }
        m_global = (Global) getApplicationContext();
        this.activity = this;
        context = this;

        // set skin
        SharedPreferences prefs = this.getSharedPreferences("skin", Context.MODE_PRIVATE);
        // The skin falls back to "default" when no color was saved; setSkin applies it near the
        // end of onCreate, after the views have been found.
        String skinName = prefs.getString("color", "default");

        constraintLayout = findViewById(R.id.header_option);

        // IronSource is initialised twice: once with only the app key, then again naming the
        // rewarded video unit.
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));

        IronSource.init(this, getResources().getString(R.string.IronSource_app_key), IronSource.AD_UNIT.REWARDED_VIDEO);

        // Reads the stored banner controls. If the JSON cannot be parsed or lacks "bottom check",
        // the exception is printed and bottomCheckType stays false, which keeps the native ad.
        String getSavedBannerStateASString = ReadFromJsonInternal.asString(context, "controls", "banner");

        boolean bottomCheckType = false;

        try {
            JSONObject object = new JSONObject(getSavedBannerStateASString);

            bottomCheckType = object.getBoolean("bottom check");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String adNativeBottom = "";

        // The real native unit id is used only when bottom check is false and the user is not
        // subscribed; for example, a subscriber with bottom check false still ends up with an
        // empty id passed to the loader.
        if (bottomCheckType) {
            adNativeBottom = "";
        } else {
            adNativeBottom = context.getResources().getString(R.string.admob_native);
        }

        boolean isSubscribed = CheckIfSubscribed.check(this);

        if (isSubscribed) {
            adNativeBottom = "";
        }

        // MARK: Start ADS
        AdLoader.Builder builder_bottom = new AdLoader.Builder(context, adNativeBottom);

        builder_bottom.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                        // A native ad can arrive after the screen has closed; in that case it is
                        // destroyed at once and never stored.
                        if (activity.isDestroyed()) {
                            // The activity has been destroyed, forget about showing ads
                            unifiedNativeAd.destroy();
                            return;
                        }

                        // Show the ad.
                        templateView = findViewById(R.id.native_main_bottom);

                        templateView.setNativeAd(unifiedNativeAd);
                        templateView.setVisibility(View.VISIBLE);
                        // Keeping the ad lets onDestroy release it.
                        nativeAd = unifiedNativeAd;
                    }
                });

        builder_bottom.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure the template is looked up directly and hidden, because templateView
                // is still null when no ad has loaded.
                TemplateView templateViewBottom = findViewById(R.id.native_main_bottom);
                templateViewBottom.setVisibility(View.GONE);

                super.onAdFailedToLoad(errorCode);
            }
        });

        AdLoader adLoaderBottom = builder_bottom.build();
        // A single native ad request is made per onCreate; nothing in this class requests another
        // one later.
        AdRequest adRequestBottom = new AdRequest.Builder().build();

        adLoaderBottom.loadAd(adRequestBottom);

        // MARK: End ADS

        // find view by id
        textTitle = findViewById(R.id.title);

        // set font style
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(typeFace);

        // set title
        switch (Global.getChosenApplication()) {
            case 12:
                textTitle.setText(R.string.select_frame_section_activity);
                break;
            case 13:
                textTitle.setText(R.string.select_border_section_activity);
                break;
            case 14:
                textTitle.setText(R.string.select_montages_section_activity);
                break;
            case 15:
                textTitle.setText(R.string.select_sticker_section_activity);
                break;
            case 16:
                textTitle.setText(R.string.select_background_section_activity);
                break;
            case 17:
                textTitle.setText(R.string.select_lw_section_activity);
                break;
            case 18:
                textTitle.setText(R.string.select_mo_section_activity);
                break;
            case 19:
                textTitle.setText(R.string.select_facesticker_section_activity);
                break;
            case 20:
                textTitle.setText(R.string.select_coloring_book_section_activity);
                break;
            case 21:
                textTitle.setText(R.string.select_tattoos_section_activity);
                break;
            case 22:
                textTitle.setText(R.string.select_invitation_section);
                break;
        }

        // set buttons
        // find view by id
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(v -> {

        });

        btn_save.setImageResource(R.mipmap.info_blanco);

        ImageView more_new = findViewById(R.id.more_new);
        more_new.setVisibility(View.GONE);

        TextView more_new_text = findViewById(R.id.more_new_text);
        more_new_text.setVisibility(View.GONE);

        TextView btn_more_text = findViewById(R.id.btn_more_text);
        btn_more_text.setVisibility(View.GONE);

        TextView save_text = findViewById(R.id.save_text);
        save_text.setVisibility(View.GONE);

        drawerLayout = findViewById(R.id.drawer_layout);
        btn_more = findViewById(R.id.btn_more);
        btn_more.setVisibility(View.INVISIBLE);


        // Sections come from the stored script under scripts/<app>, for example
        // scripts/frames_christmas for code 12.
        String jsonSections = ReadFromJsonInternal.asString(this, "scripts" + "/" + app, "sections");

        Log.d("SectionActivityState", "scripts" + "/" + app + "sections");

        sections = new ArrayList<Section>();
        try {
            // Only entries with show true become Section objects, and each one needs id, name,
            // name_check, number, link, icon_img and package_link. A JSONException stops the loop
            // but keeps the sections added before it, and unparsable input leaves the list empty,
            // which triggers the no-access dialog below.
            JSONArray jsonArray = new JSONArray(jsonSections);
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.getJSONObject(i).getBoolean("show")) {
                    sections.add(new Section(jsonArray.getJSONObject(i).getInt("id"),
                            jsonArray.getJSONObject(i).getString("name"),
                            jsonArray.getJSONObject(i).getString("name_check"),
                            jsonArray.getJSONObject(i).getInt("number"),
                            jsonArray.getJSONObject(i).getString("link"),
                            jsonArray.getJSONObject(i).getString("icon_img"),
                            jsonArray.getJSONObject(i).getString("package_link")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        rvMain = findViewById(R.id.rv_section);

        final SectionAdapter adapter = new SectionAdapter(sections, this);

        rvMain.setAdapter(adapter);

        final DividerItemDecoration itemDecoration = new
                DividerItemDecoration(rvMain.getContext(), LinearLayoutManager.VERTICAL);

        rvMain.addItemDecoration(itemDecoration);

        // The divider drawable is set after the decoration is attached; the decoration uses it
        // whenever the list draws.
        itemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider));

        // The adapter and the layout manager are both attached before the saved position is
        // restored below.
        rvMain.setLayoutManager(new LinearLayoutManager(this));

        // Restores the scroll position under a per-app section key, the same key the click handler
        // saves under before leaving.
        switch (Global.getChosenApplication()) {
            case 12:
                RVPositionHelper.restorePosition(context, rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_FRAMES_CHRISTMAS);
                break;
            case 13:
                RVPositionHelper.restorePosition(context, rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_BORDERS_CHRISTMAS);
                break;
            case 14:
                RVPositionHelper.restorePosition(context, rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_MONTAGES_CHRISTMAS);
                break;
            case 15:
                RVPositionHelper.restorePosition(context, rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_STICKERS_CHRISTMAS);
                break;
            case 16:
                RVPositionHelper.restorePosition(context, rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_BACKGROUNDS_CHRISTMAS);
                break;
            case 17:
                RVPositionHelper.restorePosition(context, rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_WALLPAPERS_CHRISTMAS);
                break;
            case 18:
                RVPositionHelper.restorePosition(context, rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_MOVING_OBJECTS_CHRISTMAS);
                break;
            case 19:
                RVPositionHelper.restorePosition(context, rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_FACE_STICKERS_CHRISTMAS);
                break;
            case 20:
                RVPositionHelper.restorePosition(context, rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_COLORING_BOOK_CHRISTMAS);
                break;
            case 21:
                RVPositionHelper.restorePosition(context, rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_TATTOOS_CHRISTMAS);
                break;
            case 22:
                RVPositionHelper.restorePosition(context, rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_INVITATION_CHRISTMAS);
                break;
        }
        // Click flow: store the section id in Global, remember the position, save the scroll
        // position, then either open the rate link or count the click and navigate.
        adapter.setOnSectionClickListeners((view, position) -> {
            Global.setChosenSection(sections.get(position).getSectionId());
            gPosition = position;

            switch (Global.getChosenApplication()) {
                case 12:
                    RVPositionHelper.savePosition(context, rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_FRAMES_CHRISTMAS);
                    break;
                case 13:
                    RVPositionHelper.savePosition(context, rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_BORDERS_CHRISTMAS);
                    break;
                case 14:
                    RVPositionHelper.savePosition(context, rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_MONTAGES_CHRISTMAS);
                    break;
                case 15:
                    RVPositionHelper.savePosition(context, rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_STICKERS_CHRISTMAS);
                    break;
                case 16:
                    RVPositionHelper.savePosition(context, rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_BACKGROUNDS_CHRISTMAS);
                    break;
                case 17:
                    RVPositionHelper.savePosition(context, rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_WALLPAPERS_CHRISTMAS);
                    break;
                case 18:
                    RVPositionHelper.savePosition(context, rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_MOVING_OBJECTS_CHRISTMAS);
                    break;
                case 19:
                    RVPositionHelper.savePosition(context, rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_FACE_STICKERS_CHRISTMAS);
                    break;
                case 20:
                    RVPositionHelper.savePosition(context, rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_COLORING_BOOK_CHRISTMAS);
                    break;
                case 21:
                    RVPositionHelper.savePosition(context, rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_TATTOOS_CHRISTMAS);
                    break;
                case 22:
                    RVPositionHelper.savePosition(context, rvMain, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_INVITATION_CHRISTMAS);
                    break;
            }

            // A section id of -1 is a rating entry: it opens its package link through
            // Utils.openRateAd and neither touches the click counter nor starts navigation.
            if (sections.get(position).getSectionId() == -1) {
                Utils.openRateAd(context, sections.get(position).getPackageLink());
            } else {
                application = app;
                // Picks the preferences file for this app's click counter; an app name with no
                // match keeps the previous appPrefs, which starts out empty.
                if (application.equals("frames_christmas"))
                    appPrefs = "frame_click_prefs";
                if (application.equals("borders_christmas"))
                    appPrefs = "border_click_prefs";
                if (application.equals("backgrounds_christmas"))
                    appPrefs = "bg_click_prefs";
                if (application.equals("montages_christmas"))
                    appPrefs = "montages_click_prefs";
                if (application.equals("stickers_christmas"))
                    appPrefs = "sticker_click_prefs";
                if (application.equals("wallpapers_christmas"))
                    appPrefs = "live_wp_click_prefs";
                if (application.equals("moving_objects_christmas"))
                    appPrefs = "live_mo_click_prefs";
                if (application.equals("face_stickers_christmas"))
                    appPrefs = "face_stickers_click_prefs";
                if (application.equals("tattoos_christmas"))
                    appPrefs = "tattoos_click_prefs";
                if (application.equals("coloring_book_christmas"))
                    appPrefs = "coloring_book_click_prefs";
                if (application.equals("invitation_christmas"))
                    appPrefs = "invitation_click_prefs";

                // The counter reads as 1 when nothing is stored. Reads of 1 through 4 open the
                // section at once and write 2 through 5; the fifth click reads 5, shows an ad and
                // writes 1 back, so the cycle starts again.
                int counter = PreferencesHelper.read(getApplicationContext(), appPrefs, "int", "click", 1);

                // every fifth click shows an interstitial
                if (counter == 5) {
                    // showAds carries on to startCategory itself, either directly or from an ad
                    // close callback.
                    showAds();
                    PreferencesHelper.write(getApplicationContext(), appPrefs, "int", "click", 1);
                } else {
                    startCategory(gPosition);
                    counter++;
                    PreferencesHelper.write(getApplicationContext(), appPrefs, "int", "click", counter);
                }
            }
        });

        // skins customizing
        setSkin(skinName);


        // With no visible sections, a dialog that back press cannot dismiss offers only OK, and OK
        // leaves this screen.
        if (sections.size() <= 0) {
            AlertDialog.Builder d = new AlertDialog.Builder(this);
            d.setMessage(getResources().getString(R.string.no_access));
            d.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The OK route depends on the app code and, for most codes, on where the flow
                    // started: CHOOSE_ACTIVITY returns to ChooseActivity and START to
                    // StartActivity. Codes 17 and 18 always go to WallpaperMenuActivity, and codes
                    // with no case here go to StartActivity.
                    switch (Global.getChosenApplication()) {
                        case 12:
                            switch (Global.getFramesFrom()) {
                                case CHOOSE_ACTIVITY:
                                    Intent intent = new Intent(SectionActivity.this, ChooseActivity.class);
                                    startActivity(intent);
                                    finish();
                                    break;
                                case START:
                                    intent = new Intent(SectionActivity.this, StartActivity.class);
                                    startActivity(intent);
                                    finish();
                                    break;
                            }
                            break;
                        case 13:
                            switch (Global.getBordersFrom()) {
                                case CHOOSE_ACTIVITY:
                                    Intent intent = new Intent(SectionActivity.this, ChooseActivity.class);
                                    startActivity(intent);
                                    finish();
                                    break;
                                case START:
                                    intent = new Intent(SectionActivity.this, StartActivity.class);
                                    startActivity(intent);
                                    finish();
                                    break;
                            }
                            break;
                        case 14:
                            switch (Global.getMontagesFrom()) {
                                case CHOOSE_ACTIVITY:
                                    Intent intent = new Intent(SectionActivity.this, ChooseActivity.class);
                                    startActivity(intent);
                                    finish();
                                    break;
                                case START:
                                    intent = new Intent(SectionActivity.this, StartActivity.class);
                                    startActivity(intent);
                                    finish();
                                    break;
                            }
                            break;


                        case 17:
                        case 18: {
                            Intent intent = new Intent(SectionActivity.this, WallpaperMenuActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        }

                        case 20:
                            switch (Global.getColoringFrom()) {
                                case CHOOSE_ACTIVITY:
                                    Intent intent = new Intent(SectionActivity.this, ChooseActivity.class);
                                    startActivity(intent);
                                    finish();
                                    break;
                                case START:
                                    intent = new Intent(SectionActivity.this, StartActivity.class);
                                    startActivity(intent);
                                    finish();
                                    break;
                            }
                            break;

                        case 22:
                            switch (Global.getGreetingCards()) {
                                case CHOOSE_ACTIVITY:
                                    Intent intent = new Intent(SectionActivity.this, ChooseActivity.class);
                                    startActivity(intent);
                                    finish();
                                    break;
                                case START:
                                    intent = new Intent(SectionActivity.this, StartActivity.class);
                                    startActivity(intent);
                                    finish();
                                    break;
                            }
                            break;

                        default:
                            Intent intent = new Intent(SectionActivity.this, StartActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                    }
                }
            });
            d.setCancelable(false);

            d.create().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the gallery pick started with request code 10, and only when it finished
        // with RESULT_OK.
        if (requestCode == 10 && resultCode == RESULT_OK) {

            Intent intent = new Intent(this, ChooseActivity.class);

            Uri chosenImageUri = data.getData();

            // The content URI is turned into a file path through the media store's DATA column.
            String response = getRealPathFromURI(chosenImageUri);

            /** chosen picture **/
            m_global.setIsSelectedPictureEdited(false);
            m_global.setSelectedPicturePath("file://" + response);

            Log.d("SectionActivityState", String.valueOf(response));

            // startCategory reads this flag to choose the sticker origin; false maps to START.
            MySingleton.isSubMenuChoosen = false;

            // decode bitmap
            Bitmap btBitmap = response != null ? BitmapFactory.decodeFile(response) : null;
            if (btBitmap == null) {
                try {
                    btBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(chosenImageUri));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            if (btBitmap != null) {
                MySingleton.bitmapPhoto.add(btBitmap);
            }


            // ChooseActivity opens even when neither decoding attempt produced a bitmap.
            startActivity(intent);
        }
    }

    /**
     * Projects only the DATA column, moves to the first row and returns its value; managedQuery
     * ties the cursor to this activity's lifecycle.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Change ui style
     *
     * @param skin - String
     */
    public void setSkin(String skin) {
        // Each named skin sets a matching background and header pair; cyan and yellow use a black
        // title, all the others white. Unknown names fall through from default into the "default"
        // case, so they end with the default background, the default header and a white title.
        switch (skin) {
            case "blue":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_3);
                constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "green":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_4);
                constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_5);
                constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "orange":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_6);
                constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "red":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_7);
                constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "pink":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_8);
                constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_9);
                constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_10);
                constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.white));
            case "default":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
        }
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

    // show ads
    private void showAds() {
        // Subscribers skip ads entirely and navigate at once. Otherwise AdMob is tried first, then
        // IronSource, and when neither is ready the section opens without an ad, so every branch
        // ends in startCategory, either now or after the ad closes.
        boolean isAdsEnabled = !CheckIfSubscribed.check(this);

        if (!isAdsEnabled) {
            startCategory(gPosition);
        } else {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else if (IronSource.isInterstitialReady()) {
                IronSource.showInterstitial();
            } else {
                startCategory(gPosition);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered in onStart and removed in onStop, so it is active only while
        // the screen is visible.
        ReceiverHelper.registerReceiver(context);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ReceiverHelper.unregisterReceiver(context);
    }

    @Override
    protected void onDestroy() {
        // Releases the native ad stored by the load callback, if one arrived.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    private void startCategory(int gPosition) {
        // Stores the chosen section from the position, so the ad close paths, which call this
        // method directly, record it as well.
        Global.setChosenSection(sections.get(gPosition).getSectionId());
        // The download runs in the background step, and the next activity starts only in the
        // post-execute step after the download returns. The target path is
        // scripts/<app>/section_<id>, for example scripts/frames_christmas/section_7 for section
        // id 7.
        new Async.Builder(this).setOnPreExecuteListener(() -> {
            Log.d("testt", "startCategory: " + app);
        }).setOnDoInBackgroundListener(() ->
            DownloadFileInternal.download(this, sections.get(gPosition).getLink(), "scripts" + "/" + app + "/" +
                    "section" + "_" + sections.get(gPosition).getSectionId(), "categories", "json", null)
        ).setOnPostExecuteListener(() -> {
            // Frames, borders, montages, coloring book, invitations and unknown names open
            // CategoryActivity; backgrounds open the collage screen; wallpapers and moving objects
            // open LWCategoryActivity. Each branch finishes this screen.
            switch (app) {
                case "frames_christmas":
                case "borders_christmas":
                case "montages_christmas":
                    startActivity(new Intent(this, CategoryActivity.class));
                    finish();
                    break;
                case "backgrounds_christmas":
                    startActivity(new Intent(this, ActivityCollageMain.class));
                    finish();
                    break;
                case "wallpapers_christmas":
                    //LWCategoryActivity
                    startActivity(new Intent(this, LWCategoryActivity.class));
                    finish();
                    break;
                case "moving_objects_christmas":
                    //LWCategoryActivity
                    startActivity(new Intent(this, LWCategoryActivity.class));
                    finish();
                    break;
                case "stickers_christmas":
                case "face_stickers_christmas":
                case "tattoos_christmas":
                    // Sticker-like apps record where they came from, based on isSubMenuChoosen,
                    // before StickerActivity opens.
                    Global.setStickersFrom(MySingleton.isSubMenuChoosen ? Global.StickersFrom.CHOOSE_ACTIVITY : Global.StickersFrom.START);
                    startActivity(new Intent(this, StickerActivity.class));
                    finish();
                    break;
                case "coloring_book_christmas":
                    startActivity(new Intent(this, CategoryActivity.class));
                    finish();
                    break;
                case "invitation_christmas":
                    startActivity(new Intent(this, CategoryActivity.class));
                    finish();
                    break;
                default:
                    startActivity(new Intent(this, CategoryActivity.class));
                    finish();
                    break;
            }
        }).build().start();
    }

    private void initAds() {
        // Initialises the Mobile Ads SDK; the completion callback is empty, so nothing here waits
        // for it to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    private void loadAds() {
        // Starts loading the IronSource interstitial, then picks the AdMob unit for the chosen
        // app; codes 15 and 19 share the stickers unit.
        IronSource.loadInterstitial();

        int res = 0;

        switch (Global.getChosenApplication()) {
            case 12:
                res = R.string.admob_interstitial_section_frames;
                break;
            case 13:
                res = R.string.admob_interstitial_section_borders;
                break;
            case 14:
                res = R.string.admob_interstitial_section_montages;
                break;
            case 15:
                res = R.string.admob_interstitial_section_stickers;
                break;
            case 19:
                res = R.string.admob_interstitial_section_stickers;
                break;
            case 16:
                res = R.string.admob_interstitial_section_backgrounds;
                break;
            case 17:
                res = R.string.admob_interstitial_section_wallpapers;
                break;
            case 18:
                res = R.string.admob_interstitial_section_moving_objects;
                break;
            case 21:
                res = R.string.admob_interstitial_section_tattoos;
                break;
            case 20:
                res = R.string.admob_interstitial_coloring_book;
                break;
            case 22:
                res = R.string.admob_interstitial_invitation;
                break;
        }
        // Built on the application context; the unit id is set before loadAd, and the listener is
        // attached right after the load call.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(res));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd.loadAd(new AdRequest.Builder().build());

                startCategory(gPosition);
            }
        });

        // Only the close event does work here: it loads the next IronSource interstitial and
        // resumes navigation just as the AdMob close handler does, while every other callback is
        // empty.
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
                IronSource.loadInterstitial();

                startCategory(gPosition);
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

    @Override
    public void onBackPressed() {
        // Back press is routed by app name and usually by origin, much like the no-access dialog,
        // except that frames and borders started from START return to ChooseFramesActivity. Names
        // without a case, such as backgrounds_christmas or the empty name, never call super, so
        // back press does nothing there.
        switch (app){
            case "frames_christmas":
                switch (Global.getFramesFrom()) {
                    case CHOOSE_ACTIVITY:
                        Intent intent = new Intent(SectionActivity.this, ChooseActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case START:
                        intent = new Intent(SectionActivity.this, ChooseFramesActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                }
                break;
            case "borders_christmas":
                switch (Global.getBordersFrom()) {
                    case CHOOSE_ACTIVITY:
                        Intent intent = new Intent(SectionActivity.this, ChooseActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case START:
                        intent = new Intent(SectionActivity.this, ChooseFramesActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                }
                break;
            case "montages_christmas":
                switch (Global.getMontagesFrom()) {
                    case CHOOSE_ACTIVITY:
                        Intent intent = new Intent(SectionActivity.this, ChooseActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case START:
                        intent = new Intent(SectionActivity.this, StartActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                }
                break;
            case "moving_objects_christmas":
            case "wallpapers_christmas":
                // Wallpapers and moving objects both go back to WallpaperMenuActivity whatever
                // their origin.
                Intent intent = new Intent(SectionActivity.this, WallpaperMenuActivity.class);
                startActivity(intent);
                finish();
                break;
            case "coloring_book_christmas":
                switch (Global.getColoringFrom()) {
                    case CHOOSE_ACTIVITY:
                        Intent intent2 = new Intent(SectionActivity.this, ChooseActivity.class);
                        startActivity(intent2);
                        finish();
                        break;
                    case START:
                        intent2 = new Intent(SectionActivity.this, StartActivity.class);
                        startActivity(intent2);
                        finish();
                        break;
                }
                break;
            case "invitation_christmas":

                // For invitations, the first back press closes an open how-to-use panel and
                // restores the list; only once the panel is closed does back leave the screen
                // according to its origin.
                if(!openHowToUse){
                    Log.d("SectionState1","Uslov 1");

                    btn_how_to_use.setImageResource(R.drawable.more_how_to_use_normal);

                    how_to_use_layout.setVisibility(View.GONE);
                    openHowToUse = true;
                    if (templateView != null) {
                        templateView.setVisibility(View.VISIBLE);
                    }
                    rvMain.setVisibility(View.VISIBLE);
                }else{
                    Log.d("SectionState1","Uslov 2");

                    switch (Global.getGreetingCards()) {
                        case CHOOSE_ACTIVITY:
                            Intent intent2 = new Intent(SectionActivity.this, ChooseActivity.class);
                            startActivity(intent2);
                            finish();
                            break;
                        case START:
                            intent2 = new Intent(SectionActivity.this, StartActivity.class);
                            startActivity(intent2);
                            finish();
                            break;
                    }
                }
                break;
        }
    }
}
