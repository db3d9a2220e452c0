/*
 * Shows a chooser between two drawing modes, gated by a subscription check, with a native ad at
 * the bottom and a color skin read from preferences. onCreate does all the setup. It applies the
 * skin and may show a lost-connection dialog once. It starts the ad load and wires the two
 * buttons. Each button either starts a drawing flow or, for non-subscribers, opens a premium
 * dialog that leads to billing or to Wi-Fi settings. Picked images come back through
 * onActivityResult, keyed by request code, and reach the editors as file paths built by getPath;
 * onDestroy releases any native ad still held.
 */
package com.dratato.photoeditor.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.drawpaint.main.activity.EditDrawImageActivity;
import com.dratato.photoeditor.drawpaint_freestyle_final.main.activity.EditDrawFreestyleImageActivity;
import com.dratato.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.dratato.photoeditor.mirror.activites.MirrorNewActivity;
import com.dratato.photoeditor.mirror.bitmap.BitmapResizer;
import com.dratato.photoeditor.mirror.imagesavelib.ImageLoader;
import com.dratato.photoeditor.mirror.utils.Utility;
import com.dratato.photoeditor.neweditor.main.activity.EditImageActivity;
import com.dratato.photoeditor.receivers.ReceiverHelper;
import com.dratato.photoeditor.util.CheckIfSubscribed;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.IsInternetConnected;
import com.dratato.photoeditor.util.ReadFromJsonInternal;
import com.zenrefen.billing.BillingActivity;
import com.zenrefen.billing.utils.BillingSetup;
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

/**
 * Every dialog here is built on the same pattern: transparent theme, no title, a skin-dependent
 * background, then show followed by a 0.7 dim behind the window.
 */
public class DrawPaintChooseActivity extends AppCompatActivity {
    /**
     * Both context and activity hold this activity. Dialogs, listeners and Global use context,
     * while the ad load callback checks activity.isDestroyed().
     */
    Context context;
    Activity activity;
    /**
     * Assigned only when an ad has loaded into the template while the activity is alive. It stays
     * null when loading fails, so onDestroy checks for null before destroying it.
     */
    private UnifiedNativeAd nativeAd;
    ConstraintLayout headerLayout, bgImageView;
    private TextView textTitle, headerTitle;
    /**
     * Set to true only in the request code 500 branch of onActivityResult, just before this
     * activity finishes.
     */
    boolean isEditor = false;

    /**
     * Request code of the gallery pick started by the draw button. onActivityResult matches it to
     * open the draw editor with the picked file path.
     */
    private static final int DRAW_RQ = 23;
    private static final int FREESTYLE_RQ = 24;
    ImageLoader imageLoader;
    /**
     * Skin name read once in onCreate from the "skin" preferences, "default" when absent. The
     * no-connection dialogs choose their background from it.
     */
    private String skinColorApp;
    private ImageView drawButton, drawFreestyleButton;
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    /**
     * One flag per skin, all true at start. setSkin clears only the flag of the skin it applies,
     * so after onCreate exactly one of the ten is false.
     */
    boolean defaultSwitch = true,
            blueSwitch = true,
            cyanSwitch = true,
            greenSwitch = true,
            yellowSwitch = true,
            orangeSwitch = true,
            redSwitch = true,
            pinkSwitch = true,
            purpleSwitch = true,
            blackSwitch = true;

