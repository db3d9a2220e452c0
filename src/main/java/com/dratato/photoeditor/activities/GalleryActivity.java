/*
 * Shows the image files saved in the app's photo folder as a two-column grid, along with a native
 * ad, an about panel and an interstitial ad when leaving. onCreate builds a list of file URIs in
 * reverse name order and hands it, with the selection widgets, to GalleryAdapter, which drives
 * selection and the options bar. Selection state lives outside this activity, in MySingleton and
 * in GalleryAdapter's static long-press flag, and is reset here on back, on pause and when the
 * screen stops. Leaving goes to StartActivity, either directly or from an ad listener once an
 * interstitial closes; isShowingInterstitial keeps onRestart from rebuilding the screen while that
 * ad is up. onCreate must call loadAds before setListeners, because setListeners attaches
 * listeners to the interstitial that loadAds creates.
 */
package com.dratato.photoeditor.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.adapters.GalleryAdapter;
import com.dratato.photoeditor.util.AppConstant;
import com.dratato.photoeditor.util.CheckIfSubscribed;
import com.dratato.photoeditor.util.Global;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are filled in onCreate and read by the lifecycle callbacks and the
 * back-navigation methods.
 */
@SuppressWarnings("Convert2Lambda")
public class GalleryActivity extends AppCompatActivity {


    RecyclerView gridView;

    GalleryAdapter adapter;
    ArrayList<String> pathArray = new ArrayList<>();
    /**
     * Options bar for selected images; it starts hidden and is handed to GalleryAdapter, whose
     * reference onStop uses to hide it again.
     */
    public ConstraintLayout options;
    Context context;
    File imageDir;
    String root, name;
    File mediaFiles[];
    Global mGlobal;
    String previous_activity;
    boolean isDrawerOpen;
    protected SharedPreferences prefs;
    /**
     * True while the about panel (galleryInclude) is open; the about button, its OK button and the
     * back press all change it together with the about button's image.
     */
    private boolean isAbout = false;
    ConstraintLayout galleryInclude;
    private TextView textTitle;
    ConstraintLayout mainLayout,
            constraintLayout;
    /**
     * AdMob interstitial created and requested in loadAds and shown from backFunction; its close
     * listener moves on to StartActivity.
     */
    private InterstitialAd interstitialAd2;
    ImageView btn_share;
    ImageView btn_delete;
    ImageView btn_select_all;
    ImageView menuDiv;
    TextView tvSelectAll;
    private Activity activity;
    /**
     * Set just before an interstitial is shown from backFunction, so onRestart does not relaunch
     * this screen when the ad returns to it; only a failed IronSource show resets it.
     */
    private boolean isShowingInterstitial = false;
    /**
     * Native ad bound to the template, kept so onDestroy can release it.
     */
    private UnifiedNativeAd nativeAd;
    ImageButton btn_save;
    ImageButton btn_more;

