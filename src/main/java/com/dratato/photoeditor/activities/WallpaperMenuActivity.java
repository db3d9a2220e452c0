/*
 * Runs the live-wallpaper menu screen. It themes the layout from the saved skin colour and loads a
 * native ad into the bottom template unless a remote control flag or a subscription blanks the ad
 * unit id. It also wires three tiles that lead to the wallpaper, moving-objects or title sections.
 * The header toggle and the openHTU field are shared state: while the how-to-use panel is open,
 * tile clicks are ignored and the back key only closes the panel. Each tile checks connectivity;
 * online it records the chosen section and moves on, offline it shows a skinned dialog that links
 * to the Wi-Fi settings. Pressing back with the panel closed starts StartActivity and finishes
 * this screen, and onDestroy releases a loaded native ad.
 */
package com.dratato.photoeditor.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.livewallpapers.activities.LWCategoryActivity;
import com.dratato.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.dratato.photoeditor.receivers.ReceiverHelper;
import com.dratato.photoeditor.util.Async;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.IsInternetConnected;
import com.dratato.photoeditor.util.ReadFromJsonInternal;
import com.dratato.photoeditor.util.Utils;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperMenuActivity extends AppCompatActivity {

    ScrollView menu_scroll;
    static public File folder;
    ImageView howToUse;
    ImageButton btn_save, btn_more;
    RelativeLayout ht_lw_Include;
    ConstraintLayout constraintLayout, constraintLayoutMain;
    Global m_global;
    Context context;

    boolean openMenu = false;
    /**
     * True while the how-to-use panel is hidden. The header toggle, the panel's OK button and
     * onBackPressed all flip it, and the three tile listeners act only while it is true.
     */
    boolean openHTU = true;

    /**
     * One flag per skin, all starting true; setSkin sets the flag of the skin it applies to false,
     * and defaultSwitch also covers any unrecognised colour name.
     */
    boolean defaultSwitch = true;
    boolean blueSwitch = true;
    boolean cyanSwitch = true;
    boolean greenSwitch = true;
    boolean yellowSwitch = true;
    boolean orangeSwitch = true;
    boolean redSwitch = true;
    boolean pinkSwitch = true;
    boolean purpleSwitch = true;
    boolean blackSwitch = true;
    /**
     * Skin name read once in onCreate. It drives both setSkin and the offline dialog backgrounds,
     * so a skin chosen elsewhere shows here only after the activity is created again.
     */
    private String skinColorApp;
    private TextView textTitle;
    SharedPreferences colorChoice;
    SharedPreferences.Editor colorChoiceEditor;
    /**
     * Kept only so onDestroy can release it; stays null until the ad loader delivers an ad.
     */
    private UnifiedNativeAd nativeAd;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests a full-screen window so the status bar is hidden while this menu is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wallpaper_menu);

        context = this;

        // The header layout also carries more-apps and save controls; here the more-apps caption
        // and badge are hidden and the save slot is relabelled to act as the how-to-use toggle.
        TextView more_new_text = ((TextView) findViewById(R.id.more_new_text));
        more_new_text.setVisibility(View.GONE);

        TextView btn_more_text = ((TextView) findViewById(R.id.btn_more_text));
        btn_more_text.setVisibility(View.GONE);

        TextView save_text = ((TextView) findViewById(R.id.save_text));
        save_text.setText(R.string.how_to_use_activity);



        // Show the lost-internet dialog once if the flag was set, then clear it
        if (PreferencesHelper.read(getApplicationContext(), "after_lost_internet", "boolean", "has_lost_internet", false)) {
            ReceiverHelper.showLostInternetDialog(this);
            PreferencesHelper.write(getApplicationContext(), "after_lost_internet", "boolean", "has_lost_internet", false);
        }

        //region NATIVE ADS
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The remote controls JSON decides whether the native ad slot is used. For example
        // {"bottom check": true} makes bottomCheck true; malformed text or a missing key throws
        // JSONException, which is logged and leaves bottomCheck false.
        String str = ReadFromJsonInternal.asString(context, "controls", "banner");
        boolean bottomCheck = false;
        try {
            bottomCheck = (new JSONObject(str)).getBoolean("bottom check");
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        // The unit id stays the native ad resource only when bottomCheck is false and the user is
        // not subscribed. Either condition replaces it with an empty string; for example
        // bottomCheck false with is_subscribed true still gives "".
        String adUnitId = bottomCheck ? "" : context.getResources().getString(R.string.admob_native);
        adUnitId = !PreferencesHelper.read(WallpaperMenuActivity.this, "subscribe_prefs", "boolean", "is_subscribed", false) ? adUnitId : "";

        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        // On success the bottom TemplateView receives the ad and is made visible, and the ad is
        // stored for onDestroy.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                TemplateView view = findViewById(R.id.native_main_bottom);
                view.setNativeAd(ad);
                view.setVisibility(View.VISIBLE);
                nativeAd = ad;
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // On failure the template is hidden, so no empty ad slot is left at the bottom of
                // the screen.
                findViewById(R.id.native_main_bottom).setVisibility(View.GONE);
                super.onAdFailedToLoad(i);
            }
        });
        AdLoader adLoader = builder.build();
        AdRequest request = new AdRequest.Builder().build();
        adLoader.loadAd(request);
        //endregion

        colorChoice = getSharedPreferences("skin", MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        skinColorApp = colorChoice.getString("color", "default");

        constraintLayoutMain = findViewById(R.id.constraintLayoutMain);
        constraintLayout = findViewById(R.id.header_option);



        ReadFromJsonInternal.asString(getApplicationContext(), "controls", "notifications");

        this.textTitle = findViewById(R.id.title);
        // The title uses a bundled italic font loaded from assets; the same file is loaded again
        // for each offline dialog message.
        final Typeface font_title = Typeface.createFromAsset(getAssets(),
                "fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(font_title);
        this.textTitle.setText(getString(R.string.live_wallpaper_activity));


        ht_lw_Include = findViewById(R.id.ht_lw_Include);
        btn_save = findViewById(R.id.btn_save);
        btn_save.setImageResource(R.drawable.more_how_to_use_selector);
        // Each press flips the panel and the button image between pressed and normal. The state is
        // kept in openHTU so that the OK button and the back key close the panel the same way.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("WallpaperState", "Click na how to use");
                if (openHTU) {
                    btn_save.setImageResource(R.drawable.more_how_to_use_pressed);
                    ht_lw_Include.setVisibility(View.VISIBLE);
                    openHTU = false;
                } else {
                    btn_save.setImageResource(R.drawable.more_how_to_use_normal);
                    ht_lw_Include.setVisibility(View.GONE);
                    openHTU = true;
                }
            }
        });

        ImageView htu_lw_ok = findViewById(R.id.htu_lw_ok);
        // OK inside the panel resets the same three things as the toggle's closing branch: normal
        // image, hidden panel and openHTU true. Without the openHTU reset the tiles would stay
        // blocked.
        htu_lw_ok.setOnClickListener(v -> {
            btn_save.setImageResource(R.drawable.more_how_to_use_normal);
            ht_lw_Include.setVisibility(View.GONE);
            openHTU = true;

        });
        btn_more = findViewById(R.id.btn_more);
        // INVISIBLE, unlike GONE, keeps the button's slot in the header, so the neighbouring
        // header views do not shift.
        btn_more.setVisibility(View.INVISIBLE);
        ImageView more_new = findViewById(R.id.more_new);
        more_new.setVisibility(View.GONE);

        // setSkin writes to constraintLayoutMain, constraintLayout and textTitle, so it must run
        // after all three are found above; calling it earlier would hit null views.
        setSkin(skinColorApp);

        ImageView live_wallpapers_wallpaper = findViewById(R.id.live_wallpapers_wallpaper);
        ImageView live_wallpapers_moving_objects = findViewById(R.id.live_wallpapers_moving_objects);
        ImageView live_wallpapers_title = findViewById(R.id.live_wallpapers_title);

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(WallpaperMenuActivity.this);
        builderSingle.setMessage(getResources().getString(R.string.no_access));
        builderSingle.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> {
            dialog.dismiss();
        });
        AlertDialog alert = builderSingle.create();
        alert.setCancelable(false);

        // Clicks are dropped while the help panel is open, so the tiles behind it cannot be
        // triggered.
        live_wallpapers_wallpaper.setOnClickListener(view -> {
            if (openHTU) {
                if (IsInternetConnected.check(getApplicationContext())) {
                    // Online path: the async builder gets a step that stores 17 as the chosen
                    // application, a step that calls StartActivity.downSectionLink with the same
                    // 17, and a final step that opens the section. The two 17s must stay equal.
                    Async.Builder builder1 = new Async.Builder(WallpaperMenuActivity.this);
                    builder1.setOnPreExecuteListener(() -> {
                                Global.setChosenApplication(17);
                            }
                    );
                    builder1.setOnDoInBackgroundListener(() -> {
                        StartActivity.downSectionLink(WallpaperMenuActivity.this, 17);
                    });
                    builder1.setOnPostExecuteListener(() -> {
                        // The post-execute step records "wallpapers" in chosen_lwa_prefs before
                        // starting SectionActivity, so the stored name is written before the next
                        // screen starts.
                        PreferencesHelper.write(getApplicationContext(), "chosen_lwa_prefs", "string", "application", "wallpapers");
                        Intent intentM = new Intent(WallpaperMenuActivity.this, SectionActivity.class);
                        startActivity(intentM);
                        // Finishing removes this menu from the back stack; returning here goes
                        // through onBackPressed of later screens.
                        finish();
                    });

                    Async selectButtonAsync = builder1.build();
                    selectButtonAsync.start();
                } else {
                    // Offline path: a title-less transparent dialog built from the turnofwifi
                    // layout, with a message specific to this tile.
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);

                    ImageView turn_wifi = dialog.findViewById(R.id.turn_wifi);
                    TextView message = dialog.findViewById(R.id.message);
                    message.setText(getString(R.string.wallpapers_dialog));


                    RelativeLayout background_dialog = dialog.findViewById(R.id.background_dialog);
                    // Case "default" has no break and runs into default, so it and any unknown
                    // skin name both get app_bg_3 and keep the message colour from the layout.
                    // Each named colour skin gets its own background and white text.
                    switch (skinColorApp) {
                        case "default":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                        default:
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                        case "blue":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_2);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_3);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_4);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_5);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_6);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_7);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_8);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "purple":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_9);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_10);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                    }

                    Typeface font_message = Typeface.createFromAsset(this.context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    message.setTypeface(font_message);
                    // The Wi-Fi button opens the system Wi-Fi settings and cancels the dialog.
                    // Back on this menu nothing re-checks connectivity, so the user has to tap the
                    // tile again.
                    turn_wifi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intentSettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(intentSettings);
                            dialog.cancel();
                        }
                    });
                    // dimAmount is changed on the live attributes after show(); the addFlags call
                    // that follows pushes the attributes to the window, so the content behind is
                    // dimmed at 0.7.
                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        });
        // Same flow as the wallpaper tile, with 18 in place of 17 and "moving_objects" as the
        // stored application name.
        live_wallpapers_moving_objects.setOnClickListener(view -> {
            if (openHTU) {
                if (IsInternetConnected.check(getApplicationContext())) {
                    Async.Builder builder1 = new Async.Builder(WallpaperMenuActivity.this);
                    builder1.setOnPreExecuteListener(() ->
                            Global.setChosenApplication(18));
                    // The background step gets the same 18 as the pre-execute step; changing one
                    // without the other would store one section and download another.
                    builder1.setOnDoInBackgroundListener(() -> StartActivity.downSectionLink(WallpaperMenuActivity.this, 18));
                    builder1.setOnPostExecuteListener(() -> {
                        PreferencesHelper.write(getApplicationContext(), "chosen_lwa_prefs", "string", "application", "moving_objects");
                        Intent intentM = new Intent(WallpaperMenuActivity.this, SectionActivity.class);
                        startActivity(intentM);
                        finish();
                    });
                    Async selectButtonAsync = builder1.build();
                    selectButtonAsync.start();
                } else {
                    // Same offline dialog as the wallpaper tile; only the message string differs.
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);

                    ImageView turn_wifi = dialog.findViewById(R.id.turn_wifi);
                    TextView message = dialog.findViewById(R.id.message);
                    message.setText(getString(R.string.moving_objects_dialog));


                    RelativeLayout background_dialog = dialog.findViewById(R.id.background_dialog);
                    // Same fall-through as the wallpaper dialog: "default" and unknown names share
                    // app_bg_3 and keep the layout's text colour.
                    switch (skinColorApp) {
                        case "default":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                        default:
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                        case "blue":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_2);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_3);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_4);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_5);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_6);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_7);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_8);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "purple":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_9);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_10);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                    }

                    Typeface font_message = Typeface.createFromAsset(this.context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    message.setTypeface(font_message);
                    turn_wifi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intentSettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(intentSettings);
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        });
        // The title tile has no background step. When online it stores "title_app" and goes
        // directly to LWCategoryActivity instead of SectionActivity, then finishes this menu.
        live_wallpapers_title.setOnClickListener(view -> {
            if (openHTU) {
                if (IsInternetConnected.check(getApplicationContext())) {
                    PreferencesHelper.write(getApplicationContext(), "chosen_lwa_prefs", "string", "application", "title_app");

                    Intent intentM = new Intent(WallpaperMenuActivity.this, LWCategoryActivity.class);
                    startActivity(intentM);
                    finish();
                } else {
                    // Offline dialog identical to the other two tiles apart from the title_dialog
                    // message.
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);

                    ImageView turn_wifi = dialog.findViewById(R.id.turn_wifi);
                    TextView message = dialog.findViewById(R.id.message);
                    message.setText(getString(R.string.title_dialog));


                    RelativeLayout background_dialog = dialog.findViewById(R.id.background_dialog);
                    // Same background and text colour mapping as the other two tile dialogs.
                    switch (skinColorApp) {
                        case "default":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                        default:
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                        case "blue":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_2);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_3);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_4);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_5);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_6);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_7);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_8);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "purple":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_9);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_10);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                    }

                    Typeface font_message = Typeface.createFromAsset(this.context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    message.setTypeface(font_message);
                    turn_wifi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intentSettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(intentSettings);
                            dialog.cancel();
                        }
                    });
                    // Dimming is applied after show() in the same order as in the other tile
                    // dialogs.
                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        });

    }


    /**
     * Applies a skin to the main background, the header and the title colour. "default" and any
     * unrecognised name share the first branch, and every branch ends with break, so exactly one
     * theme is applied. Cyan and yellow use a black title and the rest use white; backgrounds and
     * headers use suffixes _2 to _10 in the order blue to black.
     */
    public void setSkin(String color) {
        switch (color) {
            case "default":
            default:
                defaultSwitch = false;
                constraintLayoutMain.setBackgroundResource(R.drawable.app_bg_1);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "blue":
                blueSwitch = false;
                constraintLayoutMain.setBackgroundResource(R.drawable.app_bg_1_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                cyanSwitch = false;
                constraintLayoutMain.setBackgroundResource(R.drawable.app_bg_1_3);
                constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "green":
                greenSwitch = false;
                constraintLayoutMain.setBackgroundResource(R.drawable.app_bg_1_4);
                constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                yellowSwitch = false;
                constraintLayoutMain.setBackgroundResource(R.drawable.app_bg_1_5);
                constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "orange":
                orangeSwitch = false;
                constraintLayoutMain.setBackgroundResource(R.drawable.app_bg_1_6);
                constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "red":
                redSwitch = false;
                constraintLayoutMain.setBackgroundResource(R.drawable.app_bg_1_7);
                constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "pink":
                pinkSwitch = false;
                constraintLayoutMain.setBackgroundResource(R.drawable.app_bg_1_8);
                constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                purpleSwitch = false;
                constraintLayoutMain.setBackgroundResource(R.drawable.app_bg_1_9);
                constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                blackSwitch = false;
                constraintLayoutMain.setBackgroundResource(R.drawable.app_bg_1_10);
                constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }
    /**
     * rate, share and more only pass this activity to the matching Utils helpers and keep no
     * state.
     */
    private void rate() {
        Utils.openRate(this);
    }

    private void share() {
        Utils.openShare(this);
    }

    private void more() {
        Utils.openMoreApps(this);
    }

    /**
     * With the help panel open, back closes it and stays on this screen. Otherwise it starts
     * StartActivity and finishes this one, so back always leads to StartActivity whatever came
     * before.
     */
    @Override
    public void onBackPressed() {
        if (!openHTU) {
            btn_save.setImageResource(R.drawable.more_how_to_use_normal);
            ht_lw_Include.setVisibility(View.GONE);
            openHTU = true;
        } else {
            Intent intentM = new Intent(this, StartActivity.class);
            startActivity(intentM);
            finish();
        }
    }

    /**
     * The stored native ad is destroyed before the superclass call. It stays null when no ad was
     * delivered, for example when loading failed.
     */
    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