    /**
     * Request code of the pick in startMirrorActivity. onActivityResult matches it through the
     * literal case 3, so the two values must stay equal.
     */
    int REQUEST_MIRROR = 3;
    int PERMISSION_MIRROR_EDITOR = 55;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flags are set on the window before setContentView inflates the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_draw_paint);

        headerTitle = findViewById(R.id.title);
        // The same italic asset font is loaded again later for the premium message in the Wi-Fi
        // dialog.
        Typeface myFont2 = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        headerTitle.setTypeface(myFont2);
        headerTitle.setText(R.string.draw_paint);

        // The shared header layout carries texts and buttons that this screen does not use. GONE
        // removes them from layout entirely.
        findViewById(R.id.more_new_text).setVisibility(View.GONE);
        findViewById(R.id.btn_more_text).setVisibility(View.GONE);
        findViewById(R.id.save_text).setVisibility(View.GONE);
        context = this;
        activity = this;
        // Stores this activity in Global. The premium buttons later read it back and cast it to
        // Activity to set up billing and finish it.
        Global.setContext(context);
        Boolean hasLostInternet =false ;
        colorChoice = getSharedPreferences("skin",
                MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        // Any value outside the ten known skin names lands in the default branch of every switch
        // below. For example, "teal" gives app_bg_1 in setSkin and app_bg_3 in the dialogs.
        String skinColor = colorChoice.getString("color", "default");
        skinColorApp = skinColor;
        headerLayout =  findViewById(R.id.header_option);
        // bgImageView and headerLayout are the views whose backgrounds setSkin replaces. textTitle
        // is found by the same id as headerTitle, so both fields refer to one view.
        bgImageView = findViewById(R.id.bgImageView);
        textTitle = findViewById(R.id.title);
        drawButton = findViewById(R.id.drawButton);
        drawFreestyleButton = findViewById(R.id.drawFreestyleButton);
        // Reads a boolean flag from the "after_lost_internet" store, false when the key is absent.
        // The variable's initial false is always replaced here.
        hasLostInternet = PreferencesHelper.read(
                getApplicationContext(),
                "after_lost_internet",
                "boolean",
                "has_lost_internet",
                false);

        // The flag is written back to false right after the dialog is shown. The dialog therefore
        // appears once each time the flag is set to true.
        if (hasLostInternet) {
            ReceiverHelper.showLostInternetDialog(this);
            PreferencesHelper.write(
                    getApplicationContext(),
                    "after_lost_internet",
                    "boolean",
                    "has_lost_internet",
                    false);
        }

        // Completion of initialization is ignored: the listener body is empty, and the ad load
        // below starts without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The "banner" entry of "controls" is parsed as JSON, and its "bottom check" boolean
        // decides whether the native ad unit id is used.
        String controls = ReadFromJsonInternal.asString(context, "controls", "banner");

        JSONObject jsonObject = null;
        boolean jsonNativeVal= false;
        // If the text is not valid JSON or lacks the key, the exception is only logged and
        // jsonNativeVal stays false, so the resource ad unit id is still used. With {"bottom
        // check": true} the id stays empty.
        try {
            jsonObject = new JSONObject(controls);
            jsonNativeVal = jsonObject.getBoolean("bottom check");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String adIID ="";
        if (!jsonNativeVal)
            adIID = context.getResources().getString(R.string.admob_native);

        // Subscribers get no ad unit id
        if (CheckIfSubscribed.check(DrawPaintChooseActivity.this)) adIID = "";

        // The builder gets an empty id when "bottom check" is true or the user is subscribed. In
        // every other case it gets the resource ad unit id.
        AdLoader.Builder builder = new AdLoader.Builder(context, adIID);


        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // This runs before the template is given the ad. If the activity was destroyed
                // before the load finished, the ad is destroyed to release it.
                if (activity.isDestroyed()) {

                    unifiedNativeAd.destroy();
                    return;

                }
                // The template is made visible only after the ad is bound to it. nativeAd keeps
                // the reference so onDestroy can release it.
                TemplateView templateView = findViewById(R.id.native_main_bottom);
                templateView.setNativeAd(unifiedNativeAd);

                templateView.setVisibility(View.VISIBLE);
                nativeAd = unifiedNativeAd;

            }

        }).withAdListener(new AdListener() {
            @Override

            public void onAdFailedToLoad(int errorCode) {
                // On failure the template is removed from layout, so no empty ad frame remains at
                // the bottom of the screen.
                TemplateView templateView = findViewById(R.id.native_main_bottom);

                templateView.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);

            }
        });

        // The load starts at once with a default request. The loaded and failed callbacks above
        // run later, after onCreate has returned.
        builder.build().loadAd(new AdRequest.Builder().build());
        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subscription is checked at each tap rather than cached from onCreate.
                if (CheckIfSubscribed.check(DrawPaintChooseActivity.this)) {
                    // Global records START as the draw entry point before the pick. The result
                    // arrives in onActivityResult under DRAW_RQ (23), which opens
                    // EditDrawImageActivity and finishes this screen.
                    Global.setDrawPaintFrom(Global.DrawPaintFrom.START);
                    Intent imageintent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(imageintent, DRAW_RQ);

                }else {
                    // Non-subscribers get the premium dialog instead. Its background follows the
                    // skin read in onCreate.
                    Dialog dialog = new Dialog(context,R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.only_for_premium);
                    ImageView btnCancelPremium = dialog.findViewById(R.id.cancel_premium);
                    RelativeLayout bgDialog =dialog.findViewById(R.id.background_watch_ad);
                    // default is listed first, but a switch takes it only when no case matches.
                    // Its body falls through into the "default" case, so unknown names share
                    // app_bg_3.
                    switch (skinColor) {
                        default:
                        case "default":
                            bgDialog.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                        case "blue":
                            bgDialog.setBackgroundResource(R.drawable.app_bg_3_2);
                            break;
                        case "cyan":
                            bgDialog.setBackgroundResource(R.drawable.app_bg_3_3);
                            break;
                        case "green":
                            bgDialog.setBackgroundResource(R.drawable.app_bg_3_4);
                            break;
                        case "yellow":
                            bgDialog.setBackgroundResource(R.drawable.app_bg_3_5);
                            break;
                        case "orange":
                            bgDialog.setBackgroundResource(R.drawable.app_bg_3_6);
                            break;
                        case "red":
                            bgDialog.setBackgroundResource(R.drawable.app_bg_3_7);
                            break;
                        case "pink":
                            bgDialog.setBackgroundResource(R.drawable.app_bg_3_8);
                            break;
                        case "purple":
                            bgDialog.setBackgroundResource(R.drawable.app_bg_3_9);
                            break;
                        case "black":
                            bgDialog.setBackgroundResource(R.drawable.app_bg_3_10);
                            break;

                    }
                    btnCancelPremium.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    ImageView btnPremium = dialog.findViewById(R.id.go_premium);
                    btnPremium.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The premium dialog is closed first. The connection check then
                            // decides between the billing screen and the Wi-Fi dialog.
                            dialog.dismiss();
                            if (IsInternetConnected.check(getApplicationContext())) {

                                // Global.getContext() is read back as the activity stored in
                                // onCreate. Billing is configured with the subscription preference
                                // file, its key and both plan ids. BillingActivity then starts,
                                // and this screen finishes.
                                BillingSetup.setup(
                                        (Activity)Global.getContext(),
                                        "subscribe_prefs",
                                        "is_subscribed",
                                        "premium_month",
                                        "premium_year");
                                Global.getContext().startActivity(new Intent(Global.getContext(), BillingActivity.class));
                                ((Activity) Global.getContext()).finish();

                            }
                            else {
                                // Without a connection, a second dialog offers Wi-Fi settings. Its
                                // cancel button and label are made visible, and it shows the
                                // premium message text.
                                Dialog dialogWifi = new Dialog(context, R.style.Theme_Transparent);
                                dialogWifi.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogWifi.setContentView(R.layout.turnofwifi);
                                ImageView btnTurnWifi = dialogWifi.findViewById(R.id.turn_wifi);
                                ImageView btnCancel = dialogWifi.findViewById(R.id.cancel_premium);
                                btnCancel.setVisibility(View.VISIBLE);
                                dialogWifi.findViewById(R.id.cancel_string).setVisibility(View.VISIBLE);
                                TextView textMessage = dialogWifi.findViewById(R.id.message);
                                textMessage.setText(getString(R.string.premium_dialog));
                                RelativeLayout bgDialog =dialogWifi.findViewById(R.id.background_dialog);

                                // This switch reads the skinColorApp field, which holds the same
                                // value as skinColor. Every non-default skin also turns the
                                // message text white, while the default keeps the layout's text
                                // color.
                                switch (skinColorApp) {
                                    default:
                                    case "default":
                                        bgDialog.setBackgroundResource(R.drawable.app_bg_3);
                                        break;
                                    case "blue":
                                        bgDialog.setBackgroundResource(R.drawable.app_bg_3_2);
                                        textMessage.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "cyan":
                                        bgDialog.setBackgroundResource(R.drawable.app_bg_3_3);
                                        textMessage.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "green":
                                        bgDialog.setBackgroundResource(R.drawable.app_bg_3_4);
                                        textMessage.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "yellow":
                                        bgDialog.setBackgroundResource(R.drawable.app_bg_3_5);
                                        textMessage.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "orange":
                                        bgDialog.setBackgroundResource(R.drawable.app_bg_3_6);
                                        textMessage.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "red":
                                        bgDialog.setBackgroundResource(R.drawable.app_bg_3_7);
                                        textMessage.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "pink":
                                        bgDialog.setBackgroundResource(R.drawable.app_bg_3_8);
                                        textMessage.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "purple":
                                        bgDialog.setBackgroundResource(R.drawable.app_bg_3_9);
                                        textMessage.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "black":
                                        bgDialog.setBackgroundResource(R.drawable.app_bg_3_10);
                                        textMessage.setTextColor(context.getResources().getColor(R.color.white));
                                        break;

                                }


                                Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                                textMessage.setTypeface(myFont);
                                // Opening Wi-Fi settings cancels the dialog. Returning to this
                                // screen leaves no dialog open, so the premium flow starts again
                                // from a button tap.
                                btnTurnWifi.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intentWifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                        context.startActivity(intentWifi);
                                        dialogWifi.cancel();
                                    }
                                });
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogWifi.dismiss();
                                    }
                                });

                                dialogWifi.show();

                                // The dim amount is changed on the shown window's attributes.
                                // Adding FLAG_DIM_BEHIND afterwards pushes those attributes to the
                                // window, so the 0.7 dim takes effect.
                                dialogWifi.getWindow().getAttributes().dimAmount = 0.7f;
                                dialogWifi.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            }

                        }

                    });
                    // The premium dialog is shown before its window is dimmed, in the same order
                    // as the Wi-Fi dialog.
                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }

            }
        });

        drawFreestyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Freestyle mode needs no picked image. After recording START in Global, it opens
                // EditDrawFreestyleImageActivity directly and finishes this screen.
                if (CheckIfSubscribed.check(DrawPaintChooseActivity.this)) {
                    Global.setDrawPaintFrom(Global.DrawPaintFrom.START);
                    Intent intent = new Intent(DrawPaintChooseActivity.this, EditDrawFreestyleImageActivity.class);
                    startActivity(intent);
                    DrawPaintChooseActivity.this.finish();
                }else {
                    // Same premium dialog as the draw button, with identical billing and Wi-Fi
                    // branches.
                    Dialog dialog = new Dialog(context,R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.only_for_premium);
                    ImageView btnCancelPremium = dialog.findViewById(R.id.cancel_premium);
                    RelativeLayout bgDialog =dialog.findViewById(R.id.background_watch_ad);
                    switch (skinColor) {
                        default:
                        case "default":
                            bgDialog.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                        case "blue":
                            bgDialog.setBackgroundResource(R.drawable.app_bg_3_2);
                            break;
                        case "cyan":
                            bgDialog.setBackgroundResource(R.drawable.app_bg_3_3);
                            break;
                        case "green":
                            bgDialog.setBackgroundResource(R.drawable.app_bg_3_4);
                            break;
                        case "yellow":
                            bgDialog.setBackgroundResource(R.drawable.app_bg_3_5);
                            break;
                        case "orange":
                            bgDialog.setBackgroundResource(R.drawable.app_bg_3_6);
                            break;
                        case "red":
                            bgDialog.setBackgroundResource(R.drawable.app_bg_3_7);
                            break;
                        case "pink":
                            bgDialog.setBackgroundResource(R.drawable.app_bg_3_8);
                            break;
                        case "purple":
                            bgDialog.setBackgroundResource(R.drawable.app_bg_3_9);
                            break;
                        case "black":
                            bgDialog.setBackgroundResource(R.drawable.app_bg_3_10);
                            break;

                    }
                    btnCancelPremium.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    ImageView btnPremium = dialog.findViewById(R.id.go_premium);
                    btnPremium.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (IsInternetConnected.check(getApplicationContext())) {

                                BillingSetup.setup(
                                        (Activity)Global.getContext(),
                                        "subscribe_prefs",
                                        "is_subscribed",
                                        "premium_month",
                                        "premium_year");
                                Global.getContext().startActivity(new Intent(Global.getContext(), BillingActivity.class));
                                ((Activity) Global.getContext()).finish();

                            }
                            else {
                                Dialog dialogWifi = new Dialog(context, R.style.Theme_Transparent);
                                dialogWifi.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogWifi.setContentView(R.layout.turnofwifi);
                                ImageView btnTurnWifi = dialogWifi.findViewById(R.id.turn_wifi);
                                ImageView btnCancel = dialogWifi.findViewById(R.id.cancel_premium);
                                btnCancel.setVisibility(View.VISIBLE);
                                dialogWifi.findViewById(R.id.cancel_string).setVisibility(View.VISIBLE);
                                TextView textMessage = dialogWifi.findViewById(R.id.message);
                                textMessage.setText(getString(R.string.premium_dialog));
                                RelativeLayout bgDialog =dialogWifi.findViewById(R.id.background_dialog);

                                switch (skinColorApp) {
                                    default:
                                    case "default":
                                        bgDialog.setBackgroundResource(R.drawable.app_bg_3);
                                        break;
                                    case "blue":
                                        bgDialog.setBackgroundResource(R.drawable.app_bg_3_2);
                                        textMessage.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "cyan":
                                        bgDialog.setBackgroundResource(R.drawable.app_bg_3_3);
                                        textMessage.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "green":
                                        bgDialog.setBackgroundResource(R.drawable.app_bg_3_4);
                                        textMessage.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "yellow":
                                        bgDialog.setBackgroundResource(R.drawable.app_bg_3_5);
                                        textMessage.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "orange":
                                        bgDialog.setBackgroundResource(R.drawable.app_bg_3_6);
                                        textMessage.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "red":
                                        bgDialog.setBackgroundResource(R.drawable.app_bg_3_7);
                                        textMessage.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "pink":
                                        bgDialog.setBackgroundResource(R.drawable.app_bg_3_8);
                                        textMessage.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "purple":
                                        bgDialog.setBackgroundResource(R.drawable.app_bg_3_9);
                                        textMessage.setTextColor(context.getResources().getColor(R.color.white));
                                        break;
                                    case "black":
                                        bgDialog.setBackgroundResource(R.drawable.app_bg_3_10);
                                        textMessage.setTextColor(context.getResources().getColor(R.color.white));
                                        break;

                                }


                                Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                                textMessage.setTypeface(myFont);
                                btnTurnWifi.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intentWifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                        context.startActivity(intentWifi);
                                        dialogWifi.cancel();
                                    }
                                });
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogWifi.dismiss();
                                    }
                                });

                                dialogWifi.show();

                                dialogWifi.getWindow().getAttributes().dimAmount = 0.7f;
                                dialogWifi.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            }

                        }

                    });
                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        });

        // INVISIBLE keeps the header space of the more and save buttons, unlike GONE used above
        // for the other header items.
        ImageView btnMore = findViewById(R.id.btn_more);
        btnMore.setVisibility(View.INVISIBLE);
        findViewById(R.id.more_new).setVisibility(View.GONE);
        ImageView btnSave = findViewById(R.id.btn_save);

        btnSave.setVisibility(View.INVISIBLE);
        // The skin is applied only after all views are bound, because setSkin writes to
        // bgImageView, headerLayout and textTitle.
        setSkin(skinColor);
        // The loader is built last. Its callback routes to fileSizeAlertDialogBuilder, which
        // starts the mirror editor for the loader's selected path.
        imageLoader = new ImageLoader(this);
        imageLoader.setListener(new ImageLoader.ImageLoaded() {
            @Override
            public void callFileSizeAlertDialogBuilder() {
                fileSizeAlertDialogBuilder();
            }
        });
    }
    /**
     * Shows a dimmed dialog with the coming-soon text and an OK button that only closes it.
     */
    private void premiumComingSoon() {
        final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.no_ads_dialog);
        TextView text = dialog.findViewById(R.id.main_text);
        TextView btnOk = dialog.findViewById(R.id.ok);
        text.setText(R.string.coming_soon);
        btnOk.setText(R.string.ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
    /**
     * Starts a gallery pick through the activity held in context. The result comes back as request
     * code 3 and is handed to imageLoader.
     */
    private void startMirrorActivity() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((AppCompatActivity) context).startActivityForResult(intent, REQUEST_MIRROR);
    }
    private void fileSizeAlertDialogBuilder() {
        // Measures the image at imageLoader.selectedImagePath against the size limit from Utility.
        // The path must be set, since new File throws NullPointerException on null. Either branch
        // calls startShaderActivity, so the measured size does not change where control goes.
        Point selectedImageSize = BitmapResizer.decodeFileSize(new File(imageLoader.selectedImagePath), Utility.maxSizeForDimension(this, 1, 1500));
        if (selectedImageSize != null && selectedImageSize.x == -1) {
            startShaderActivity();
        } else {
            startShaderActivity();
        }
    }

    private void startShaderActivity() {

        // The limit is computed again with the same arguments. It is passed as MAX_SIZE, with the
        // path and isSession false, to MirrorNewActivity, and this screen stays open beneath it.
        int maxSize = Utility.maxSizeForDimension(this, 1, 1500);
        Intent intent = new Intent(getApplicationContext(), MirrorNewActivity.class);
        intent.putExtra("selectedImagePath", imageLoader.selectedImagePath);
        intent.putExtra("isSession", false);
        intent.putExtra("MAX_SIZE", maxSize);
        Utility.logFreeMemory(this);
        startActivity(intent);


    }
    @Override
    public void onBackPressed() {
        // Back opens StartActivity with the "main" extra. finishAffinity then ends this activity
        // and those below it in the task with the same affinity, so back from StartActivity does
        // not return here.
        Intent intent = new Intent(this, StartActivity.class);
        intent.putExtra("activity", "main");
        startActivity(intent);
        finishAffinity();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the isDestroyed check in the load callback. An ad loaded before destruction
        // is released here, and one loaded after is released in the callback.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Applies one of ten skins to the page background, header and title. Cyan and yellow use black
     * title text; every other skin, including the default for unknown names, uses white.
     */
    public void setSkin(String s) {
        switch (s) {
            default:
            case "default":
                defaultSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1);
                headerLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "blue":
                blueSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_2);
                headerLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                cyanSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_3);
                headerLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "green":
                greenSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_4);
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                yellowSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_5);
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "orange":
                orangeSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_6);
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "red":
                redSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_7);
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "pink":
                pinkSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_8);
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                purpleSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_9);
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                blackSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_10);
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on request code. Results other than RESULT_OK, and codes other than 3,
        // DRAW_RQ and 500, are ignored.
        switch (requestCode){
            case 3:
                if (resultCode == RESULT_OK) {
                    // REQUEST_MIRROR is 3, so this test always passes inside case 3.
                    if (requestCode == REQUEST_MIRROR)
                        try {
                            // Any exception while reading the picked image is logged and reported
                            // with a short "not found" toast. The activity stays on this screen.
                            imageLoader.getImageFromIntent(data, this);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, "" + getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();
                        }

                }
                break;
            case DRAW_RQ:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(this, EditDrawImageActivity.class);
                    // data.getData() is the picked image Uri. The editor receives its file path as
                    // SELECTED_PHOTOS, and this screen finishes so back does not return to it.
                    intent.putExtra("SELECTED_PHOTOS", getPath(data.getData()));
                    startActivity(intent);
                    finish();
                }
                break;
            case 500:
                // requestCode == 500 repeats the case label. On success, isEditor is set before
                // EditImageActivity opens with the picked path.
                if (requestCode == 500 && resultCode == RESULT_OK) {
                    isEditor = true;
                    Intent intent = new Intent(this, EditImageActivity.class);
                    intent.putExtra("SELECTED_PHOTOS", getPath(data.getData()));
                    startActivity(intent);
                    finish();
                }
                break;
        }

    }
    /**
     * Turns a content Uri into a file path through the MediaStore DATA column of the first row.
     * moveToNext moves the cursor from before the start to row 0. With no cursor, no row or no such
     * column the path is null, and the editor that gets it closes.
     */
    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) return null;
        int id = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        String pats = cursor.moveToNext() && id != -1 ? cursor.getString(id) : null;
        // The string is read out before close, so the returned path stays usable once the cursor
        // is closed.
        cursor.close();
        return pats;
    }
}
