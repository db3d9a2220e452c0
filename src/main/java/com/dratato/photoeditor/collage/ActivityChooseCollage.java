/*
 * Screen where the user picks one of four collage modes, each routed to its own flow. One mode
 * runs a background step through the Async helper and then starts ActivityLayoutGrid. One starts
 * PickImageActivity for a result, and the other two attach gallery fragments into the same
 * container. onCreate reads the saved skin, a lost-internet flag and ad settings, requests a
 * bottom native ad, wires the buttons and then calls setSkin. The fragment-opening click handlers
 * and onBackPressed share the two callSuperBack flags, which decide whether Back leaves the screen
 * or steps back inside an open gallery fragment.
 */
package com.dratato.photoeditor.collage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.StartActivity;
import com.dratato.photoeditor.editablecollage.editor.featuresfoto.puzzle.photopicker.activity.PickImageActivity;
import com.dratato.photoeditor.freestyle.CollageHelper;
import com.dratato.photoeditor.freestyle.gallerylib.GalleryFragment;
import com.dratato.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.dratato.photoeditor.newshapecollage.collagelib.CollageHelperShape;
import com.dratato.photoeditor.newshapecollage.gallerylib.GalleryFragmentShape;
import com.dratato.photoeditor.receivers.ReceiverHelper;
import com.dratato.photoeditor.util.Async;
import com.dratato.photoeditor.util.CheckIfSubscribed;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.ReadFromJsonInternal;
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

public class ActivityChooseCollage extends AppCompatActivity {

    private ImageView editableButton;
    private ImageView freestyleButton;
    private ImageView classicButton;
    private ImageView shapeButton;
    private TextView headerTitle;
    private DrawerLayout drawerLayout;
    boolean isDrawerOpen;
    /**
     * Each colour flag starts true, and setSkin clears only the flag of the skin it applies; a
     * saved "green" leaves greenSwitch false and the other nine true.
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
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    Context context;
    Activity activity;
    private String skinColorApp;
    ConstraintLayout headerLayout;
    ConstraintLayout bgImageView;
    private TextView textTitle;
    /**
     * These are static, so every instance of this activity shares them, and other classes can read
     * them without a reference to the activity.
     */
    public static boolean isFragOpen;
    public static boolean isFolderOpen;
    /**
     * Both flags are true while no gallery fragment has been opened from this screen. A click that
     * opens a fragment clears its flag, and onBackPressed sets the flag back after routing Back to
     * that fragment.
     */
    private boolean callSuperBackShape = true;
    private boolean callSuperBack = true;

