/*
 * This screen lets the user choose between erasing and blending a photo's background, and then
 * passes the image URI to the matching editor. Where the image comes from depends on
 * Global.getEraserFrom(). When it is CHOOSE_ACTIVITY, the URI already stored in Global is
 * forwarded at once. When it is START, the gallery picker opens and onActivityResult forwards the
 * picked URI, keyed by ERASE_RQ or BLEND_RQ. onCreate also applies the skin saved in the "skin"
 * preferences, may show a lost-internet dialog, and loads a native ad that it keeps in nativeAd so
 * onDestroy can release it.
 */
package com.dratato.photoeditor.eraser;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.ChooseActivity;
import com.dratato.photoeditor.activities.StartActivity;
import com.dratato.photoeditor.eraser.blend.activity.BlendActivity;
import com.dratato.photoeditor.eraser.eraser.activity.BGChangerEditActivity;
import com.dratato.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.dratato.photoeditor.receivers.ReceiverHelper;
import com.dratato.photoeditor.util.CheckIfSubscribed;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.ReadFromJson;
import com.dratato.photoeditor.util.ReadFromJsonInternal;
import com.dratato.photoeditor.util.Utils;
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

import org.json.JSONException;
import org.json.JSONObject;

public class BGChangerActivity extends AppCompatActivity {

