/*
 * Shows a fullscreen picker of collage grid layouts built from the PNG assets in college_frame,
 * and opens ActivityCollageMain for the tapped layout. onCreate sets up the header and reads a
 * skin name from shared preferences, which setSkin applies once the views exist. It also starts
 * IronSource interstitial loading and requests a native ad whose unit id depends on a JSON control
 * flag and on subscription status. A tap stores the position in the static lastTappedPosition,
 * passes it as the "grid_item_no" extra and finishes this activity. Back press goes to
 * ActivityChooseCollage according to the "activity" extra, and lifecycle callbacks forward to
 * IronSource and release the native ad.
 */
package com.dratato.photoeditor.collage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.aldupport.gallery.GalleryBuilder;
import com.aldupport.gallery.GalleryView;
import com.aldupport.gallery.OnGalleryImageClick;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.util.CheckIfSubscribed;
import com.dratato.photoeditor.util.ReadFromJsonInternal;
import com.dratato.photoeditor.util.Utils;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLayoutGrid extends Activity {
    GalleryView gridView;
    private TextView textTitle;
    ImageButton btn_more, btn_save;
    AdView admob_banner;
    ConstraintLayout constraintLayout;
    /**
     * Read from the "show_chooser_from_grid_click" extra; both tap branches start the same
     * activity with the same extra and differ only in their log line.
     */
    boolean choosedFromGridClickFlag = false;
    /**
     * isNeedToShowAds is set back to true when an IronSource interstitial closes.
     */
    boolean isDrawerOpen, isNeedToShowAds = true;
    /**
     * The last tapped grid position. It is static, so getLastTappedPosition still returns it
     * after this activity has finished.
     */
    private static int lastTappedPosition;
    public static int getLastTappedPosition() {
        return lastTappedPosition;
    }
    /**
     * Found by the same id as constraintLayout, so both fields refer to the same header view.
     */
    private ConstraintLayout drawerLayout;

    /**
     * Holds the "activity" extra, which decides in fromGridAdsEnd whether back press leaves this
     * screen.
     */
    String previous_activity;
    /**
     * Kept so that onDestroy can release the loaded native ad; it stays null until an ad arrives.
     */
    private UnifiedNativeAd nativeAd;


    /**
     * Registers the IronSource interstitial listener. Only two events act: a load failure is
     * logged, and closing the ad finishes this activity.
     */
    private void loadIronSourceEntranceInterstitials(){
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {


            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                // Logs both the error message and the numeric code under the "IronSource" tag.
                Log.d("IronSource", ironSourceError.getErrorMessage() + "  " + ironSourceError.getErrorCode());
            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdClosed() {

                // Closing the interstitial ends this screen through finish().
                isNeedToShowAds = true;
                finish();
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_layout_grid);
        // The "color" value from the "skin" preferences falls back to "default"; it is applied
        // only at the end of onCreate, after the header views are bound.
        SharedPreferences prefs = getSharedPreferences("skin", MODE_PRIVATE);
        String restoredText = prefs.getString("color", "default");
        constraintLayout = findViewById(R.id.header_option);
        // IronSource is initialised with the app key before loadInterstitial asks it for an ad.
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
        IronSource.loadInterstitial();
        loadIronSourceEntranceInterstitials();



        Intent intent = getIntent();
        previous_activity = intent.getStringExtra("activity");


        if (intent != null) {
            // The extra defaults to false when it is absent.
            choosedFromGridClickFlag = intent.getBooleanExtra("show_chooser_from_grid_click", false);
        }

        // The shared header layout carries "more" and "save" labels that this screen hides.
        ImageView imgMore = findViewById(R.id.more_new);
        imgMore.setVisibility(View.GONE);
        TextView txtMore = findViewById(R.id.more_new_text);
        txtMore.setVisibility(View.GONE);
        TextView txtSave = findViewById(R.id.btn_more_text);
        txtSave.setVisibility(View.GONE);
        TextView saveText = findViewById(R.id.save_text);
        saveText.setVisibility(View.GONE);

        drawerLayout = findViewById(R.id.header_option);

        textTitle = findViewById(R.id.title);
        Typeface x = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(x);
        textTitle.setText(getString(R.string.grid_layout_activity));

        btn_more = findViewById(R.id.btn_more);
        // INVISIBLE rather than GONE, so the button still takes up its space in the header.
        btn_more.setVisibility(View.INVISIBLE);

        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btn_save.setImageResource(R.mipmap.info_blanco);


        gridView = findViewById(R.id.grid_grid);


        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btn_save.setImageResource(R.mipmap.info_blanco);


        // The "banner" entry of the "controls" data is a JSON string; its "bottom check" flag
        // decides whether a native ad unit is used.
        String url = ReadFromJsonInternal.asString(getApplicationContext(), "controls", "banner");

        // If parsing fails or the key is missing, a stays false and the native unit id from
        // resources is used.
        boolean a = false;
        try {
            JSONObject jsonObj = new JSONObject(url);
            a = jsonObj.getBoolean("bottom check");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, with "bottom check" true the unit id is the empty string; with false it is
        // R.string.admob_native.
        String type = a ? "" : getApplicationContext().getResources().getString(R.string.admob_native);

        // Subscribers get no native ad unit
        type = CheckIfSubscribed.check(ActivityLayoutGrid.this) ? "" : type;
        // The loader is built with whatever id survived both checks, which may be empty.
        AdLoader.Builder builder = new AdLoader.Builder(ActivityLayoutGrid.this.getApplicationContext(), type);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                // On success the template is shown, and the ad is stored so onDestroy can destroy
                // it.
                TemplateView template = findViewById(R.id.my_template);
                template.setNativeAd(unifiedNativeAd);
                template.setVisibility(View.VISIBLE);
                nativeAd = unifiedNativeAd;

            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure the template is hidden so it takes no space.
                TemplateView template = findViewById(R.id.my_template);
                template.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());

        try {
            // getListOfGrids can throw IOException; the catch below only logs it, and the grid is
            // then never built.
            GalleryBuilder.from(getListOfGrids("college_frame"))
                    .height(-1)
                    .placeholder(R.drawable.app_loading)
                    .frame(0)
                    .to(gridView)
                    .withListener(new OnGalleryImageClick() {
                        @Override
                        public void onImageClick(int position, String path) {
                            // Both branches store the position before startActivity, so
                            // getLastTappedPosition reports this tap once the activity has
                            // finished.
                            if (!choosedFromGridClickFlag) {

                                System.out.println("Call from start");
                                Intent intent = null;
                                intent = new Intent(ActivityLayoutGrid.this, ActivityCollageMain.class);
                                intent.putExtra("grid_item_no", position);
                                lastTappedPosition = position;
                                startActivity(intent);
                                finish();
                            } else {
                                System.out.println("Call from ChoosedFromClickGrid");
                                Intent intent = null;
                                intent = new Intent(ActivityLayoutGrid.this, ActivityCollageMain.class);
                                intent.putExtra("grid_item_no", position);
                                lastTappedPosition = position;
                                startActivity(intent);
                                finish();
                            }
                        }

                        @Override
                        public void onImageLongClick(int position, String path) {

                        }
                    }).build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must come after constraintLayout and textTitle are assigned, since setSkin dereferences
        // both.
        setSkin(restoredText);


    }

    /**
     * Returns one asset URL per entry in the folder, built from the index rather than from the
     * listed names. For example, three entries give "/android_asset/college_frame/1.png",
     * ".../2.png" and ".../3.png". The path argument is used only for listing; the returned URLs
     * always point into college_frame.
     */
    private String[] getListOfGrids(String path) throws IOException {
        AssetManager assetManager = getResources().getAssets();

        String[] fileNameString;
        fileNameString = assetManager.list(path);

        // Grid frames are numbered 1.png, 2.png, ... in the college_frame asset folder
        for (int i = 0; i < fileNameString.length; i++) {
            fileNameString[i] = "/android_asset/college_frame" + File.separator + (i+1) + ".png";
        }

        return fileNameString;
    }

    /**
     * Maps a skin name to a header background and title colour. Any unrecognised name takes the
     * default branch; for example, "yellow" gives app_header_5 with black text, and "foo" gives
     * app_header with white text.
     */
    public void setSkin(String colorCombination) {
        switch (colorCombination) {
            case "default":
            default:
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "orange":
                constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "cyan":
                constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "green":
                constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "blue":
                constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "pink":
                constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "red":
                constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
        }

    }


    /**
     * With no "activity" extra or with "main", it opens ActivityChooseCollage and finishes. Any
     * other value does nothing, so back press leaves the user on this screen.
     */
    private void fromGridAdsEnd() {

        if (previous_activity != null) {
            if (previous_activity.equals("main")) {
                Intent intent = new Intent(ActivityLayoutGrid.this, ActivityChooseCollage.class);
                startActivity(intent);
                finish();
            }
        } else {
            Intent intent = new Intent(ActivityLayoutGrid.this, ActivityChooseCollage.class);
            startActivity(intent);
            finish();
        }
    }

    private void onBackClick() {
        fromGridAdsEnd();
    }

    /**
     * Replaces the default finish-on-back, so leaving by back goes only through fromGridAdsEnd.
     */
    @Override
    public void onBackPressed() {
        onBackClick();
    }

    /**
     * These helpers hand off to Utils with this activity as context.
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

    @Override
    protected void onResume() {
        super.onResume();

        // IronSource is told about resume and pause so it can track the foreground activity.
        IronSource.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();

        IronSource.onPause(this);

    }

    @Override
    protected void onDestroy() {
        // Only a loaded ad is destroyed; nativeAd is null when the load failed or was never
        // answered.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