    @Override
    protected void onStop() {
        super.onStop();
        // Runs whenever the screen leaves view: it drops the gallery table through
        // GalleryAdapter's shared database handler and hides the options bar and its divider.
        if (GalleryAdapter.getDbHandlerGallery() != null) {
            GalleryAdapter.getDbHandlerGallery().dropGalleryTable();
        }
        if (GalleryAdapter.getOptions() != null) {
            GalleryAdapter.getOptions().setVisibility(View.GONE);
            GalleryAdapter.getMenuDiv().setVisibility(View.GONE);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Coming back to this screen rebuilds it as a new instance so the file list is read again.
        // With isDrawerOpen at its default false, every restart does this, unless an interstitial
        // shown on back will navigate away when it closes.
        if (!isDrawerOpen && !isShowingInterstitial) {
            Intent i1 = new Intent(this, GalleryActivity.class);
            startActivity(i1);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallery);
        activity = this;
        prefs = getSharedPreferences("drawer", MODE_PRIVATE);
        // The order matters: setListeners calls setAdListener on the interstitial that loadAds
        // creates, so calling it first would throw a NullPointerException.
        initAds();
        loadAds();
        setListeners();
        // Read from the drawer preferences; if the key was never written, the field holds the
        // literal default string.
        name = prefs.getString("isOpen", "No name defined");//"No name defined" is the default value.
        SharedPreferences sharedPreferences = getSharedPreferences("skin", MODE_PRIVATE);
        // Skin key read from the skin preferences and applied by setSkin at the end of onCreate.
        String theme = sharedPreferences.getString("color", "default");
        constraintLayout = findViewById(R.id.header_option);
        ImageView menu_new = findViewById(R.id.more_new);
        menu_new.setVisibility(View.GONE);
        mainLayout = findViewById(R.id.drawer_layout);
        TextView new_text = findViewById(R.id.more_new_text);
        new_text.setVisibility(View.GONE);

        TextView moreAppsText = findViewById(R.id.btn_more_text);
        moreAppsText.setText(R.string.more_apps_drawer);
        moreAppsText.setTextSize(8);

        TextView save_text = findViewById(R.id.save_text);
        save_text.setText(R.string.about_drawer);
        save_text.setTextSize(8);

        textTitle = findViewById(R.id.title);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(typeface);
        textTitle.setText(getString(R.string.gallery_activity));
        galleryInclude = findViewById(R.id.galleryInclude);
        ImageView btn_ok = findViewById(R.id.htu_gallery_ok);
        // The OK button inside the about panel closes it and resets the same three things as the
        // close branch of the about button.
        btn_ok.setOnClickListener(v -> {
            btn_save.setImageResource(R.drawable.app_about_normal);
            galleryInclude.setVisibility(View.GONE);
            isAbout = false;
        });
        btn_save = findViewById(R.id.btn_save);
        btn_save.setImageResource(R.drawable.app_about_normal);
        // The about button toggles the panel, and its image switches between the normal and
        // pressed icon to show whether the panel is open.
        btn_save.setOnClickListener(v -> {
            if (isAbout) {
                btn_save.setImageResource(R.drawable.app_about_normal);
                galleryInclude.setVisibility(View.GONE);
                isAbout = false;

            } else {
                btn_save.setImageResource(R.drawable.app_about_pressed);
                galleryInclude.setVisibility(View.VISIBLE);
                isAbout = true;
            }


        });
        btn_more = findViewById(R.id.btn_more);
        btn_more.setVisibility(View.VISIBLE);
        btn_more.setImageResource(R.drawable.choose_mode_more_apps_selector);
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context is only assigned further down in onCreate, but a click can only arrive
                // after onCreate has returned, so it is set by then.
                Utils.openMoreApps(context);
            }
        });
        btn_share = findViewById(R.id.share_btn);
        btn_delete = findViewById(R.id.delete_btn);
        btn_select_all = findViewById(R.id.select_all_images);
        tvSelectAll = findViewById(R.id.tvSelectAll);
        menuDiv = findViewById(R.id.menuDiv);
        menuDiv.setVisibility(View.GONE);
        options = findViewById(R.id.options);
        options.setVisibility(View.GONE);

        previous_activity = getIntent().getStringExtra("activity");
        context = this;
        // The application object is cast to Global, so the application class must be Global or
        // this line throws ClassCastException.
        mGlobal= (Global) getApplicationContext();

        // On API levels above Q, meaning 30 and later, the app-specific external files directory
        // replaces the shared storage root; API 29 itself still uses the shared root.
        root = Environment.getExternalStorageDirectory().toString();
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
            root = context.getExternalFilesDir("").getAbsolutePath();
        }
        // The same version check picks the photo folder: on API 30 it is PHOTO_FOLDER_NAME under
        // the app's external files directory, and on API 29 it is PHOTO_FOLDER_NAME under the
        // shared storage root.
        imageDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + AppConstant.PHOTO_FOLDER_NAME);
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
           imageDir = new File(context.getExternalFilesDir("").getAbsolutePath(), AppConstant.PHOTO_FOLDER_NAME);
        }

        //Admob Advanced
        String banner = ReadFromJsonInternal.asString(context, "controls", "banner");
        JSONObject jsonObject = null;

        // If the banner text is not valid JSON or lacks the "bottom check" key, the exception is
        // printed and banner_bottom stays false, so the native ad unit id is still used.
        boolean banner_bottom=false;
        try {
            jsonObject = new JSONObject(banner);
            banner_bottom = jsonObject.getBoolean("bottom check");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String admob_Id="";
        // The native ad unit id is set only when the banner config does not ask for the bottom
        // position. Otherwise, and for subscribers below, the id stays empty, and the load request
        // is still made with it.
        if(!banner_bottom){
            admob_Id=context.getResources().getString(R.string.admob_native);
        }

        if(CheckIfSubscribed.check(this)){
            admob_Id="" ;
        }
        AdLoader.Builder builder = new AdLoader.Builder(context, admob_Id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The ad is released, and never bound to the template, if the activity has been
                // destroyed meanwhile.
                if(activity.isDestroyed()) {
                    unifiedNativeAd.destroy();
                    return;
                }
                TemplateView template = findViewById(R.id.my_template);
                template.setNativeAd(unifiedNativeAd);
                template.setVisibility(View.VISIBLE);
                nativeAd = unifiedNativeAd;
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // When the load fails, the template is hidden instead of showing an empty ad
                // frame.
                TemplateView template = findViewById(R.id.my_template);
                template.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());

        // list() returns null when the path is not a directory or cannot be read. Returning early
        // leaves gridView and adapter null and skips setSkin, so the screen keeps the backgrounds
        // from its layout.
        if (!imageDir.exists() || imageDir.list() == null) {

            Toast.makeText(context, "You don't have any pictures.", Toast.LENGTH_SHORT).show();
            return;

        } else {

            File[] temp = imageDir.listFiles();
            mediaFiles = temp;

            for (File aMediaFile : mediaFiles) {

                String newFile = aMediaFile.getPath();
                if (aMediaFile.isFile()) {
                    pathArray.add("file://" + newFile);
                }
            }
            // This is plain string comparison in reverse, not sorting by date: for IMG_9.jpg and
            // IMG_10.jpg, '9' is greater than '1', so IMG_9 is listed first.
            Collections.sort(pathArray, Collections.reverseOrder());
            gridView =  findViewById(R.id.gallery);
            // The adapter receives the options bar, the share, delete and select-all views and
            // menuDiv, so item selection can show and update them.
            adapter = new GalleryAdapter(context, pathArray,options,btn_share,btn_delete,tvSelectAll,btn_select_all, gridView,mGlobal, menuDiv);
            gridView.setAdapter(adapter);
            // Two images per row.
            gridView.setLayoutManager(new GridLayoutManager(this, 2));
            registerForContextMenu(gridView);

        }

        setSkin(theme);
    }

    /**
     * Maps a skin key to a window background, a header background and a title color; cyan and
     * yellow get black title text and every other key gets white. A key not listed here gets the
     * same result as "default". mainLayout, constraintLayout and textTitle must already be looked
     * up before this is called.
     */
    public void setSkin(String skin) {
        switch (skin) {
            case "green":
                mainLayout.setBackgroundResource(R.drawable.app_bg_2_4);
                constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "blue":
                mainLayout.setBackgroundResource(R.drawable.app_bg_2_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                mainLayout.setBackgroundResource(R.drawable.app_bg_2_3);
                constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "orange":
                mainLayout.setBackgroundResource(R.drawable.app_bg_2_6);
                constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "red":
                mainLayout.setBackgroundResource(R.drawable.app_bg_2_7);
                constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "pink":
                mainLayout.setBackgroundResource(R.drawable.app_bg_2_8);
                constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                mainLayout.setBackgroundResource(R.drawable.app_bg_2_9);
                constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                mainLayout.setBackgroundResource(R.drawable.app_bg_2_10);
                constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                mainLayout.setBackgroundResource(R.drawable.app_bg_2_5);
                constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "default":
                mainLayout.setBackgroundResource(R.drawable.app_bg_2);
                mainLayout.setBackgroundResource(R.drawable.app_bg_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                mainLayout.setBackgroundResource(R.drawable.app_bg_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
        }

    }

    /**
     * In long-press selection mode, this clears the shared selection and restarts this activity
     * fresh instead of leaving. Otherwise subscribers go straight to StartActivity. Everyone else
     * sees the AdMob interstitial if it is loaded, or else the IronSource one if it is ready, and
     * that ad's close listener does the navigation. With neither ready, it navigates at once.
     */
    public void backFunction(){
        Log.d("GalleryAdapter", "Long: " +  GalleryAdapter.isIsLongPressed());
        if (GalleryAdapter.isIsLongPressed()) {
            GalleryAdapter.setIsLongPressed(false);
            Log.d("GalleryAdapter","Ovde ocisti listu!");
            MySingleton.isAllSelected = false;
            MySingleton.indexOfSelectedImages.clear();
            Intent i = new Intent(this, GalleryActivity.class);
            startActivity(i);
            finish();

        }else{
            if(CheckIfSubscribed.check(this)){
                Intent i2 = new Intent(this, StartActivity.class);
                startActivity(i2);
                finish();
            }else{
                if (interstitialAd2.isLoaded()) {
                    // The flag is set before the ad shows, so the onRestart that follows the ad
                    // does not start a new GalleryActivity ahead of the close listener's move to
                    // StartActivity.
                    isShowingInterstitial = true;
                    interstitialAd2.show();
                }else if(IronSource.isInterstitialReady()){
                    isShowingInterstitial = true;
                    IronSource.showInterstitial();
                }else{
                    Intent i2 = new Intent(this, StartActivity.class);
                    startActivity(i2);
                    finish();
                }
            }
        }
    }

    /**
     * Starts both ad SDKs; the AdMob completion callback is empty, so nothing waits on it.
     */
    public void initAds(){
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        IronSource.init(this, this.getResources().getString(R.string.IronSource_app_key));
    }

    /**
     * Requests one AdMob and one IronSource interstitial when onCreate runs, so either may be
     * ready by the time back is pressed.
     */
    private void  loadAds(){
        interstitialAd2 = new InterstitialAd(this);
        interstitialAd2.setAdUnitId(this.getResources().getString(R.string.admob_interstitial_2));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd2.loadAd(adRequest);
        IronSource.loadInterstitial();
    }

    /**
     * Both close listeners finish this screen and open StartActivity; that is how backFunction
     * completes after it has shown an ad.
     */
    private void setListeners(){
        interstitialAd2.setAdListener(new AdListener() {
            public void onAdClosed() {

                // Code to be executed when the interstitial ad is closed.
                super.onAdClosed();
                Intent intent = new Intent(GalleryActivity.this, StartActivity.class);
                startActivity(intent);
                finish();
            }
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(errorCode);
            }
            public void onAdLeftApplication() {

                // Code to be executed when the user has left the app.
                super.onAdLeftApplication();
            }
            public void onAdOpened() {

                // Code to be executed when the ad is displayed.
                super.onAdOpened();
            }
            public void onAdLoaded() {

                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
            }
            public void onAdClicked() {

                // Code to be executed when the user clicks on an ad.
                super.onAdClicked();
            }
            public void onAdImpression() {
                // Code to be executed when the impression of an ad has been recorded.
                super.onAdImpression();
            }
        });
        IronSource.setInterstitialListener(new InterstitialListener() {
            /**
             Invoked when Interstitial Ad is ready to be shown after load function was called.
             */
            @Override
            public void onInterstitialAdReady() {
            }
            /**
             invoked when there is no Interstitial Ad available after calling load function.
             @param error - IronSourceError object which represents the reason of Load failure
             */
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
            }
            /**
             Invoked when the Interstitial Ad Unit has opened. This is the impression indication.
             */
            @Override
            public void onInterstitialAdOpened() {
            }
            /**
             Invoked when end user clicked on the interstitial ad
             */
            @Override
            public void onInterstitialAdClicked() {
            }
            /**
             Invoked when the ad failed to show for some reason
             @param error - IronSourceError object which represents the reason of Failure
             */
            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                // A failed show clears the flag but does not navigate, so the user stays on the
                // gallery and the next back press runs backFunction again.
                isShowingInterstitial = false;
            }
            /**
             Invoked when the Interstitial Ad closed and the user goes back to the application screen.
             */
            @Override
            public void onInterstitialAdClosed() {
                Intent intent = new Intent(GalleryActivity.this, StartActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }
        });
    }

    /**
     * Returns the AdMob interstitial created in loadAds; it is null until onCreate has run.
     */
    public InterstitialAd getInterstitialAd1(){
        return interstitialAd2;
    }

    @Override
    public void onBackPressed() {
        // Selection is cleared on every back press, even when the press only closes the about
        // panel.
        MySingleton.isAllSelected = false;
        MySingleton.indexOfSelectedImages.clear();
        // An open about panel takes the back press for itself; only when it is closed does
        // backFunction get to leave the screen.
        if(isAbout){
            btn_save.setImageResource(R.drawable.app_about_normal);
            galleryInclude.setVisibility(View.GONE);
            isAbout = false;
        }else{
            backFunction();
        }



    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to IronSource, paired with the onResume call below.
        IronSource.onPause(this);
        // Pausing also drops the shared selection and puts the select-all button and its label
        // back to the unselected look.
        MySingleton.isAllSelected = false;
        MySingleton.indexOfSelectedImages.clear();
        btn_select_all.setBackgroundResource(R.drawable.my_work_select_all_normal);
        tvSelectAll.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the native ad kept from the load callback; an ad that arrives after destruction
        // is released in that callback instead.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Thin wrappers over Utils that pass this activity as the context.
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
}
