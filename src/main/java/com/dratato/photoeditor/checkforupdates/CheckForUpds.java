package com.dratato.photoeditor.checkforupdates;

import android.app.Activity;
import android.content.IntentSender;

import androidx.annotation.NonNull;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

/**
 * Static helper that asks Google Play for an immediate in-app update. It has a private
 * constructor, so it is never instantiated.
 */
public class CheckForUpds {
    /**
     * The result of the update flow comes back to the activity's onActivityResult under this
     * request code.
     */
    public static final int REQUEST_CODE = 101;
    public static final String UPDATE_FAILED = "Update failed";

    /**
     * Holds the manager from the latest check() call. It is null until check() has run once.
     */
    private static AppUpdateManager appUpdateManager;

    private CheckForUpds() {
    }

    public static void check(@NonNull final Activity activity) {
        appUpdateManager = AppUpdateManagerFactory.create(activity);

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            // The update prompt appears only when an update is available and the immediate flow is
            // allowed. Otherwise nothing happens.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    // For a flexible update, use AppUpdateType.FLEXIBLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                // Request the update.
                try {
                    appUpdateManager.startUpdateFlowForResult(
                            // Pass the intent that is returned by 'getAppUpdateInfo()'.
                            appUpdateInfo,
                            // Or 'AppUpdateType.FLEXIBLE' for flexible updates.
                            AppUpdateType.IMMEDIATE,
                            // The current activity making the update request.
                            activity,
                            // Include a request code to later monitor this update request.
                            CheckForUpds.REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    // If the update intent cannot be sent, the error is only logged and the app
                    // carries on.
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Returns null if check() has not been called yet.
     */
    public static AppUpdateManager getAppUpdateManager() {
        return appUpdateManager;
    }
}
