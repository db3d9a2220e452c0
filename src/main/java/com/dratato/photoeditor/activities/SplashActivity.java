/*
 * Runs the launch screen that leads into StartActivity. onCreate sets a full-screen layout, starts
 * the in-app update check and calls init, which records launch counters, schedules notifications,
 * queries purchases, copies bundled assets, loads interstitials and starts background downloads.
 * It then runs startAnimation at once if storage write permission is held, or asks for it and runs
 * startAnimation from onRequestPermissionsResult once it is granted. startAnimation's worker
 * thread waits, shows a spinning loader, then posts a Splash check whose success reveals the next
 * button. The firstStart value read in onCreate decides whether a how-to-use dialog comes before
 * StartActivity, on the direct path and in both ad close callbacks.
 */
package com.dratato.photoeditor.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aldupport.notification.AlarmReceiver;
import com.android.billingclient.api.Purchase;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.checkforupdates.CheckForUpds;
import com.dratato.photoeditor.cross.Cross;
import com.dratato.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.dratato.photoeditor.notification.NotificationHelper;
import com.dratato.photoeditor.receivers.ReceiverHelper;
import com.dratato.photoeditor.updating.UpdateCheck;
import com.dratato.photoeditor.util.AppConstant;
import com.dratato.photoeditor.util.CheckIfSubscribed;
import com.dratato.photoeditor.util.DownloadFileInternal;
import com.dratato.photoeditor.util.DownloadFileInternal.OnDownloadListener;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.Utils;
import com.zenrefen.billing.listeners.BillingOnQueryPurchasesListener;
import com.zenrefen.billing.utils.BillingQueryPurchases;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONArray;

/**
 * Single screen that owns the update, permission, ad and hand-off flow; each path that reaches
 * StartActivity also finishes this activity.
 */
public class SplashActivity extends AppCompatActivity {

    // Host of the content URLs below; -Dcontent.host points them at another server.
    static String CONTENT_HOST = System.getProperty("content.host", "https://content.example");

    /**
     * The download helper is given this path on CONTENT_HOST with the folder, name and extension for the
     * local copy.
     */
    private static final String UPDATING_JSON_URL =
            "/controls/11_28_Best_Photo_Frames/updating.json";
    /**
     * Folder, base name and extension handed to the download helper for the local copy of the
     * updating file; UPDATE_FAILED is the toast text for an update flow that ends without
     * RESULT_OK.
     */
    private static final String CONTROLS = "controls";
    private static final String JSON = "json";
    private static final String UPDATING = "updating";
    private static final String UPDATE_FAILED = "Update failed";

    /**
     * Request code given to startUpdateFlowForResult in both initAppUpdMngr and onResume, and
     * matched in onActivityResult.
     */
    private static final int REQUEST_CODE = 1000;

    /**
     * Created in initAppUpdMngr during onCreate; onResume uses it without a null check, which
     * holds because onResume runs after onCreate.
     */
    private AppUpdateManager appUpdateManager;

    ImageButton btn_next;
    TextView btn_text;
    /**
     * The wrapper and loader are made visible only from startAnimation's worker thread, through
     * post calls.
     */
    RelativeLayout ll_wrapper;
    ImageView loading;
    /**
     * Application object cast to Global in onCreate; the cast throws unless the app's Application
     * class is Global.
     */
    Global m_global;
    /**
     * Read once in onCreate with a default of true; later writes of false go only to preferences,
     * so this field keeps the value read at launch.
     */
    boolean firstStart;
    /**
     * Set to this in onCreate and used as the owner of the how-to-use and permission dialogs.
     */
    private Context context;
    /**
     * Request code for the storage permission request, matched in onRequestPermissionsResult.
     */
    private static final int RECORD_REQUEST_CODE = 101;
    /**
     * Created and loaded in loadAds and given its listener in setListeners; init calls them in
     * that order, since setListeners dereferences this field.
     */
    private InterstitialAd interstitialAd1;

