/*
 * Screen where the user picks between the frames and borders sections before choosing a photo to
 * edit. Each button checks connectivity at click time. When online it records the flow's source,
 * runs an Async job that stores section code 12 (frames) or 13 (borders) and calls
 * StartActivity.downSectionLink, then opens the gallery picker. When offline it shows a
 * skin-coloured dialog that links to Wi-Fi settings. onActivityResult turns the picked image into
 * a file path, stores it in Global and opens SectionActivity. onCreate also loads a native ad into
 * the bottom template unless remote config or a subscription empties the unit id, and it applies
 * the stored skin; nativeAd links the ad callback to onDestroy.
 */
package com.dratato.photoeditor.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.dratato.photoeditor.receivers.ReceiverHelper;
import com.dratato.photoeditor.util.Async;
import com.dratato.photoeditor.util.CheckIfSubscribed;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseFramesActivity extends AppCompatActivity {
    /**
     * Both buttons start the same flow in onCreate. They differ only in section code (12 or 13),
     * request code, the Global source setter and the dialog message.
     */
    private ImageView framesButton, bordersButton;
    private TextView headerTitle;
    /**
     * Both this field and activity point to this instance once onCreate sets them; they are
     * captured by the click and ad listeners, and activity.isDestroyed() guards the late ad
     * callback.
     */
    Context context;
    Activity activity;
    /**
     * Holds the native ad currently shown in the bottom template so onDestroy can release it;
     * stays null if no ad loaded or the ad arrived after destruction.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Both are re-skinned in setSkin; only their backgrounds are changed, so bgImageView's child
     * views are left as the layout defines them.
     */
    ConstraintLayout headerLayout, bgImageView;
    /**
     * Found with the same id as headerTitle (R.id.title), so both fields refer to one view:
     * headerTitle gets the font and text, and textTitle gets the skin colour.
     */
    private TextView textTitle;
    /**
     * Read once in onCreate from the "skin" preferences key "color", with "default" when unset. It
     * selects backgrounds in setSkin and in both offline dialogs, so a skin change made elsewhere
     * shows here only after the activity is created again.
     */
    private String skinColorApp;
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    Global m_global;
    /**
     * Set to true in the post-execute step just before the matching picker opens.
     */
    boolean isFrames = false;
    boolean isBorder = false;
    /**
     * Request codes for the two gallery pickers; onActivityResult switches on the literals 1 and
     * 2, so these values and those case labels must change together.
     */
    int LAUNCH_FRAMES_CHRISTMAS = 1, LAUNCH_BORDERS_CHRISTMAS = 2;

    /**
     * All start true; setSkin sets the one for the applied skin to false, e.g. "cyan" clears
     * cyanSwitch, and any value with no case of its own clears defaultSwitch.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The full-screen flag is set before setContentView so the layout is inflated into a
        // window without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_choose_frames);

        headerTitle = findViewById(R.id.title);
        Typeface typeScript = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        headerTitle.setTypeface(typeScript);
        headerTitle.setText(R.string.choose_frames);

        context = this;
        activity = this;
        // The cast succeeds only if the app's application class is Global; otherwise every launch
        // of this screen throws ClassCastException here.
        m_global = (Global) getApplicationContext();

        // get skin
        colorChoice = getSharedPreferences("skin", Context.MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        skinColorApp = colorChoice.getString("color", "default");

        headerLayout = findViewById(R.id.header_option);
        bgImageView = findViewById(R.id.bgImageView);
        textTitle = findViewById(R.id.title);


        framesButton = findViewById(R.id.framesButton);
        bordersButton = findViewById(R.id.bordersButton);

        //After Lost Internet case
        Boolean has_lost_internet = false;
        // When the stored flag under "after_lost_internet" is true, the lost-internet dialog is
        // shown and the flag is written back as false, so the next onCreate does not show it
        // again.
        if(PreferencesHelper.read(getApplicationContext(), "after_lost_internet", "boolean", "has_lost_internet", has_lost_internet)){
            ReceiverHelper.showLostInternetDialog(this);
            has_lost_internet = false;
            PreferencesHelper.write(getApplicationContext(), "after_lost_internet", "boolean", "has_lost_internet", has_lost_internet);
        }


        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        String resultBanner = ReadFromJsonInternal.asString(context, "controls", "banner");
        boolean isSwap = false;
        try {
            JSONObject object = new JSONObject(resultBanner);
            // If the banner control JSON holds "bottom check": true, isSwap becomes true and the
            // native unit id below stays empty. A parse error or a missing key throws
            // JSONException, which leaves isSwap false and keeps the resource id.
            isSwap = object.getBoolean("bottom check");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String ad_unit_id = "";
        if (!isSwap) ad_unit_id = context.getResources().getString(R.string.admob_native);
        // The subscription check runs last and overrides the config. For example, isSwap false
        // gives the resource id, but a subscribed user still ends with an empty id.
        if (CheckIfSubscribed.check(this)) {
            ad_unit_id = "";
        }

        //native Ad
        AdLoader.Builder builder = new AdLoader.Builder(context, ad_unit_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            // OnLoadedListener implementation.
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                // The ad can arrive after this activity is destroyed. In that case it is destroyed
                // without being set on the template, so it is not kept alive.
                if (activity.isDestroyed()) {
                    ad.destroy();
                    return;
                }
                // The template becomes visible only once an ad arrives; the ad is kept in nativeAd
                // after it is placed so onDestroy can destroy it.
                TemplateView template = findViewById(R.id.native_main_bottom);
                template.setNativeAd(ad);
                template.setVisibility(View.VISIBLE);
                nativeAd = ad;
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Handle the failure by hiding the ad view.
                TemplateView template = findViewById(R.id.native_main_bottom);
                // GONE rather than INVISIBLE, so the empty template takes no space at the bottom
                // of the layout.
                template.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());

        framesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IsInternetConnected.check(getApplicationContext())) {
                    // The frames source is recorded as START before the job runs.
                    Global.setFramesFrom(Global.FramesFrom.START);
                    // The pre-execute step stores 12 as the chosen application, the background
                    // step passes the same 12 to StartActivity.downSectionLink, and the
                    // post-execute step opens the picker. onActivityResult writes 12 again, so all
                    // these codes have to match.
                    new Async.Builder(ChooseFramesActivity.this)
                            .setOnPreExecuteListener(() -> Global.setChosenApplication(12))
                            .setOnDoInBackgroundListener(() -> StartActivity.downSectionLink(ChooseFramesActivity.this, 12))
                            .setOnPostExecuteListener(() -> {
                                isFrames = true;
                                // ACTION_PICK on the external images content URI returns the
                                // chosen image's content Uri in the result intent, and getFilePath
                                // resolves it.
                                Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(pickPhoto, LAUNCH_FRAMES_CHRISTMAS);
                            })
                            .build().start();
                } else {
                    // Offline branch: each click builds a new transparent, untitled dialog from
                    // the turnofwifi layout with the frames message.
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);

                    ImageView turnWifi = dialog.findViewById(R.id.turn_wifi);
                    TextView message = dialog.findViewById(R.id.message);
                    message.setText(getString(R.string.frames_dialog));
                    RelativeLayout dialogBackground = dialog.findViewById(R.id.background_dialog);

                    // Maps the skin to dialog background app_bg_3_N, where N matches setSkin's
                    // app_bg_1_N, e.g. "blue" gives app_bg_3_2. Each named colour sets white text,
                    // while "default" or an unknown value keeps the layout's text colour and uses
                    // app_bg_3.
                    switch (skinColorApp) {
                        case "orange":
                            dialogBackground.setBackgroundResource(R.drawable.app_bg_3_6);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "purple":
                            dialogBackground.setBackgroundResource(R.drawable.app_bg_3_9);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            dialogBackground.setBackgroundResource(R.drawable.app_bg_3_5);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            dialogBackground.setBackgroundResource(R.drawable.app_bg_3_7);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "blue":
                            dialogBackground.setBackgroundResource(R.drawable.app_bg_3_2);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            dialogBackground.setBackgroundResource(R.drawable.app_bg_3_3);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            dialogBackground.setBackgroundResource(R.drawable.app_bg_3_8);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            dialogBackground.setBackgroundResource(R.drawable.app_bg_3_10);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            dialogBackground.setBackgroundResource(R.drawable.app_bg_3_4);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        default:
                            dialogBackground.setBackgroundResource(R.drawable.app_bg_3);
                    }

                    Typeface typeScript = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    message.setTypeface(typeScript);

                    turnWifi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the system Wi-Fi settings and cancels the dialog; after
                            // returning, the user has to tap the button again, because nothing
                            // here retries the flow.
                            Intent dialogIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(dialogIntent);
                            dialog.cancel();
                        }
                    });

                    dialog.show();

                    // Dims the screen behind the dialog to 70%; these lines run after show() on
                    // the dialog's own window.
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                }
            }
        });

        // Mirrors the frames button with section code 13, request code 2, the borders source and
        // the borders message.
        bordersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IsInternetConnected.check(getApplicationContext())) {
                    // The borders source is recorded as START before the job runs.
                    Global.setBordersFrom(Global.BordersFrom.START);
                    // Code 13 is used by all three steps here and again in onActivityResult, so
                    // these values have to match.
                    new Async.Builder(ChooseFramesActivity.this)
                            .setOnPreExecuteListener(() -> Global.setChosenApplication(13))
                            .setOnDoInBackgroundListener(() -> StartActivity.downSectionLink(ChooseFramesActivity.this, 13))
                            .setOnPostExecuteListener(() -> {
                                isBorder = true;
                                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(pickPhoto, LAUNCH_BORDERS_CHRISTMAS);
                            })
                            .build().start();
                } else {
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);

                    ImageView turnWifi = dialog.findViewById(R.id.turn_wifi);
                    TextView message = dialog.findViewById(R.id.message);
                    message.setText(getString(R.string.borders_dialog));
                    RelativeLayout dialogBackground = dialog.findViewById(R.id.background_dialog);

                    // The same skin-to-background mapping as the frames dialog, e.g. "black" gives
                    // app_bg_3_10 with white text.
                    switch (skinColorApp) {
                        case "orange":
                            dialogBackground.setBackgroundResource(R.drawable.app_bg_3_6);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "purple":
                            dialogBackground.setBackgroundResource(R.drawable.app_bg_3_9);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            dialogBackground.setBackgroundResource(R.drawable.app_bg_3_5);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            dialogBackground.setBackgroundResource(R.drawable.app_bg_3_7);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "blue":
                            dialogBackground.setBackgroundResource(R.drawable.app_bg_3_2);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            dialogBackground.setBackgroundResource(R.drawable.app_bg_3_3);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            dialogBackground.setBackgroundResource(R.drawable.app_bg_3_8);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            dialogBackground.setBackgroundResource(R.drawable.app_bg_3_10);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            dialogBackground.setBackgroundResource(R.drawable.app_bg_3_4);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        default:
                            dialogBackground.setBackgroundResource(R.drawable.app_bg_3);
                    }

                    Typeface typeScript = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    message.setTypeface(typeScript);

                    turnWifi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent dialogIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(dialogIntent);
                            dialog.cancel();
                        }
                    });

                    dialog.show();

                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        });

        // Hides the shared header's more and save controls. INVISIBLE on the buttons keeps their
        // space so the title does not shift, while GONE collapses the text labels.
        findViewById(R.id.btn_more).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_new).setVisibility(View.GONE);
        findViewById(R.id.more_new_text).setVisibility(View.GONE);
        findViewById(R.id.btn_more_text).setVisibility(View.GONE);
        findViewById(R.id.save_text).setVisibility(View.GONE);
        findViewById(R.id.btn_save).setVisibility(View.INVISIBLE);
        // Called last because setSkin needs bgImageView, headerLayout and textTitle, which are
        // found above.
        setSkin(skinColorApp);

    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen. It starts StartActivity with "activity" =
        // "main", and finishAffinity closes this activity and those below it in the task that
        // share its affinity.
        Intent intent = new Intent(this, StartActivity.class);
        intent.putExtra("activity", "main");
        startActivity(intent);
        finishAffinity();
    }

    @Override
    protected void onDestroy() {
        // Releases the ad kept by the load callback; it is null when no ad loaded, and a late ad
        // is destroyed in the callback itself.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Applies the skin to the page background (app_bg_1_N), the header (app_header_N) and the
     * title colour. "yellow" and "cyan" get a black title and every other case a white one; e.g.
     * "red" sets app_bg_1_7 and app_header_7.
     */
    public void setSkin(String skinColorApp) {
        switch (skinColorApp) {
            case "orange":
                orangeSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_6);
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                purpleSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_9);
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                yellowSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_5);
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "red":
                redSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_7);
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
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
            case "pink":
                pinkSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_8);
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                blackSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_10);
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "green":
                greenSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_4);
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            // A value with no case of its own, e.g. "teal", runs this branch and then continues
            // into the "default" case, which applies the same values and breaks, so the result
            // equals "default".
            default:
                defaultSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1);
                headerLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.white));
            case "default":
                defaultSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1);
                headerLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the frames pick and 2 the borders pick; a cancelled pick (result not
        // RESULT_OK) or null data leaves this screen open and stores nothing.
        switch (requestCode) {
            case 1:
                if (resultCode == ChooseFramesActivity.this.RESULT_OK && data != null) {
                    String picturePath = getFilePath(data.getData());
                    // A null path (no cursor, no row or no DATA column) leaves this screen open
                    // with nothing stored.
                    if (picturePath == null) break;
                    m_global.setSelectedPicturePath("file://" + picturePath);
                    // Passes section code 12, the same value used in the frames button's
                    // pre-execute and background steps, with the name "check_download".
                    Utils.writeToFile(context, "12", "check_download");
                    startActivity(new Intent( ChooseFramesActivity.this, SectionActivity.class));
                    // Finishing here means Back from SectionActivity does not return to this
                    // chooser.
                    finish();
                }
                break;
            case 2:
                if (requestCode == LAUNCH_BORDERS_CHRISTMAS && resultCode == ChooseFramesActivity.this.RESULT_OK && null != data) {
                    String picturePath = getFilePath(data.getData());
                    if (picturePath == null) break;
                    m_global.setSelectedPicturePath("file://" + picturePath);
                    Utils.writeToFile(context, "13", "check_download");
                    startActivity(new Intent( ChooseFramesActivity.this, SectionActivity.class));
                    finish();
                }
                break;
        }
    }

    /**
     * The picked image's file path from the MediaStore DATA column, or null when the provider
     * gives no cursor, no row or no such column.
     */
    private String getFilePath(Uri selectedImage) {
        // Only the DATA column is requested, since that column holds the file path.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // The query result can be null for some providers, and the next line returns null in that
        // case.
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        if (cursor == null) return null;
        try {
            // getColumnIndex returns -1 rather than throwing when the provider has no DATA column;
            // the next line turns that into null.
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // moveToFirst is false on an empty cursor, giving null. Only the first row is read,
            // since a single picked image is expected.
            return cursor.moveToFirst() && columnIndex != -1 ? cursor.getString(columnIndex) : null;
        } finally {
            // The finally block closes the cursor on every exit, including the early null return
            // and any exception from getString.
            cursor.close();
        }
    }
}
