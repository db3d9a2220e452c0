/*
 * Shows the category list of a live-wallpaper section, or the title settings screen, and opens a
 * category's preview once its data is ready. onCreate reads the chosen application from
 * preferences and lays out one of three option panels. In list mode it loads categories from a
 * locally stored JSON script and builds the RecyclerView. A tap on a category either downloads the
 * category's JSON, marks it unlocked in DbHelper and opens LWPreviewCategoryActivity, or opens an
 * unlocked category, fetching it again first when the database flags it as updated. Option labels
 * read "lw_settings_prefs" and are refreshed through the preference listener, which is registered
 * only between onStart and onStop.
 */
package com.dratato.photoeditor.livewallpapers.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.WallpaperMenuActivity;
import com.dratato.photoeditor.database.DbHelper;
import com.dratato.photoeditor.livewallpapers.adapters.LWAdapter;
import com.dratato.photoeditor.livewallpapers.datamodel.LWCategory;
import com.dratato.photoeditor.livewallpapers.utils.CustomDialog;
import com.dratato.photoeditor.livewallpapers.utils.DownAsync;
import com.dratato.photoeditor.livewallpapers.utils.LWConstants;
import com.dratato.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.dratato.photoeditor.livewallpapers.utils.SetWallpaper;
import com.dratato.photoeditor.livewallpapers.utils.StartIntent;
import com.dratato.photoeditor.receivers.ReceiverHelper;
import com.dratato.photoeditor.util.Async;
import com.dratato.photoeditor.util.DownloadFileInternal;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.RVPositionHelper;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for changes in "lw_settings_prefs", so dialogs that write settings
 * update the labels on screen without any further call.
 */