    /**
     * Asks Play for update info asynchronously; only when an update is available and the IMMEDIATE
     * type is allowed does it start the blocking full-screen update flow, whose result comes back
     * to onActivityResult under REQUEST_CODE. A failure to send the flow's intent is only printed.
     */
    private void initAppUpdMngr() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(appUpdateInfo -> {
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                        if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                            try {
                                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE,
                                        this, REQUEST_CODE);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                //  If the update is cancelled or fails,
                //  you can request to start the update again.
                Toast.makeText(this, UPDATE_FAILED, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(PreferencesHelper.read(this, "notificationsPrefs", "boolean", "is_turned_on", true)) {
            NotificationHelper.setAlarmForThreeDays(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full-screen flag is set before the layout is inflated so the splash covers the status
        // bar from its first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        // Starts the receiver helper and the update check before any view is looked up; neither
        // depends on the layout.
        ReceiverHelper.initWiFiRec();
        initAppUpdMngr();

        context = this;

        m_global = (Global) getApplicationContext();

        // These two values are written again on each creation of this activity, so they reset on
        // every launch.
        Utils.writeToFile(this, "0", "show_once");
        Utils.writeToFile(this, "1", "switch");

        SharedPreferences settings = getSharedPreferences("preferences", Context.MODE_PRIVATE);
        // Missing key means a fresh install, so the default true sends the user through the
        // how-to-use dialog.
        firstStart = settings.getBoolean("firstStart", true);

        btn_next = findViewById(R.id.btn_next);
        btn_text = findViewById(R.id.btn_text);

        // Both buttons stay hidden until the Splash check in startAnimation succeeds, so the user
        // cannot leave the splash early.
        btn_text.setVisibility(View.INVISIBLE);
        btn_next.setVisibility(View.INVISIBLE);

        ll_wrapper = findViewById(R.id.ll_wrapper);
        loading = findViewById(R.id.loading_splash);

        // init runs before the permission check, so counters, alarms, downloads, asset copies and
        // ad loading start whether or not storage permission is ever granted.
        init();

        // With the permission already held the splash sequence starts now; otherwise it starts
        // only from onRequestPermissionsResult after a grant.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            startAnimation();
        } else {
            setupPermissions();
        }
    }


    /**
     * Copies the asset with the given name from the root of the assets folder into the app's
     * internal files directory under the same name; nothing is copied if the name is not found or
     * the listing fails.
     */
    private void copyAssets(@SuppressWarnings("SameParameterValue") String filename) {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            // An empty path lists the assets root; on failure files stays null and the method
            // returns without copying.
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        if (files != null) {
            for (String fname : files) {
                if (fname.equals(filename)) {
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = assetManager.open(fname);
                        // FileOutputStream truncates an existing file, so each launch overwrites
                        // the earlier copy.
                        File outFile = new File(getFilesDir(), fname);
                        out = new FileOutputStream(outFile);
                        copyFile(in, out);
                    } catch (IOException e) {
                        Log.e("tag", "Failed to copy asset file: " + fname, e);
                    } finally {
                        // Each stream is closed in its own try so a failure closing the input does
                        // not leave the output open; close errors are ignored.
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                // NOOP
                            }
                        }
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                // NOOP
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the count actually read; a
     * 2500-byte asset goes out as 1024, 1024 and 452 bytes. The caller owns and closes both
     * streams.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Startup work that needs no permission; it is called once from onCreate, before the
     * permission check.
     */
    private void init() {
        Cross.initCross(this);

        SharedPreferences prefs_rate_check = this.getSharedPreferences("rate_check", MODE_PRIVATE);
        SharedPreferences.Editor rate_editor = prefs_rate_check.edit();
        // Launch counter in the rate_check store: the pre-increment means the first launch stores
        // 1, the second 2, and so on, while the once flag is reset to false on every launch.
        int count_rate = prefs_rate_check.getInt("value", 0);
        rate_editor.putInt("value", ++count_rate);
        rate_editor.putBoolean("once", false);
        rate_editor.apply();

        // Registers seven yearly alarms, passing the same number, 1 to 7, as both arguments of
        // each call.
        NotificationHelper.setAlarmYearly(this, 1, 1);
        NotificationHelper.setAlarmYearly(this, 2, 2);
        NotificationHelper.setAlarmYearly(this, 3, 3);
        NotificationHelper.setAlarmYearly(this, 4, 4);
        NotificationHelper.setAlarmYearly(this, 5, 5);
        NotificationHelper.setAlarmYearly(this, 6, 6);
        NotificationHelper.setAlarmYearly(this, 7, 7);

        // Cancels the three-day alarm while the app is open when notifications are on; onDestroy
        // sets it again.
        if(PreferencesHelper.read(this, "notificationsPrefs", "boolean", "is_turned_on", true)) {
            NotificationHelper.cancelAlarmForThreeDays(this);
        }

        // Purchase query whose callbacks write is_subscribed in subscribe_prefs: true when
        // onSubscribed gets a non-null list, false on onUnsubscribed, and no change when the list
        // is null.
        BillingQueryPurchases.Builder billingQueryPurchasesBuilder = new BillingQueryPurchases.Builder(this);
        billingQueryPurchasesBuilder.setBillingOnQueryPurchasesListener(new BillingOnQueryPurchasesListener() {
            @Override
            public void onSubscribed(@Nullable List<Purchase> purchases) {
                    if (purchases != null) {
                        PreferencesHelper.write(SplashActivity.this, "subscribe_prefs", "boolean", "is_subscribed", true);
                    }
            }

            @Override
            public void onUnsubscribed() {
                PreferencesHelper.write(SplashActivity.this, "subscribe_prefs", "boolean", "is_subscribed", false);
            }
        });

        BillingQueryPurchases billingQueryPurchases = billingQueryPurchasesBuilder.build();
        billingQueryPurchases.query();

        CheckForUpds.check(this);

        // Copies two bundled images into internal storage; see copyAssets for the overwrite rule.
        copyAssets("wallpaper_1.jpg");
        copyAssets("moving_object_1.png");

        // Order matters: SDKs are initialised, then interstitialAd1 is created and loaded, then
        // listeners are attached to that instance.
        initAds();

        loadAds();

        setListeners();


        // Sets the shared photo folder name from the app_name string.
        AppConstant.PHOTO_FOLDER_NAME = getString(R.string.app_name);//location where to save the image

        // Downloads the updating file on its own thread; only a finished download triggers
        // UpdateCheck, and it is moved to the UI thread with runOnUiThread. Start and failure are
        // ignored.
        new Thread(() -> {

            //updating.json
            DownloadFileInternal.download(getApplicationContext(), CONTENT_HOST + UPDATING_JSON_URL, CONTROLS, UPDATING,
                    JSON,
                    new OnDownloadListener() {
                        @Override
                        public void onDownloadStarted() {

                        }

                        @Override
                        public void onDownloadFinished() {
                            runOnUiThread(() -> UpdateCheck.check(SplashActivity.this));
                        }

                        @Override
                        public void onDownloadFailed() {

                        }
                    });
        }).start();

        // Second worker thread fetching five content files one after another with no listener, so
        // nothing waits on their completion; the applications file is given an empty folder name.
        new Thread(() -> {
            //banner.json
            DownloadFileInternal.download(getApplicationContext(),
                    CONTENT_HOST + "/controls/11_28_Enjoy_Photo_Editor/banner.json",
                    "controls",
                    "banner",
                    "json",
                    null
            );

            //applications.json
            DownloadFileInternal.download(this,
                    CONTENT_HOST + "/scripts/general/11_28_Enjoy_Photo_Editor/applications.json", "",
                    "applications",
                    "json",
                    null
            );

            //notifications.json
            DownloadFileInternal.download(getApplicationContext(),
                    CONTENT_HOST + "/controls/11_28_Enjoy_Photo_Editor/notifications.json",
                    "controls",
                    "notifications",
                    "json",
                    null
            );

            // fonts.json
            DownloadFileInternal.download(getApplicationContext(),
                    CONTENT_HOST + "/scripts/general" +
                            "/11_28_Enjoy_Photo_Editor/fonts/section_1/01_Fonts.json",
                    "scripts/fonts",
                    "01_Fonts",
                    "json",
                    null
            );

            //quotes_christmas.txt
            DownloadFileInternal.download(getApplicationContext(),
                    CONTENT_HOST + "/files/general/11_28_Enjoy_Photo_Editor/quotes/quotes_christmas.txt",
                    "scripts/quotes",
                    "quotes",
                    "txt",
                    null
            );
        }).start();

        // Schedules another three-day notification through AlarmReceiver, with the app name as
        // title and the notification text resource as body.
        AlarmReceiver.setNotificationAfterThreeDays(this, getResources().getString(R.string.app_name),
                getResources().getString(R.string.notification_text_content), true);

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //check,if folder for scripts exists. if not create it
        File folder = new File(getFilesDir().getAbsolutePath() + "/" + "scripts");
        // Creates the scripts folder and any missing parents in internal storage when it is not
        // there yet.
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Splash timeline on one worker thread: wait 3.5 s, show wrapper and spinning loader, wait 3
     * s, hide loader, then run the Splash check on the UI thread, so the check starts about 6.5 s
     * after this call.
     */
    private void startAnimation() {


        final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.rotate);

        // The rotation length is set to 3000 ms to match the second sleep, so one spin fits the
        // loading window.
        animation.setDuration(3000);

        // Subclassing Thread lets run call sleep directly; all view work inside is sent to the UI
        // thread with post.
        Thread t = new Thread() {
            public void run() {

                try {
                    sleep(3500);
                } catch (Exception e) {
                    Toast.makeText(SplashActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }// time for which logo will be displayed

                // The thread is not the UI thread, so each view change is posted through that
                // view. A post made while the view is detached waits until it is attached to a
                // window.
                ll_wrapper.post(new Runnable() {
                    @Override
                    public void run() {
                        ll_wrapper.setVisibility(View.VISIBLE);
                    }
                });
                loading.post(new Runnable() {
                    @Override
                    public void run() {
                        loading.setVisibility(View.VISIBLE);
                        loading.startAnimation(animation);
                    }
                });
                try {
                    sleep(3000);// loading time
                } catch (Exception e) {
                    Toast.makeText(SplashActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                // GONE rather than INVISIBLE, so the loader no longer takes space in the layout.
                loading.post(new Runnable() {
                    @Override
                    public void run() {
                        loading.setVisibility(View.GONE); //hidden loading
                    }
                });

                // Posted through btn_next so the Splash check and the dialogs or buttons it shows
                // are created on the UI thread.
                btn_next.post(new Runnable() {
                    @Override
                    public void run() {

                        // Anonymous Splash subclass supplying onFailure and onSuccess; check
                        // receives the application context, not the activity.
                        new Splash() {
                            @Override
                            public void onFailure() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                                // Not cancellable, so the only way out is the button, which
                                // finishes the activity; the user must open the app again.
                                builder.setCancelable(false);
                                builder.setMessage("In order to do initialization, you need to turn on internet for first time.");
                                builder.setPositiveButton("I understand, reopen application", (dialogInterface, i) -> {
                                    dialogInterface.dismiss();
                                    SplashActivity.this.finish();
                                });
                                builder.create().show();
                            }

                            public void onSuccess() {

                                btn_next.setVisibility(View.VISIBLE);
                                btn_text.setVisibility(View.VISIBLE);

                                // Click handler choosing between the subscriber path, an
                                // interstitial, or the direct path when no ad is ready.
                                btn_next.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Subscribers skip the ads and go straight on, with the
                                        // how-to-use dialog first on a first start.
                                        if(CheckIfSubscribed.check(SplashActivity.this)) {

                                            if (firstStart) {

                                                // Full-screen, untitled dialog with the how-to-use
                                                // layout; its OK button is the hand-off to
                                                // StartActivity.
                                                Dialog dialog = new Dialog(SplashActivity.this.context, android.R.style.Theme_NoTitleBar_Fullscreen);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.activity_how_to_use);

                                                Button ok_button = dialog.findViewById(R.id.how_to_use_ok_button);

                                                ok_button.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                        // Persists firstStart as false before leaving so the
                                                        // next launch skips the dialog; the in-memory field
                                                        // is not changed.
                                                        SharedPreferences.Editor editor = getSharedPreferences("preferences", Context.MODE_PRIVATE).edit();
                                                        editor.putBoolean("firstStart", false);
                                                        editor.apply();

                                                        Intent intent = new Intent(SplashActivity.this, StartActivity.class);
                                                        startActivity(intent);
                                                        SplashActivity.this.finish();
                                                        // Dismissed after finish is requested, so the dialog
                                                        // is not left attached to a finishing activity.
                                                        dialog.dismiss();
                                                    }
                                                });

                                                dialog.show();
                                                // Writes the 0.7 dim level into the window's
                                                // attributes; FLAG_DIM_BEHIND on the next line turns
                                                // dimming on for the content behind.
                                                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                            } else {
                                                Intent intent = new Intent(SplashActivity.this, StartActivity.class);
                                                startActivity(intent);
                                                SplashActivity.this.finish();
                                            }

                                        } else {
                                            // Non-subscribers see the AdMob interstitial if it has
                                            // loaded, else the IronSource one if it is ready; the
                                            // close callbacks set in setListeners then do the
                                            // hand-off.
                                            if (interstitialAd1.isLoaded()) {
                                                interstitialAd1.show();
                                            } else if (IronSource.isInterstitialReady()) {
                                                IronSource.showInterstitial();
                                            } else {
                                                // No ad ready, so this path is the same as the
                                                // subscriber path, dialog on a first start and
                                                // direct start otherwise.
                                                if (firstStart) {

                                                    Dialog dialog = new Dialog(SplashActivity.this.context, android.R.style.Theme_NoTitleBar_Fullscreen);
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(R.layout.activity_how_to_use);

                                                    Button ok_button = dialog.findViewById(R.id.how_to_use_ok_button);

                                                    ok_button.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {

                                                            SharedPreferences.Editor editor = getSharedPreferences("preferences", Context.MODE_PRIVATE).edit();
                                                            editor.putBoolean("firstStart", false);
                                                            editor.apply();

                                                            Intent intent = new Intent(SplashActivity.this, StartActivity.class);
                                                            startActivity(intent);
                                                            SplashActivity.this.finish();
                                                            dialog.dismiss();
                                                        }
                                                    });

                                                    dialog.show();
                                                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                                } else {
                                                    Intent intent = new Intent(SplashActivity.this, StartActivity.class);
                                                    startActivity(intent);
                                                    SplashActivity.this.finish();
                                                }
                                            }
                                        }

                                    }
                                });
                            }
                        }.check(getApplicationContext());
                    }
                });
            }
        };
        t.start(); // starting thread
    }

    /**
     * Checks the storage write permission again and asks for it only if it is still missing.
     */
    private void setupPermissions() {
        int permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            makeRequestToWriteExternalStorage();
        }
    }

    private void makeRequestToWriteExternalStorage() {
        // The answer arrives in onRequestPermissionsResult under RECORD_REQUEST_CODE.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                RECORD_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only RECORD_REQUEST_CODE is handled; other codes fall through the switch with no effect.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case RECORD_REQUEST_CODE: {

                // An empty result array, which happens when the request is interrupted, counts as
                // a denial along with an explicit refusal.
                if (grantResults.length == 0
                        || grantResults[0] !=
                        PackageManager.PERMISSION_GRANTED) {
                    // Non-cancellable dialog whose OK finishes the activity, so the splash cannot
                    // continue without the permission.
                    new AlertDialog.Builder(context)
                            .setTitle("Permission Denied")
                            .setMessage("You cannot continue to use app until you don't " +
                                    "allow this permission, click OK to exit app")
                            .setCancelable(false)
                            .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    SplashActivity.this.finish();
                                }
                            })
                            .show();
                } else {
                    if (ContextCompat.checkSelfPermission
                            (this, Manifest.permission.WRITE_SETTINGS) !=
                            PackageManager.PERMISSION_GRANTED) {
                    }

                    // An empty JSONArray prints as [], so both category files start as empty JSON
                    // arrays after a grant.
                    JSONArray jsonArray = new JSONArray();
                    Utils.writeToFile(this, jsonArray.toString(), "categories_check.json");
                    Utils.writeToFile(this, jsonArray.toString(), "categories_lock.json");

                    // Starts the splash sequence only after the grant, matching the path onCreate
                    // takes when the permission was already held.
                    startAnimation();
                }
            }
        }
    }

    /**
     * Starts the Mobile Ads SDK with an empty completion callback and IronSource with the app key
     * from resources.
     */
    private void initAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
    }

    /**
     * Requests one AdMob and one IronSource interstitial now; readiness is only checked later,
     * when the next button is pressed.
     */
    private void loadAds() {
        interstitialAd1 = new InterstitialAd(this);
        interstitialAd1.setAdUnitId(getResources().getString(R.string.admob_interstitial_1));
        interstitialAd1.loadAd(new AdRequest.Builder().build());

        IronSource.loadInterstitial();
    }

    /**
     * Both interstitial close callbacks do the same hand-off: a how-to-use dialog first when
     * firstStart is set, otherwise StartActivity straight away.
     */
    private void setListeners() {
        interstitialAd1.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                if (firstStart) {
                    // On this path firstStart is saved as false as soon as the ad closes, before
                    // the dialog's OK is pressed, unlike the no-ad path, which saves it on OK.
                    SharedPreferences.Editor editor = getSharedPreferences("preferences", MODE_PRIVATE).edit();
                    editor.putBoolean("firstStart", false);
                    editor.apply();

                    Dialog dialog = new Dialog(SplashActivity.this.context, android.R.style.Theme_NoTitleBar_Fullscreen);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.activity_how_to_use);

                    Button ok_button = dialog.findViewById(R.id.how_to_use_ok_button);

                    ok_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(SplashActivity.this, StartActivity.class);
                            startActivity(intent);
                            SplashActivity.this.finish();
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                } else {
                    Intent intent = new Intent(SplashActivity.this, StartActivity.class);
                    startActivity(intent);
                    SplashActivity.this.finish();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();

            }
        });


        // Only the close callback does work; the other IronSource callbacks are empty.
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                // called when interstitial ad is loaded
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                // called when there is no ad available and provides a descriptive reason of failure
            }

            @Override
            public void onInterstitialAdOpened() {
                // called when the ad is opened
            }

            @Override
            public void onInterstitialAdClosed() {

                // Same hand-off as the AdMob close callback, with firstStart saved before the
                // dialog is shown.
                if (firstStart) {
                    SharedPreferences.Editor editor = getSharedPreferences("preferences", MODE_PRIVATE).edit();
                    editor.putBoolean("firstStart", false);
                    editor.apply();

                    Dialog dialog = new Dialog(SplashActivity.this.context, android.R.style.Theme_NoTitleBar_Fullscreen);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.activity_how_to_use);

                    Button ok_button = dialog.findViewById(R.id.how_to_use_ok_button);

                    ok_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(SplashActivity.this, StartActivity.class);
                            startActivity(intent);
                            SplashActivity.this.finish();
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                } else {
                    Intent intent = new Intent(SplashActivity.this, StartActivity.class);
                    startActivity(intent);
                    SplashActivity.this.finish();
                } // called when the ad is closed. This callback should be used to resume activity that was paused on interstitial show
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                // called when interstitial ad was shown successfully
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                // called when ad fails to show
            }

            @Override
            public void onInterstitialAdClicked() {
                // called when the interstitial has been clicked.
            }
        });
    }

    /**
     * Exposes the AdMob interstitial created in loadAds; it is null until init has run.
     */
    public InterstitialAd getInterstitialAd1() {
        return interstitialAd1;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to IronSource, paired with the onResume call below.
        IronSource.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);

        // When the user returns during an immediate update started earlier, the update state
        // reports DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS, and the flow is started again so the
        // update screen comes back.
        appUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(appUpdateInfo -> {
                    if (appUpdateInfo.updateAvailability()
                            == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        try {
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE,
                                    this,
                                    REQUEST_CODE);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Returns the next button found in onCreate; it stays invisible until the Splash check
     * succeeds.
     */
    public ImageView getBtnNext() {
        return btn_next;
    }

    /**
     * Empty body without a super call, so the back key does nothing on the splash and the user
     * must go through the next button or a dialog.
     */
    @Override
    public void onBackPressed() {
    }
}
