/*
 * Robolectric tests of SplashActivity, the launcher screen. It asks for storage permission and,
 * once that is granted, downloads content into internal storage, records update state in
 * preferences and the database, arms notification alarms and finally reveals Next. grantedSplash
 * replays a fresh grant; waitFor polls the main looper while background downloads finish. The
 * offline test points the static SplashActivity.CONTENT_HOST elsewhere and restores it in a
 * finally block, because the other tests download from the same static.
 */
package com.dratato.photoeditor.activities;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.database.DbHelper;
import com.dratato.photoeditor.notification.NotificationReceiver;
import com.dratato.photoeditor.util.DownloadFileInternal;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher splash: its start-up work, the storage gate, the readiness check and Next. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The splash as a fresh install starts it: it asks for storage, the user grants it, the timed checks run. */
    private ActivityController<SplashActivity> grantedSplash() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup().visible();
        SplashActivity splash = controller.get();
        // A fresh install must ask for storage write access first.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Granting in the shadow keeps later permission checks in step with the result delivered
        // below.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Removes the permission screen's intent so later getNextStartedActivity calls see only
        // the splash's own starts.
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen
        // The result is delivered directly with request code 101; the start-up work begins only
        // from this call.
        splash.onRequestPermissionsResult(101, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        return controller;
    }

    /**
     * Polls for up to 40 seconds. idle() runs only the main-looper work already due, while the
     * sleep gives background threads time to post theirs.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 40_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void startUpDownloadsContentAndNextOpensHomeForReturningUser() throws Exception {
        // firstStart false marks a returning user, so Next must not show the how-to dialog.
        app.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().putBoolean("firstStart", false).commit();
        // The rate counter starts at 2 with once set, so the assertions below can check its step
        // to 3 and the reset of once.
        app.getSharedPreferences("rate_check", Context.MODE_PRIVATE).edit().putInt("value", 2).putBoolean("once", true).commit();
        ActivityController<SplashActivity> controller = grantedSplash();
        SplashActivity splash = controller.get();
        File files = app.getFilesDir();
        // Right after the grant the category check file holds an empty JSON array.
        assertEquals("[]", new String(Files.readAllBytes(new File(files, "categories_check.json").toPath())));

        View next = splash.findViewById(R.id.btn_next);
        // Next alone is not enough: the frames check writes its previous value last, so the test
        // waits for both.
        waitFor(() -> next.getVisibility() == View.VISIBLE
                && app.getSharedPreferences("frames_new_check", 0).contains("previous_value"));
        for (String f : new String[]{"applications.json", "controls/banner.json", "controls/notifications.json",
                "controls/updating.json", "scripts/fonts/01_Fonts.json", "scripts/quotes/quotes.txt"}) {
            // Each listed file must exist with content; a missing file has length 0 and fails
            // under its name.
            assertTrue(f, new File(files, f).length() > 0);
        }
        // UpdateCheck: frames (12) has category 2 new and category 1 updated with item 3 new.
        DbHelper db = new DbHelper(app);
        assertTrue(db.checkNew(12, 1, 2));
        assertTrue(db.checkUpdated(12, 1, 1));
        assertTrue(db.checkNewItem(12, 1, 1, 3));
        // The frames update check stores 1 as its previous value.
        assertEquals(1, app.getSharedPreferences("frames_upd_check", 0).getInt("previous_value", -1));
        // One start raises the rate counter from 2 to 3 and clears once.
        assertEquals(3, app.getSharedPreferences("rate_check", 0).getInt("value", 0));
        assertFalse(app.getSharedPreferences("rate_check", 0).getBoolean("once", true));
        // The in-app update check finds no update: nothing started, no failure toast.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());

        // No ad is ever ready, so Next goes on at once; a returning user gets no how-to dialog.
        next.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(StartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Leaving the splash arms the three-day reminder.
        controller.pause().stop().destroy();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertTrue(alarms.getScheduledAlarms().stream().anyMatch(a -> a.interval == TimeUnit.DAYS.toMillis(3)
                && NotificationReceiver.class.getName().equals(
                        shadowOf(a.operation).getSavedIntent().getComponent().getClassName())));
        // The start also sets each of the seven holidays once, at its next date: New Year's Day at noon.
        Calendar newYear = Calendar.getInstance();
        newYear.set(newYear.get(Calendar.YEAR), Calendar.JANUARY, 1, 12, 0);
        // If this year's January 1 at noon has passed, the expected date moves a year on.
        if (newYear.getTimeInMillis() < System.currentTimeMillis()) newYear.add(Calendar.YEAR, 1);
        List<ShadowAlarmManager.ScheduledAlarm> holidays = alarms.getScheduledAlarms().stream()
                .filter(a -> shadowOf(a.operation).getSavedIntent().getIntExtra(NotificationReceiver.WHICH, 0) > 0).collect(Collectors.toList());
        assertEquals(7, holidays.size());
        assertTrue(holidays.stream().allMatch(a -> a.triggerAtTime > System.currentTimeMillis()));
        // One minute of slack covers the time between the alarms being set and this date being
        // computed.
        assertTrue(holidays.stream().anyMatch(a -> Math.abs(a.triggerAtTime - newYear.getTimeInMillis()) < 60_000));
    }

    @Test
    public void storageDenialShowsDialogThatClosesApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
        // A denial arrives before any grant, so the splash shows its blocking dialog.
        splash.onRequestPermissionsResult(101, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Permission Denied", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // The dialog cannot be cancelled, so its neutral button is the only way out, and it closes
        // the app.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingDuringTheSplashDoesNotCrashItsTimer() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on any thread, including the splash's timer, are collected instead of ending
        // the run.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            grantedSplash().pause().stop().destroy();
            // Seven real seconds let the splash's timer fire after the activity is gone.
            Thread.sleep(7_000);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            // Restoring the earlier handler keeps this test from changing how other tests report
            // crashes.
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    @Test
    public void withoutConnectionFirstStartAsksForInternetButStoredContentStarts() throws Exception {
        // The original host is kept for the restore and for seeding content later.
        String host = SplashActivity.CONTENT_HOST;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no network and an unreachable host, no download can succeed.
        SplashActivity.CONTENT_HOST = host + "/unreachable"; // nothing can be downloaded
        try {
            SplashActivity splash = grantedSplash().get();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(dialog).getMessage().toString().contains("turn on internet for first time"));
            assertFalse(shadowOf(dialog).isCancelable());
            // A failed first start leaves no applications list behind.
            assertFalse(new File(app.getFilesDir(), "applications.json").exists());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(splash.isFinishing());

            // Content fetched on an earlier, connected start lets the app start offline.
            DownloadFileInternal.download(app, host + "/scripts/general/11_28_Enjoy_Photo_Editor/applications.json",
                    "", "applications", "json", null);
            // Revoking the permission makes the second splash ask again, which grantedSplash
            // asserts.
            shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
            SplashActivity second = grantedSplash().get();
            View next = second.findViewById(R.id.btn_next);
            waitFor(() -> next.getVisibility() == View.VISIBLE);
            // The latest alert dialog is still the first one, so the second splash showed no
            // internet prompt.
            assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            // Restores the static host so later tests download from it again.
            SplashActivity.CONTENT_HOST = host;
        }
    }
}