    // free style collage
    GalleryFragment galleryFragment;
    // shape collage
    GalleryFragmentShape galleryFragmentShape;
    // bottom native ad, released in onDestroy
    private UnifiedNativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this activity's window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.choose_collage);
        //skin color
        headerTitle = findViewById(R.id.title);
        // Loads the header font from the app assets; createFromAsset throws if the asset path
        // cannot be found.
        Typeface custom_font = Typeface.createFromAsset(getAssets(),  "fonts/CenturyGothicItalic.ttf");
        headerTitle.setTypeface(custom_font);
        headerTitle.setText(R.string.choose_collage);
        context = this;
        activity = this;
        // The "skin" preferences are private to the app. A missing "color" key yields "default",
        // which setSkin maps to the base drawables.
        colorChoice = getSharedPreferences("skin", Context.MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        skinColorApp = colorChoice.getString("color", "default");
        headerLayout = findViewById(R.id.header_option);
        bgImageView = findViewById(R.id.bgImageView);
        textTitle = findViewById(R.id.title);
        /**Buttons Object**/
        classicButton = findViewById(R.id.classicButton);
        shapeButton = findViewById(R.id.shapeButton);
        editableButton = findViewById(R.id.editableButton);
        freestyleButton = findViewById(R.id.freestyleButton);

        // When the stored flag is true, the dialog is shown and the flag is written back to false,
        // so the next creation of this screen does not show it again.
        Boolean hasLostInternet = PreferencesHelper.read(getApplicationContext(),
                "after_lost_internet", "boolean", "has_lost_internet", false);
        if (hasLostInternet) {
            ReceiverHelper.showLostInternetDialog(ActivityChooseCollage.this);
            PreferencesHelper.write(getApplicationContext(), "after_lost_internet", "boolean", "has_lost_internet", false);
        }
        //ads
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            // The callback is empty, so the ad request below does not wait for initialization to
            // finish.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Reads the "banner" entry of the internal "controls" JSON; its "bottom check" boolean
        // decides whether the native ad unit id is used.
        String s = ReadFromJsonInternal.asString(context, "controls", "banner");
        boolean b=false;
        // If the string is not valid JSON or lacks the key, the exception is printed and b stays
        // false, so the real ad unit id is kept.
        try {
            JSONObject reader = new JSONObject(s);
            b = reader.getBoolean("bottom check");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The id is blanked when "bottom check" is true, and blanked again when CheckIfSubscribed
        // reports a subscription. For example, b = false with no subscription keeps the
        // admob_native string resource.
        String ad_native_id = b?"":context.getResources().getString(R.string.admob_native);
        ad_native_id=CheckIfSubscribed.check(this)?"":ad_native_id;
        AdLoader.Builder builder = new AdLoader.Builder(context, ad_native_id);
        builder.forUnifiedNativeAd(
                    new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // If this callback occurs after the activity is destroyed, you
                            // must call destroy and return or you may get a memory leak.
                            // Note `isDestroyed()` is a method on Activity.
                            if (activity.isDestroyed()) {
                                unifiedNativeAd.destroy();
                                return;
                            }
                            nativeAd = unifiedNativeAd;
                            // The template is made visible only after an ad has actually loaded.
                            TemplateView template = findViewById(R.id.native_main_bottom);
                            template.setNativeAd(unifiedNativeAd);
                            template.setVisibility(View.VISIBLE);
                        }
                    })
                    .withAdListener(
                            new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    // On failure the template is set to GONE, so it takes no
                                    // layout space.
                                    TemplateView template = findViewById(R.id.native_main_bottom);
                                    template.setVisibility(View.GONE);
                                    super.onAdFailedToLoad(errorCode);
                                }
                            });

        // One request per onCreate; results arrive later through the two listeners above.
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());

        classicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Async builder runs pre-execute, background and post-execute in that order.
                // The grid screen starts, and this chooser finishes, only after downSectionLink
                // has returned in the background step.
                new Async.Builder(ActivityChooseCollage.this)
                        .setOnPreExecuteListener(() -> {
                            Global.setChosenApplication(16);
                        })
                        .setOnDoInBackgroundListener(() -> {
                            // Do Background work
                            StartActivity.downSectionLink(ActivityChooseCollage.this,16);
                        })
                        .setOnPostExecuteListener(() -> {
                            // Now you're allowed to work on UI!
                            Intent intent = new Intent(ActivityChooseCollage.this, ActivityLayoutGrid.class);
                            intent.putExtra("activity", "main");
                            startActivity(intent);
                            // Finishing removes the chooser, so it is not resumed when the grid
                            // screen closes.
                            finish();
                        })
                        .build()
                        .start();
            }
        });

        editableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is limited to between 2 and 9 images, and its result comes back with
                // request code 1001.
                Intent intent = new Intent(ActivityChooseCollage.this, PickImageActivity.class);
                intent.putExtra("KEY_LIMIT_MAX_IMAGE", 9);
                intent.putExtra("KEY_LIMIT_MIN_IMAGE", 2);
                startActivityForResult(intent, 1001);
            }
        });

        shapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the flag before opening makes the next Back press call
                // galleryFragmentShape.backtrace() instead of leaving the screen.
                callSuperBackShape = false;
                // All three arguments are false, so the shape gallery also receives the
                // MAX_COLLAGE limit.
                openCollageShape(false,false,false);
            }
        });

        freestyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the shape button: the next Back press goes to
                // galleryFragment.backtrace().
                callSuperBack = false;
                Global.setChosenApplication(14);
                // isScrapbook is true here, so openCollage skips setLimitMax for the free-style
                // gallery.
                openCollage(false,true,false);
            }
        });

        (findViewById(R.id.btn_more)).setVisibility(View.INVISIBLE);
        (findViewById(R.id.more_new)).setVisibility(View.GONE);
        (findViewById(R.id.more_new_text)).setVisibility(View.GONE);

        (findViewById(R.id.btn_more_text)).setVisibility(View.GONE);
        (findViewById(R.id.save_text)).setVisibility(View.GONE);
        (findViewById(R.id.btn_save)).setVisibility(View.INVISIBLE);

        // Runs last, after bgImageView, headerLayout and textTitle have been looked up, since
        // setSkin dereferences all three.
        setSkin(skinColorApp);
    }
    /**
     * Adds a new GalleryFragment to gallery_fragment_container through CollageHelper and sets its
     * modes. The fragment is stored in a field so onBackPressed can call backtrace on it. A
     * maximum image count is set only when not in scrapbook mode.
     */
    public void openCollage(boolean isSingleMode, boolean isScrapbook, boolean isShape) {
            galleryFragment = CollageHelper.addGalleryFragment(this, R.id.gallery_fragment_container, null, true, null);
            galleryFragment.setCollageSingleMode(isSingleMode);
            galleryFragment.setIsScrapbook(isScrapbook);
            galleryFragment.setIsShape(isShape);
            if (!isScrapbook) {
                galleryFragment.setLimitMax(GalleryFragment.MAX_COLLAGE);
            }

    }

    /**
     * The shape counterpart of openCollage uses CollageHelperShape and stores galleryFragmentShape
     * for onBackPressed. In non-scrapbook mode it applies the same GalleryFragment.MAX_COLLAGE
     * limit.
     */
    public void openCollageShape(boolean isSingleMode, boolean isScrapbook, boolean isShape) {
        galleryFragmentShape = CollageHelperShape.addGalleryFragment(this, R.id.gallery_fragment_container, null);
        galleryFragmentShape.setCollageSingleMode(isSingleMode);
        galleryFragmentShape.setIsScrapbook(isScrapbook);
        galleryFragmentShape.setIsShape(isShape);
        if (!isScrapbook) {
            galleryFragmentShape.setLimitMax(GalleryFragment.MAX_COLLAGE);
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling the field after destroy keeps a second pass from destroying the same ad twice.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        super.onDestroy();
    }

    /**
     * With both flags true, Back either closes the drawer or starts StartActivity and finishes the
     * task's affinity activities. Otherwise Back is routed to each open gallery fragment's
     * backtrace and its flag is reset, so the next press reaches the first case.
     * super.onBackPressed is not called on any path.
     */
    @Override
    public void onBackPressed() {
        if (callSuperBack && callSuperBackShape){
            if (isDrawerOpen) {
                drawerLayout.closeDrawer(GravityCompat.START, true);
            } else {
                Intent intent = new Intent(this, StartActivity.class);
                intent.putExtra("activity", "main");
                startActivity(intent);
                // StartActivity was started just before and sits above this activity, so
                // finishAffinity clears this activity and those below it while StartActivity
                // remains shown.
                finishAffinity();
            }
            return;
        }
        // Both branches can run in one press if both buttons were tapped without a Back in
        // between.
        if (!callSuperBackShape) {
            galleryFragmentShape.backtrace();
            callSuperBackShape = true;
        }
        if (!callSuperBack) {
            galleryFragment.backtrace();
            callSuperBack = true;
        }
    }


    /**
     * Maps the saved colour name to a background drawable, a header drawable and a title colour.
     * Only "cyan" and "yellow" use black text; every other case uses white. Any unrecognised name
     * falls to the default case, so "teal" behaves like "default".
     */
    public void setSkin(String value){
        switch (value) {
            case "blue":
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_2);
                headerLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                blueSwitch = false;
                break;
            case "cyan":
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_3);
                headerLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                cyanSwitch = false;
                break;
            case "green":
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_4);
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                greenSwitch = false;
                break;
            case "yellow":
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_5);
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                yellowSwitch = false;
                break;
            case "orange":
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_6);
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                orangeSwitch = false;
                break;
            case "red":
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_7);
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                redSwitch = false;
                break;
            case "pink":
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_8);
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                pinkSwitch = false;
                break;
            case "purple":
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_9);
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                purpleSwitch = false;
                break;
            case "black":
                bgImageView.setBackgroundResource(R.drawable.app_bg_1_10);
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                blackSwitch = false;
                break;
            case "default":
            default:
                bgImageView.setBackgroundResource(R.drawable.app_bg_1);
                headerLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                defaultSwitch = false;
                break;
        }
    }

    /**
     * Shows a transparent, title-less dialog using the no_ads_dialog layout, with a coming-soon
     * message and an OK button that dismisses it.
     */
    private void premiumComingSoon() {
        Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.no_ads_dialog);
        TextView mainText = dialog.findViewById(R.id.main_text);
        TextView okText = dialog.findViewById(R.id.ok);

        mainText.setText(R.string.coming_soon);
        okText.setText(R.string.ok);
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The dim amount is changed after show(), once the window exists; the addFlags call that
        // follows sets FLAG_DIM_BEHIND so the dimming applies.
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