    /**
     * ERASE_RQ and BLEND_RQ tell onActivityResult which editor should get the picked image, so
     * they must stay distinct. GALLERY_REQUEST_CODE is only the permission request code used by
     * launch.
     */
    private final static int GALLERY_REQUEST_CODE = 1001
            , ERASE_RQ = 23, BLEND_RQ = 24;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    Context context;
    Activity activity;
    /**
     * This holds the ad only after it has been attached to the view while the activity was alive;
     * it stays null if no ad loaded, which is why onDestroy checks it.
     */
    private UnifiedNativeAd nativeAd;
    Global m_global;
    ImageView btn_erase, btn_blend;
    ConstraintLayout headerLayout;
    ConstraintLayout bgImageView;
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    private String skinColorApp;
    private TextView textTitle;
    boolean isErase = true;
    /**
     * setSkin sets only the flag of the skin it applies to false, and the rest stay true; for
     * example, applying "green" leaves greenSwitch false and the other nine true.
     */
    boolean
            defaultSwitch = true,
            blueSwitch = true,
            cyanSwitch = true,
            greenSwitch = true,
            yellowSwitch = true,
            orangeSwitch = true,
            redSwitch = true,
            pinkSwitch = true,
            purpleSwitch = true,
            blackSwitch = true;
    ImageButton btn_more, btn_save;
    boolean isDrawerOpen;
    TextView headerTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_changer);
        context = this;
        activity = this;
        // The cast needs the application object to be a Global, or it throws ClassCastException
        // here on start.
        m_global = (Global) getApplicationContext();

        // getting the theme name from the shared prefs to set the cover photo color
        colorChoice = getSharedPreferences("skin", MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        // When no color has been saved, "default" is returned, which setSkin maps to the base
        // drawables.
        skinColorApp = colorChoice.getString("color", "default");


        btn_blend = findViewById(R.id.blendButton);
        btn_erase = findViewById(R.id.eraseButton);
        headerLayout = findViewById(R.id.header_option);

        bgImageView = findViewById(R.id.bgImageView);

        headerTitle = findViewById(R.id.title);

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        headerTitle.setTypeface(custom_font);
        headerTitle.setText(R.string.bg_changer);

        final TextView btn_more_text = findViewById(R.id.more_new_text);
        btn_more_text.setVisibility(View.GONE);

        final TextView btn_more_label = findViewById(R.id.btn_more_text);
        btn_more_label.setVisibility(View.GONE);

        final TextView save_text = findViewById(R.id.save_text);
        save_text.setVisibility(View.GONE);


        // The file write happens before the branch, so it runs whichever entry path is taken. From
        // CHOOSE_ACTIVITY, the stored URI goes straight to the blend screen and this activity
        // finishes, so back does not return here. From START, the picker's result arrives in
        // onActivityResult under BLEND_RQ. Any other enum value does nothing on click.
        btn_blend.setOnClickListener(view -> {
            Utils.writeToFile(context, "7", "check_download");
            switch (Global.getEraserFrom()){
                case CHOOSE_ACTIVITY:
                    Intent i = new Intent(BGChangerActivity.this, BlendActivity.class);
                    i.setData(Global.getBgChangerImageUri());
                    startActivity(i);
                    finish();
                    break;
                case START:
                    // Gallery Intent
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, BLEND_RQ);
                    isErase = true;
                    break;
            }


        });
        // This mirrors the blend button but targets the erase editor, and from START it uses
        // ERASE_RQ so onActivityResult routes the picked image to BGChangerEditActivity.
        btn_erase.setOnClickListener(view -> {
            Utils.writeToFile(context, "7", "check_download");
            switch (Global.getEraserFrom()){
                case CHOOSE_ACTIVITY:
                    Intent i = new Intent(BGChangerActivity.this, BGChangerEditActivity.class);
                    i.setData(Global.getBgChangerImageUri());
                    startActivity(i);
                    finish();
                    break;
                case START:
                    // Gallery Intent
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, ERASE_RQ);
                    isErase = true;
                    break;
            }


        });


        // The flag is cleared right after the dialog is shown, so one lost-internet event produces
        // one dialog and not one on every later visit.
        if (PreferencesHelper.read(getApplicationContext(), "after_lost_internet", "boolean", "has_lost_internet", false)) {
            ReceiverHelper.showLostInternetDialog(this);
            PreferencesHelper.write(getApplicationContext(), "after_lost_internet", "boolean", "has_lost_internet", false);
        }


        // The completion listener is empty, so the ad load below starts without waiting for
        // initialization to finish.
        MobileAds.initialize(BGChangerActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // If the banner JSON fails to parse or lacks the "bottom check" key, the JSONException is
        // caught and the flag stays false, so the native ad unit from resources is used.
        String b = ReadFromJsonInternal.asString(context, "controls", "banner");
        boolean is_banner_bottom_checked = false;
        try {
            JSONObject asd = new JSONObject(b);
            is_banner_bottom_checked = asd.getBoolean("bottom check");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The ad unit is chosen in order: a blank id when bottom check is on, otherwise the
        // admob_native resource. The subscription check runs last, so a subscriber always gets the
        // blank id whatever the config says.
        String ad = "";
        if (is_banner_bottom_checked) {
            ad = "";
        } else {
            ad = context.getResources().getString(R.string.admob_native);
        }
        if (CheckIfSubscribed.check(BGChangerActivity.this)) {
            ad = "";
        }
        AdLoader.Builder builder = new AdLoader.Builder(context, ad);
        builder.forUnifiedNativeAd(

                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // The load callback can arrive after the screen has been closed, so a late
                        // ad is destroyed to release it and is never attached to the view.
                        if (activity.isDestroyed()) {
                            unifiedNativeAd.destroy();
                            return;
                        }
                        // Storing the ad only after it is attached keeps nativeAd pointing at the
                        // object that onDestroy must free.
                        TemplateView adNativeMain = findViewById(R.id.native_main_bottom);
                        adNativeMain.setNativeAd(unifiedNativeAd);

                        adNativeMain.setVisibility(View.VISIBLE);
                        nativeAd = unifiedNativeAd;
                    }
                }).

                withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        // On failure the template view is hidden so that no empty ad frame stays
                        // in the layout.
                        TemplateView adNativeMain = findViewById(R.id.native_main_bottom);

                        adNativeMain.setVisibility(View.GONE);

                        super.onAdFailedToLoad(i);
                    }
                });

        AdLoader adLoader =

                builder.build();

        // A single default request is made; either the load listener or the failure listener above
        // decides whether the template view is visible.
        adLoader.loadAd(new AdRequest.Builder().

                build());


        headerLayout = findViewById(R.id.header_option);
        btn_save = findViewById(R.id.btn_save);
        // INVISIBLE, not GONE, keeps the save button's space in the header so the title layout
        // does not shift.
        btn_save.setVisibility(View.INVISIBLE);


        textTitle = findViewById(R.id.title);

        SharedPreferences new_notifications = getSharedPreferences("new notifications", MODE_PRIVATE);
        // The saved preference, defaulting to true, is only a fallback: a notifications config
        // that parses successfully overrides it.
        boolean isThereNotifications = new_notifications.getBoolean("is there new notifications", true);

        String s = ReadFromJson.asString(getApplicationContext(), "controls", "notifications");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);
            isThereNotifications = jsonObject.getBoolean("is there new notifications");
        } catch (JSONException e) {
            e.printStackTrace();
        }



        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The save button keeps its info icon even though it is invisible and its click handler
        // does nothing.
        btn_save.setImageResource(R.mipmap.info_blanco);


        btn_more = findViewById(R.id.btn_more);
        // The more button stays invisible but keeps its space, while the new-items badge below is
        // removed from the layout with GONE.
        btn_more.setVisibility(View.INVISIBLE);

        ImageView more_new = findViewById(R.id.more_new);
        more_new.setVisibility(View.GONE);


        // setSkin writes to bgImageView, headerLayout and textTitle, so it must run after all
        // three have been looked up, or it would throw NullPointerException.
        setSkin(skinColorApp);
    }

    /**
     * The context must be an Activity, because both branches cast it. With the storage permission
     * granted, the gallery opens at once. Otherwise only the permission request is sent under
     * GALLERY_REQUEST_CODE, and the gallery is not opened in that branch.
     */
    public static void launch(Context context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openGallery(context);
        } else {
            ActivityCompat.requestPermissions(
                    (Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    GALLERY_REQUEST_CODE);
        }
    }

    /**
     * The crop-style extras ask for a 1280 by 1280 output with a free aspect ratio, and whether
     * they are honored depends on the app that handles the pick. The chooser's result returns to
     * the calling activity with request code 10000, not with ERASE_RQ or BLEND_RQ.
     */
    public static void openGallery(Context context) {

        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);
        intent.putExtra("outputX", 1280);
        intent.putExtra("outputY", 1280);

        intent.putExtra("return-data", true);

        ((Activity) context).startActivityForResult(
                Intent.createChooser(intent, context.getResources().getString(R.string.choose_a_picture)), 10000);
    }

    private void share() {
        // Sharing is delegated to Utils with this activity as the host.
        Utils.openShare(BGChangerActivity.this);

    }


    private void more() {
        // The more-apps screen is opened through Utils with this activity as the host.
        Utils.openMoreApps(BGChangerActivity.this);

    }


    /**
     * Billing is set up with the subscription preference file, key and both product ids before
     * BillingActivity starts, and this screen then finishes so back does not return to it.
     */
    private void premium() {
        BillingSetup.setup(this, "subscribe_prefs", "is_subscribed", "premium_month", "premium_year");
        Intent intent = new Intent(this, BillingActivity.class);
        startActivity(intent);
        finish();
    }

    private void premiumComingSoon() {
        // The transparent theme together with no title leaves only the no_ads_dialog layout
        // visible, reused here to show a coming-soon message with an OK button that dismisses it.
        final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.no_ads_dialog);

        TextView main_text = dialog.findViewById(R.id.main_text);
        TextView ok = dialog.findViewById(R.id.ok);

        main_text.setText(R.string.coming_soon);
        ok.setText(R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The dim amount of 0.7 and FLAG_DIM_BEHIND are applied through the dialog window after
        // show(), when getWindow() is known to be set.
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void rate() {
        // Rating is delegated to Utils with this activity as the host.
        Utils.openRate(BGChangerActivity.this);
    }


    /**
     * Each case sets the page background, the header drawable and the title color; cyan and yellow
     * use black title text and every other skin uses white. A null argument throws
     * NullPointerException from the String switch. An unrecognized name such as "teal" reaches the
     * default label and falls through into "default", so it gets the base drawables and sets
     * defaultSwitch false.
     */
    public void setSkin(String s) {
        switch (s) {
            case "black":
                blackSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_10);
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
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

            // unknown skin names fall back to the default skin
            default:
            case "default":
                defaultSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1);
                headerLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                break;
            case "green":
                greenSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_4);
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                break;
            case "orange":
                orangeSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_6);
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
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
            case "red":
                redSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_7);
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));

                break;
            case "yellow":
                yellowSwitch = false;
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_5);
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous activity in the stack: it starts the screen
        // matching the entry point and finishes this one, and any other enum value leaves the
        // screen open.
        switch (Global.getEraserFrom()){
            case CHOOSE_ACTIVITY:
                Intent i = new Intent(BGChangerActivity.this, ChooseActivity.class);
                startActivity(i);
                finish();
                break;
            case START:
                Intent i0 = new Intent(BGChangerActivity.this, StartActivity.class);
                startActivity(i0);
                finish();
                break;
        }


    }

    @Override
    protected void onDestroy() {
        // The ad is destroyed before super.onDestroy(), and only when one was attached, since a
        // late-loaded ad is destroyed by the load listener itself.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick, or any other request code such as 10000 from openGallery,
        // leaves this screen open with nothing forwarded.
        switch (requestCode) {
            case ERASE_RQ:
                if (resultCode == RESULT_OK) {
                    Uri imageUri = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // The query can return null for some providers, so the cursor is closed only
                    // when one came back, before the URI is forwarded.
                    Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        cursor.close();
                    }
                    // The URI from the picker is passed as the intent data, the same way the
                    // CHOOSE_ACTIVITY path passes the stored URI, so the editor reads it from one
                    // place either way.
                    Intent i = new Intent(BGChangerActivity.this, BGChangerEditActivity.class);
                    i.setData(imageUri);
                    startActivity(i);
                    finish();

                }
                break;
            case BLEND_RQ:
                if (resultCode == RESULT_OK) {
                    Uri imageUri = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        cursor.close();
                    }
                    // The blend branch does the same as the erase branch but opens BlendActivity,
                    // and finishing keeps this chooser out of the back stack.
                    Intent i0 = new Intent(BGChangerActivity.this, BlendActivity.class);
                    i0.setData(imageUri);
                    startActivity(i0);
                    finish();

                }

                break;
        }

    }

}