public class LWCategoryActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    boolean openMenu = false;
    boolean isDrawerOpen;
    /**
     * setSkin sets the flag of the applied colour to false, and the other flags keep their initial
     * true.
     */
    boolean defaultSwitch = true, blueSwitch = true, cyanSwitch = true, greenSwitch = true;
    boolean yellowSwitch = true, orangeSwitch = true, redSwitch = true, pinkSwitch = true, purpleSwitch = true, blackSwitch = true;
    private Context context;
    private ConstraintLayout constraintLayout, drawerLayout;
    private TextView textTitle;

    private ImageButton btn_save, btn_more;
    private List<LWCategory> categories;
    private RecyclerView recyclerView;
    private LWAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Stays empty until buildList sets it from the application value. It names the folder under
     * "scripts" that buildList, download and openUnlocked all read from.
     */
    private String mode = "";
    /**
     * Set from the tapped row in the click listener and later read by download, openUnlocked and
     * saveAppAndCategory to find the chosen category in categories.
     */
    private int positionGlobal;
    /**
     * Holds "wallpapers", "moving_objects" or "title_app" as read in onCreate, and every branch in
     * the class compares against these exact strings.
     */
    private String application;
    private ConstraintLayout headerOptionsConst, headerTitleConst;
    /**
     * Assigned at the end of views(), which onCreate always calls, so it is set before onStart
     * registers the listener on it.
     */
    private SharedPreferences mainPreferences;
    private ConstraintLayout wpConst, moConst, titleConst;
    private TextView selectedWp, selectedMo, selectedPackWp, selectedPackMo, selectedSecWp, selectedSecMo;
    private TextView numberTv, sizeTv, speedTv, directionTv, durationTv, touchTv;
    private TextView numberOptTv, sizeOptTv, speedOptTv, directionOptTv, durationOptTv, touchOptTv;
    private ImageView titleSetWp;
    private TextView enterTitle, textFont, titleColor;
    private TextView enterTitleOption, textFontOption, titleColorOption;
    private View viewGlobal;
    private DbHelper dbHelper;
    SharedPreferences colorChoice;
    SharedPreferences.Editor colorChoiceEditor;
    private String skinColorApp;
    /**
     * Kept so onDestroy can release the loaded ad. It stays null if no ad ever loaded.
     */
    private UnifiedNativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flag is set before setContentView so the window is laid out without the
        // status bar from the first frame.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_l_w_category);

        Global.setContext(this);
        context = this;
        TextView new_badge = findViewById(R.id.more_new_text);
        new_badge.setVisibility(View.GONE);
        TextView btn_more_text = findViewById(R.id.btn_more_text);
        btn_more_text.setVisibility(View.GONE);
        TextView save_text = findViewById(R.id.save_text);
        save_text.setVisibility(View.GONE);
        dbHelper = new DbHelper(this);

        MobileAds.initialize(this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });

        // Reads the "banner" entry of the internal "controls" JSON. If it cannot be parsed,
        // showBanner stays false.
        String config = ReadFromJsonInternal.asString(context, "controls", "banner");
        boolean showBanner = false;
        try {
            JSONObject object = new JSONObject(config);
            showBanner = object.getBoolean("bottom check");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The native ad is only requested when no bottom banner is configured and the user isn't subscribed
        String mToNativeId = showBanner ? "" : context.getResources().getString(R.string.admob_native);
        // Defaults to false when the subscription flag was never written.
        boolean isAppPurchased = PreferencesHelper.read(this, "subscribe_prefs", "boolean", "is_subscribed", Boolean.valueOf(false));
        if (isAppPurchased) {
            mToNativeId = "";
        }
        // The listeners below are attached to the builder before build() and loadAd, so the load
        // result always reaches them.
        AdLoader.Builder builder = new AdLoader.Builder(context, mToNativeId);
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // On success the template at the bottom is filled and shown, and the ad is
                        // kept for release in onDestroy.
                        TemplateView mTemplate = findViewById(R.id.native_main_bottom);
                        mTemplate.setNativeAd(unifiedNativeAd);
                        mTemplate.setVisibility(View.VISIBLE);
                        nativeAd = unifiedNativeAd;
                    }

                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        // On failure the template is hidden so it takes no room in the layout.
                        TemplateView mTemplate = findViewById(R.id.native_main_bottom);
                        mTemplate.setVisibility(View.GONE);
                        super.onAdFailedToLoad(i);
                    }
                });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());


        //Skin
        colorChoice = getSharedPreferences("skin", MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        // Falls back to "default" when no skin colour was saved, and setSkin maps that to the
        // first set of backgrounds.
        skinColorApp = colorChoice.getString("color", "default");

        constraintLayout = findViewById(R.id.header_option);
        ImageView moreNew = findViewById(R.id.more_new);
        moreNew.setVisibility(View.GONE);
        drawerLayout = findViewById(R.id.drawer_layout);

        textTitle = findViewById(R.id.title);
        // The italic font comes from the app's assets and applies to the header title whatever
        // mode is shown.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(typeface);

        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        btn_save.setImageResource(R.mipmap.info_blanco);

        btn_more = findViewById(R.id.btn_more);
        btn_more.setVisibility(View.INVISIBLE);

        ImageView downimg = findViewById(R.id.down_btn);
        ConstraintLayout subMenu = findViewById(R.id.options_list);
        TextView setting = findViewById(R.id.settings_text);
        ImageView settings = findViewById(R.id.settings_image);

        // setSkin must come after the lookups of drawerLayout, constraintLayout and textTitle
        // above, because every one of its cases writes to all three.
        setSkin(skinColorApp);


        // The application string read here drives views(), buildList and every later branch, so it
        // must be read before any of them run.
        application = PreferencesHelper.read(getApplicationContext(), "chosen_lwa_prefs", "string", "application", "");

        // views() runs before the branch below because it looks up headerTitleConst and
        // headerOptionsConst, which the branch then shows or hides.
        views();
        // Only the wallpaper and moving-object screens build a category list. The title screen
        // shows the title header and no RecyclerView is set up.
        if (!application.equals("title_app")) {

            headerTitleConst.setVisibility(View.GONE);
            headerOptionsConst.setVisibility(View.VISIBLE);

            buildList();
            buildRecyclerView();

        } else {

            headerTitleConst.setVisibility(View.VISIBLE);
            headerOptionsConst.setVisibility(View.GONE);
        }



        // Chosen application 17 or 18 picks the saved scroll slot; any other value, and the title
        // screen, which builds no list, restores nothing. This has to follow buildRecyclerView,
        // which assigns recyclerView and its adapter.
        switch (application.equals("title_app") ? 0 : Global.getChosenApplication()) {
            case 17:
                RVPositionHelper.restorePosition(context, recyclerView, RVPositionHelper.SAVE_POSITION.APPLICATION.WALLPAPERS_CHRISTMAS);
                break;
            case 18:
                RVPositionHelper.restorePosition(context, recyclerView, RVPositionHelper.SAVE_POSITION.APPLICATION.MOVING_OBJECTS_CHRISTMAS);

                break;

        }

    }

    /**
     * Applies one skin by choosing a matching pair of drawables for the body and the header, plus
     * a title text colour. For example, "cyan" uses app_bg_2_3 and app_header_3 with black text.
     */
    public void setSkin(String skinColor) {
        switch (skinColor) {
            // Placing default before "default" lets any unknown colour string fall through to the
            // "default" skin instead of leaving the backgrounds unset.
            default:
            case "default":
                defaultSwitch = false;
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                break;

            case "blue":
                blueSwitch = false;
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                break;

            case "cyan":

                cyanSwitch = false;
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_3);
                constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                // The cyan and yellow skins use black title text, and every other skin uses white.
                textTitle.setTextColor(getResources().getColor(R.color.black));

                break;
            case "green":

                greenSwitch = false;
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_4);
                constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                break;

            case "yellow":

                yellowSwitch = false;
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_5);
                constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));

                break;

            case "orange":
                orangeSwitch = false;
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_6);
                constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                break;

            case "red":

                redSwitch = false;
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_7);
                constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                break;

            case "pink":

                pinkSwitch = false;
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_8);
                constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                break;
            case "purple":

                purpleSwitch = false;
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_9);
                constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                break;

            case "black":
                blackSwitch = false;
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_10);
                constraintLayout.setBackgroundResource(R.drawable.app_header_10);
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

    /**
     * {@link #onCreate(Bundle)} helpers
     */

    private void views() {
        // Looks up the views shared by all modes, then runs exactly one of the three blocks below
        // depending on application. Each block shows its own option panel, hides the other two,
        // and fills its labels from the saved settings. If application matches none of the three,
        // no panel visibility is changed here.
        headerOptionsConst = findViewById(R.id.lw_header_options);
        headerTitleConst = findViewById(R.id.include_title_const);
        wpConst = findViewById(R.id.options_wp_root);
        moConst = findViewById(R.id.options_mo_root);
        titleConst = findViewById(R.id.options_title_root);
        titleSetWp = findViewById(R.id.title_set_wall);
        selectedSecWp = findViewById(R.id.wallpapers_selected_section);
        selectedSecMo = findViewById(R.id.moving_objects_selected_section);
        // In wallpaper mode only the pack, wallpaper and section labels are filled, and none of
        // them gets a click listener here.
        if (application.equals("wallpapers")) {
            wpConst.setVisibility(View.VISIBLE);
            moConst.setVisibility(View.GONE);

            titleConst.setVisibility(View.GONE);

            // These two lookups happen only in this block, so changeOptionSelectedPack and
            // changeOptionSelectedItem touch them only when application is "wallpapers".
            selectedPackWp = findViewById(R.id.wallpapers_selected_pack);
            selectedWp = findViewById(R.id.wallpapers_selected_wallpaperr);

            textTitle.setText(getString(R.string.select_lw_category_activity));

            changeOptionSelectedPack();
            changeOptionSelectedItem();
            changeOptionSelectedSection();
        }

        if (application.equals("moving_objects")) {
            wpConst.setVisibility(View.GONE);
            moConst.setVisibility(View.VISIBLE);

            titleConst.setVisibility(View.GONE);

            textTitle.setText(getString(R.string.select_moving_object_activity));

            numberTv = findViewById(R.id.moving_objects_number_moving_objects);
            sizeTv = findViewById(R.id.moving_objects_size_moving_objects);
            speedTv = findViewById(R.id.moving_objects_speed_moving_objects);
            directionTv = findViewById(R.id.moving_objects_direction_moving_objects);
            durationTv = findViewById(R.id.moving_objects_duration_moving_objects);
            touchTv = findViewById(R.id.moving_objects_touch_moving_objects);
            numberOptTv = findViewById(R.id.moving_objects_number_moving_objects_option);
            sizeOptTv = findViewById(R.id.moving_objects_size_moving_objects_option);
            speedOptTv = findViewById(R.id.moving_objects_speed_moving_objects_option);
            directionOptTv = findViewById(R.id.moving_objects_direction_moving_objects_option);
            durationOptTv = findViewById(R.id.moving_objects_duration_moving_objects_option);
            touchOptTv = findViewById(R.id.moving_objects_touch_moving_objects_option);
            selectedPackMo = findViewById(R.id.moving_objects_selected_pack);
            selectedMo = findViewById(R.id.moving_objects_selected_moving_objectt);


            // Each setting has a name TextView and a value TextView, and both open the same
            // dialog. Each changeOption call fills the value label from the saved preference
            // before its listeners are attached.
            changeOptionNumber();


            // The touch option is hidden from Android 10 on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                touchTv.setVisibility(View.GONE);
                touchOptTv.setVisibility(View.GONE);
            } else {
                touchTv.setVisibility(View.VISIBLE);
                touchOptTv.setVisibility(View.VISIBLE);
            }
            numberTv.setOnClickListener(view -> number());
            numberOptTv.setOnClickListener(view -> number());

            changeOptionSize();
            sizeTv.setOnClickListener(view -> size());
            sizeOptTv.setOnClickListener(view -> size());

            changeOptionSpeed();
            speedTv.setOnClickListener(view -> speed());
            speedOptTv.setOnClickListener(view -> speed());

            changeOptionDirection();
            directionTv.setOnClickListener(view -> direction());
            directionOptTv.setOnClickListener(view -> direction());

            changeOptionDuration();
            durationTv.setOnClickListener(view -> duration());
            durationOptTv.setOnClickListener(view -> duration());

            changeOptionTouch();
            touchTv.setOnClickListener(view -> touch());
            touchOptTv.setOnClickListener(view -> touch());


            changeOptionSelectedPack();
            changeOptionSelectedItem();
            changeOptionSelectedSection();

        }

        // The title screen offers the title text, font and colour, plus a button that sets the
        // wallpaper.
        if (application.equals("title_app")) {
            wpConst.setVisibility(View.GONE);
            moConst.setVisibility(View.GONE);

            titleConst.setVisibility(View.VISIBLE);

            enterTitle = findViewById(R.id.title_enter_title);
            textFont = findViewById(R.id.title_title_font);
            titleColor = findViewById(R.id.title_title_color);
            enterTitleOption = findViewById(R.id.title_enter_title_option);
            textFontOption = findViewById(R.id.title_title_font_option);
            titleColorOption = findViewById(R.id.title_title_color_option);

            changeOptionEnterTitle();
            enterTitle.setOnClickListener(view -> enterTitle());
            enterTitleOption.setOnClickListener(view -> enterTitle());

            changeOptionTextFont();
            textFont.setOnClickListener(view -> changeFont());
            textFontOption.setOnClickListener(view -> changeFont());

            changeOptionTitleColor();
            titleColor.setOnClickListener(view -> titleColor());
            titleColorOption.setOnClickListener(view -> titleColor());

            TextView titleSetWPtxt = findViewById(R.id.title_set_wall_tv);
            // A touch listener is used in place of a click listener so the button and its caption
            // can show a pressed state while the finger is down.
            titleSetWp.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // ACTION_DOWN selects the button and turns the caption black, and ACTION_UP
                    // restores both and starts SetWallpaper. ACTION_CANCEL only restores the look,
                    // so a gesture that slides away never sets the wallpaper.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        titleSetWp.setSelected(true);
                        titleSetWPtxt.setTextColor(getResources().getColor(R.color.black));
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        titleSetWp.setSelected(false);
                        SetWallpaper.start(context);
                        titleSetWPtxt.setTextColor(getResources().getColor(R.color.white));
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        titleSetWp.setSelected(false);
                        titleSetWPtxt.setTextColor(getResources().getColor(R.color.white));
                    }
                    // Returning true consumes every event, which is what lets the later ACTION_UP
                    // and ACTION_CANCEL reach this listener after ACTION_DOWN.
                    return true;
                }
            });


        }
        // This is the same preferences file the option dialogs write to, so
        // onSharedPreferenceChanged sees their changes once onStart registers the listener.
        mainPreferences = getSharedPreferences("lw_settings_prefs", MODE_PRIVATE);


    }


    /**
     * Offers two choices. "No title" stores an empty title, and "Title" opens a second dialog with
     * a text field. The label is refreshed by onSharedPreferenceChanged reacting to the "title"
     * key, not by code here.
     */
    private void enterTitle() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.enter_title));
        String[] options = {getResources().getString(R.string.no_title), getResources().getString(R.string.title)};
        // The index which follows the order of options, so 0 is the no-title entry and 1 is the
        // custom entry.
        builder.setItems(options, (dialogInterface, which) -> {
            switch (which) {
                case 0:
                    // An empty string is the stored form of "no title", which
                    // changeOptionEnterTitle turns back into the no_title label.
                    PreferencesHelper.write(getApplicationContext(), "lw_settings_prefs", "string", "title", "");
                    break;
                case 1:
                    AlertDialog.Builder builderr = new AlertDialog.Builder(this);
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogLayout = inflater.inflate(R.layout.title_et, null);

                    builderr.setView(dialogLayout);

                    EditText input = dialogLayout.findViewById(R.id.test_et);

                    // The field is pre-filled with the saved title, or left empty when none is
                    // saved, so confirming without editing keeps the current value.
                    input.setText(PreferencesHelper.read(getApplicationContext(), "lw_settings_prefs", "string", "title", ""));

                    builderr.setPositiveButton(getResources().getString(R.string.confirm), (dialogInterface1, i) -> {
                        dialogInterface1.dismiss();
                        String text = input.getText().toString();
                        // Whatever was typed is stored as is. Confirming an empty field has the
                        // same effect as choosing "No title".
                        PreferencesHelper.write(getApplicationContext(), "lw_settings_prefs", "string", "title", text);
                    });

                    builderr.setNeutralButton(getResources().getString(R.string.cancel), (dialogInterface1, i) -> dialogInterface1.dismiss());

                    AlertDialog alertDialog = builderr.create();
                    alertDialog.show();
                    break;
            }
        });

        // The positive button only closes the list dialog. Picking an item writes its choice
        // directly.
        builder.setPositiveButton(getResources().getString(R.string.cancel), (dialogInterface, i) -> dialogInterface.dismiss());

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Opens the shared choice dialog for the "title_font" string key with FONT_MAP as the choices.
     * changeOptionTextFont reads the same key and map, so the new choice appears on the label.
     */
    private void changeFont() {

        String title = getResources().getString(R.string.change_font);

        CustomDialog.dialog(this, title, "string", "title_font", LWConstants.FONT_MAP, "");
    }

    /**
     * Works like changeFont, but for the "title_color" key with COLOR_MAP.
     */
    private void titleColor() {
        String title = getResources().getString(R.string.title_color);

        CustomDialog.dialog(this, title, "string", "title_color", LWConstants.COLOR_MAP, "");
    }

    private void changeOptionTitleColor() {
        // Shows the COLOR_MAP entry that matches the saved "title_color" in titleColorOption,
        // using "" when nothing is saved.
        CustomDialog.changeOptionValue(getApplicationContext(), "lw_settings_prefs", "title_color", "string", "", titleColorOption, LWConstants.COLOR_MAP);
    }

    private void changeOptionTextFont() {
        CustomDialog.changeOptionValue(getApplicationContext(), "lw_settings_prefs", "title_font", "string", "", textFontOption, LWConstants.FONT_MAP);
    }

    /**
     * Shows the saved title, or the no_title text when the stored title is empty or missing.
     */
    private void changeOptionEnterTitle() {
        String title = PreferencesHelper.read(getApplicationContext(), "lw_settings_prefs", "string", "title", "");
        if (title.equals("")) {
            enterTitleOption.setText(getResources().getString(R.string.no_title));
        } else {
            enterTitleOption.setText(title);
        }
    }

    /**
     * The fallback is the pack_1 string, so a fresh install shows the first pack. Wallpapers and
     * moving objects keep separate keys, so each remembers its own pack.
     */
    private void changeOptionSelectedPack() {
        if (application.equals("wallpapers")) {
            String pack = PreferencesHelper.read(this, "lw_settings_prefs", "string", "selected_pack_wp", getResources().getString(R.string.pack_1));
            selectedPackWp.setText(pack);
        }
        if (application.equals("moving_objects")) {
            String pack = PreferencesHelper.read(this, "lw_settings_prefs", "string", "selected_pack_mo", getResources().getString(R.string.pack_1));
            selectedPackMo.setText(pack);
        }
    }

    /**
     * Same pattern as the pack label: the first wallpaper or first moving object is shown until
     * another value is saved under its key.
     */
    private void changeOptionSelectedItem() {
        if (application.equals("wallpapers")) {
            String item = PreferencesHelper.read(this, "lw_settings_prefs", "string", "selected_wallpaper", getResources().getString(R.string.wallpaper_1));
            selectedWp.setText(item);
        }
        if (application.equals("moving_objects")) {
            String item = PreferencesHelper.read(this, "lw_settings_prefs", "string", "selected_moving_object", getResources().getString(R.string.moving_object_1));
            selectedMo.setText(item);
        }
    }

    /**
     * Both applications fall back to section_1 but read separate keys, "selected_sec_wp" and
     * "selected_sec_mo".
     */
    private void changeOptionSelectedSection() {
        if (application.equals("wallpapers")) {
            String item = PreferencesHelper.read(this, "lw_settings_prefs", "string", "selected_sec_wp", getResources().getString(R.string.section_1));
            selectedSecWp.setText(item);
        }
        if (application.equals("moving_objects")) {
            String item = PreferencesHelper.read(this, "lw_settings_prefs", "string", "selected_sec_mo", getResources().getString(R.string.section_1));
            selectedSecMo.setText(item);
        }
    }


    /**
     * Writes a full preset of four moving-object settings at once. Each write triggers
     * onSharedPreferenceChanged while the activity is started, so every affected label updates.
     */
    private void mode() {
        String[] options = {getResources().getString(R.string.defaultt), getResources().getString(R.string.minimum)};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(getResources().getString(R.string.mode_moving_objects));

        builder.setItems(options, (dialogInterface, i) -> {
            switch (i) {
                case 0:
                    // The default preset (-1, 0, 2, 80) equals the fallbacks used by
                    // changeOptionNumber, changeOptionSize, changeOptionSpeed and
                    // changeOptionDuration. A reset to default therefore reads the same as never
                    // having set these keys.
                    PreferencesHelper.write(this, "lw_settings_prefs", "int", "nrHearts", -1);
                    PreferencesHelper.write(this, "lw_settings_prefs", "int", "particleSize", 0);
                    PreferencesHelper.write(this, "lw_settings_prefs", "int", "particleSpeed", 2);
                    PreferencesHelper.write(this, "lw_settings_prefs", "int", "heartLife", 80);
                    break;
                case 1:
                    // The minimum preset writes nrHearts -5, particleSize 1, particleSpeed 0 and
                    // heartLife 40.
                    PreferencesHelper.write(this, "lw_settings_prefs", "int", "nrHearts", -5);
                    PreferencesHelper.write(this, "lw_settings_prefs", "int", "particleSize", 1);
                    PreferencesHelper.write(this, "lw_settings_prefs", "int", "particleSpeed", 0);
                    PreferencesHelper.write(this, "lw_settings_prefs", "int", "heartLife", 40);
                    break;
            }
        });

        builder.setPositiveButton(getResources().getString(R.string.cancel), (dialogInterface, i) -> dialogInterface.dismiss());

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Opens the choice dialog for the int key "nrHearts" with NUMBER_MAP as the choices.
     */
    private void number() {
        String title = getResources().getString(R.string.number_moving_objects);
        CustomDialog.dialog(this, title, "int", "nrHearts", LWConstants.NUMBER_MAP, 0);
    }

    /**
     * Falls back to -1 when "nrHearts" is unset, the same value the default preset in mode()
     * writes.
     */
    private void changeOptionNumber() {
        CustomDialog.changeOptionValue(getApplicationContext(), "lw_settings_prefs", "nrHearts", "int", -1, numberOptTv, LWConstants.NUMBER_MAP);
    }

    private void size() {
        String title = getResources().getString(R.string.size_moving_objects);
        CustomDialog.dialog(this, title, "int", "particleSize", LWConstants.SIZE_MAP, 0);
    }

    private void changeOptionSize() {
        CustomDialog.changeOptionValue(getApplicationContext(), "lw_settings_prefs", "particleSize", "int", 0, sizeOptTv, LWConstants.SIZE_MAP);
    }

    private void speed() {
        String title = getResources().getString(R.string.speed_mobing_objects);
        CustomDialog.dialog(this, title, "int", "particleSpeed", LWConstants.SPEED_MAP, 0);
    }

    /**
     * Speed falls back to 2, which is also the default preset's value.
     */
    private void changeOptionSpeed() {
        CustomDialog.changeOptionValue(getApplicationContext(), "lw_settings_prefs", "particleSpeed", "int", 2, speedOptTv, LWConstants.SPEED_MAP);
    }

    private void direction() {
        String title = getResources().getString(R.string.direction_moving_objects);
        CustomDialog.dialog(this, title, "int", "heartStyle", LWConstants.DIRECTION_MAP, 0);
    }

    private void changeOptionDirection() {
        // Direction is stored under the "heartStyle" key and falls back to 0 when unset.
        CustomDialog.changeOptionValue(getApplicationContext(), "lw_settings_prefs", "heartStyle", "int", 0, directionOptTv, LWConstants.DIRECTION_MAP);
    }

    private void duration() {
        String title = getResources().getString(R.string.duration_moving_objects);
        CustomDialog.dialog(this, title, "int", "heartLife", LWConstants.DURATION_MAP, 0);
    }

    private void changeOptionDuration() {
        // Duration is stored as "heartLife" and falls back to 80.
        CustomDialog.changeOptionValue(getApplicationContext(), "lw_settings_prefs", "heartLife", "int", 80, durationOptTv, LWConstants.DURATION_MAP);
    }

    private void touch() {
        String title = getResources().getString(R.string.touch_moving_objects);
        // Touch is the only boolean setting, so the dialog is given the "boolean" type and
        // TOUCH_MAP.
        CustomDialog.dialog(this, title, "boolean", "touch", LWConstants.TOUCH_MAP, false);
    }

    private void changeOptionTouch() {
        // The touch label falls back to true when "touch" was never written.
        CustomDialog.changeOptionValue(getApplicationContext(), "lw_settings_prefs", "touch", "boolean", true, touchOptTv, LWConstants.TOUCH_MAP);
    }


    /**
     * Fills categories from the "categories" entry of the local script for the chosen section.
     * Only entries whose "show" is true are kept, in file order. If the array is empty, a dialog
     * is shown whose Close button finishes the activity.
     */
    private void buildList() {
        categories = new ArrayList<>();

        try {
            if (application.equals("wallpapers")) {
                // The application maps to a script folder. For example, "wallpapers" gives mode
                // "wallpapers_christmas".
                mode = "wallpapers_christmas";
            }
            if (application.equals("moving_objects")) {
                mode = "moving_objects_christmas";
            }
            // With section 2 chosen in Global and application "wallpapers", path becomes
            // "scripts/wallpapers_christmas/section_2".
            String path = "scripts" + "/" + mode + "/" + "section" + "_" + Global.getChosenSection();
            String string = ReadFromJsonInternal.asString(this, path, "categories");

            JSONArray array = new JSONArray(string);

            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // Entries with "show" false are skipped, so list positions count only visible
                    // categories, and positionGlobal indexes this filtered list.
                    if (array.getJSONObject(i).getBoolean("show")) {

                        // Every field is read with a getter that throws when the key is missing.
                        // One incomplete entry therefore ends the loop through the catch below,
                        // keeping only the entries added before it.
                        int id = array.getJSONObject(i).getInt("id");
                        String name = array.getJSONObject(i).getString("name");
                        int number = array.getJSONObject(i).getInt("number");
                        String layoutMode = array.getJSONObject(i).getString("layout_mode");
                        String iconImg = array.getJSONObject(i).getString("icon_img");
                        String infoImg = array.getJSONObject(i).getString("info_img");
                        String nameCheck = array.getJSONObject(i).getString("name_check");
                        String link = array.getJSONObject(i).getString("link");

                        categories.add(new LWCategory(id, name, number, layoutMode, iconImg, infoImg, nameCheck, link));
                    }
                }
            } else {
                // An empty array is treated as a failed setup, and the activity closes when the
                // user dismisses the message.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage(getResources().getString(R.string.init_failed));

                builder.setPositiveButton(getResources().getString(R.string.close), (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                    this.finish();


                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds categories to a vertical list and reacts to taps. Each tap stores the position, saves
     * the scroll offset for the current application, then takes the unlocked or download path
     * based on DbHelper.
     */
    private void buildRecyclerView() {
        recyclerView = findViewById(R.id.l_w_category_rv);
        adapter = new LWAdapter(categories, getApplicationContext(), application);
        recyclerView.setAdapter(adapter);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter reports the tapped view and its position within the filtered categories
        // list.
        adapter.setOnCategoryClickListeners((view, position) -> {


            // Kept in fields because download and openUnlocked run their work in listener
            // callbacks that read the position later, not from these parameters.
            viewGlobal = view;
            positionGlobal = position;

            // Saving here pairs with the restore in onCreate. Application 17 and 18 each have
            // their own slot, so coming back to the list scrolls to where the user tapped.
            switch (Global.getChosenApplication()) {
                case 17:
                    RVPositionHelper.savePosition(context, recyclerView, RVPositionHelper.SAVE_POSITION.APPLICATION.WALLPAPERS_CHRISTMAS);
                    break;
                case 18:
                    RVPositionHelper.savePosition(context, recyclerView, RVPositionHelper.SAVE_POSITION.APPLICATION.MOVING_OBJECTS_CHRISTMAS);

                    break;

            }

            // Unlocked is looked up by category id, section and application together, so the same
            // id in another section counts as a different category.
            if (dbHelper.checkIfCatUnlocked(categories.get(position).getId(), Global.getChosenSection(), Global.getChosenApplication())) {
                openUnlocked();
                Toast.makeText( context, "Otvara", Toast.LENGTH_SHORT).show();
            } else {
                download();
                Toast.makeText( context, "Skidsa", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Runs the first-time download of a category's JSON on a DownAsync. All three listeners are
     * set before the instance is created on the last line. When it finishes, the category is
     * recorded as unlocked, seen and updated before the preview opens.
     */
    private void download() {
        runOnUiThread(() -> {
            DownAsync.setOnPreExecuteListener(() -> {


            });
            // The JSON is saved into the same "scripts/<mode>/section_<n>" folder buildList reads,
            // under the category's name_check with a json type.
            DownAsync.setOnDoInBackgroundListener(() -> {
                String string = "";
                // Only the two mode values buildList can set are recognised, and each maps to the
                // folder of the same name.
                switch (mode) {
                    case "wallpapers_christmas":
                        string = "wallpapers_christmas";
                        break;
                    case "moving_objects_christmas":
                        string = "moving_objects_christmas";
                        break;
                }
                String fullPath = "scripts" + "/" + string + "/" + "section" + "_" + Global.getChosenSection();
                DownloadFileInternal.download(this, categories.get(positionGlobal).getLink(), fullPath, categories.get(positionGlobal).getNameCheck(), "json", null);

            });
            // All three database writes happen before navigation, so a later tap on this category
            // takes the openUnlocked path instead of downloading again.
            DownAsync.setOnPostExecuteListener(() -> {
                dbHelper.writeCategoryUnlocked(categories.get(positionGlobal).getId(), Global.getChosenSection(), Global.getChosenApplication());
                dbHelper.writeSeen(Global.getChosenApplication(), Global.getChosenSection(), categories.get(positionGlobal).getId());
                dbHelper.writeUpdated(Global.getChosenApplication(), Global.getChosenSection(), categories.get(positionGlobal).getId());

                saveAppAndCategory();
                goToLWPreviewCategoryActivity();

            });
            new DownAsync(this);
        });


    }

    /**
     * Records the chosen category id in Global, and stores the application under "chosen_app".
     * This is a different preferences file from "chosen_lwa_prefs", which onCreate reads.
     */
    private void saveAppAndCategory() {
        Global.setChosenCategory(categories.get(positionGlobal).getId());
        if (application.equals("wallpapers")) {
            saveApp("wallpapers");
        }
        if (application.equals("moving_objects")) {
            saveApp("moving_objects");
        }
    }

    private void saveApp(String str) {
        // Writes the same "application" key name as onCreate reads, but to the "chosen_app" file.
        PreferencesHelper.write(getApplicationContext(), "chosen_app", "string", "application", str);
    }

    /**
     * Opens a category that is already unlocked. When DbHelper reports it as updated, its JSON is
     * downloaded again in the background and the updated flag is written before the preview opens.
     * Otherwise the preview opens at once.
     */
    private void openUnlocked() {
        if (dbHelper.checkUpdated(Global.getChosenApplication(), Global.getChosenSection(), categories.get(positionGlobal).getId())) {

            new Async.Builder(this)
                    .setOnPreExecuteListener(() -> {

                    })
                    .setOnDoInBackgroundListener(() -> {
                        // Reads the local categories array again rather than using categories, so
                        // only an id still present in the stored script leads to a download.
                        String path = "scripts" + "/" + mode + "/" + "section" + "_" + Global.getChosenSection();
                        String string = ReadFromJsonInternal.asString(this, path, "categories");

                        JSONArray array;
                        try {
                            array = new JSONArray(string);
                            for (int i = 0; i < array.length(); i++) {
                                // The first entry with a matching id triggers the download and the
                                // loop stops, so duplicate ids cause at most one download.
                                if (array.getJSONObject(i).getInt("id") == categories.get(positionGlobal).getId()) {
                                    DownloadFileInternal.download(this, categories.get(positionGlobal).getLink(), path, categories.get(positionGlobal).getNameCheck(), "json", null);
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    })
                    .setOnPostExecuteListener(() -> {
                        // Runs even when no matching id was found or parsing failed, and goes on
                        // to the preview either way.
                        dbHelper.writeUpdated(Global.getChosenApplication(), Global.getChosenSection(), categories.get(positionGlobal).getId());
                        saveAppAndCategory();
                        goToLWPreviewCategoryActivity();

                    }).build().start();
        } else {


            // With no update pending, the stored JSON is used as is and no background work starts.
            saveAppAndCategory();
            goToLWPreviewCategoryActivity();

        }
    }


    /**
     * Listener & observers
     */

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each settings key refreshes only its own label. Keys not listed here, such as the
        // selected pack or section, are ignored.
        if (key.equals("nrHearts")) {
            changeOptionNumber();
        }
        if (key.equals("particleSize")) {
            changeOptionSize();
        }
        if (key.equals("particleSpeed")) {
            changeOptionSpeed();
        }
        if (key.equals("heartStyle")) {
            changeOptionDirection();
        }
        if (key.equals("heartLife")) {
            changeOptionDuration();
        }
        if (key.equals("touch")) {
            changeOptionTouch();
        }
        if (key.equals("title")) {
            changeOptionEnterTitle();
        }
        if (key.equals("title_font")) {
            changeOptionTextFont();
        }
        if (key.equals("title_color")) {
            changeOptionTitleColor();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registration in onStart is paired with unregistration in onStop, so labels update only
        // while the activity is visible. onCreate already filled them with current values.
        ReceiverHelper.registerReceiver(context);

        mainPreferences.registerOnSharedPreferenceChangeListener(this);


    }

    @Override
    protected void onStop() {
        super.onStop();

        // Unregistering here mirrors onStart, and the receiver and the listener are both released
        // each time the activity stops.
        ReceiverHelper.unregisterReceiver(context);

        mainPreferences.unregisterOnSharedPreferenceChangeListener(this);

    }

    @Override
    protected void onDestroy() {
        // The native ad is released before super.onDestroy, and only if one loaded.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Buttons
     */

    @Override
    public void onBackPressed() {

        // Both branches go to WallpaperMenuActivity. The title screen goes through StartIntent,
        // and the list screens use an explicit Intent and then finish this activity.
        if (application.equals("title_app")) {
            goToWPMenuActivity();
        } else {
            goToWSectionActivity();
        }
    }

    /**
     * INTENTS
     */

    private void goToLWPreviewCategoryActivity() {

        // The preview reads the category and application stored by saveAppAndCategory, which every
        // caller runs just before this.
        StartIntent.start(this, new LWPreviewCategoryActivity());
    }


    private void goToWSectionActivity() {
        // finish() removes this activity from the back stack, so back from the menu does not
        // return to the category list.
        Intent intent = new Intent(this, WallpaperMenuActivity.class);
        startActivity(intent);
        finish();
    }

    private void goToWPMenuActivity() {
        StartIntent.start(this, new WallpaperMenuActivity());
    }
}
