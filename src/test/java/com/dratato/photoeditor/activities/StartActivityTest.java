/*
 * Robolectric tests that drive the home screen, opened with a plain Intent, and check what its
 * drawer rows, skins, content buttons, dialogs and reminder switch do. A test usually first writes
 * shared preferences or downloads the content the splash would fetch. It then builds the activity
 * with home(), which takes it to visible and drains the main looper so that dialogs posted during
 * start are already showing. Results are read back through Robolectric shadows: the latest dialog,
 * the next started intent, scheduled alarms, posted notifications and the resource id a background
 * drawable was inflated from. Preferences written on one visit are still there when a test calls
 * home() again.
 */
package com.dratato.photoeditor.activities;

import static com.dratato.photoeditor.activities.SplashActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.notification.NotificationReceiver;
import com.dratato.photoeditor.util.DownloadFileInternal;
import com.zenrefen.billing.BillingActivity;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The home screen as the splash opens it (a plain Intent), after the splash's downloads. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * The Robolectric application context, which owns the shared preferences and system services
     * that the tests set and read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a separate StartActivity over the same stored preferences, so a test can
     * compare a first visit with a later one.
     */
    private StartActivity home() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class, new Intent(app, StartActivity.class))
                .setup().visible().get();
        // Idling runs everything posted during start-up, such as the message, rate or
        // lost-internet dialogs, before the caller looks for them.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** What the splash downloads at start-up, fetched the same way. */
    private void download(String path, String folder, String name) {
        // The URL is SplashActivity.CONTENT_HOST plus the path, and the result is stored as a json
        // file under the given folder and name in the app's internal storage.
        DownloadFileInternal.download(app, SplashActivity.CONTENT_HOST + path, folder, name, "json", null);
    }

    private SharedPreferences prefs(String name) {
        // Mode 0 is Context.MODE_PRIVATE; the name picks the same preferences file the activity
        // uses, so values written here are what the next home() reads.
        return app.getSharedPreferences(name, 0);
    }

    private void seenMessages() {
        // Tests that are not about messages call this before home() so the message alert does not
        // become the latest dialog they inspect.
        prefs("messages alert once").edit().putBoolean("once", false).commit();
    }

    private static int bg(View v) {
        // Comparing skins by the drawable resource id Robolectric recorded avoids comparing
        // pixels; for example, after choosing black the drawer reports R.drawable.app_bg_1_10.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** Lets the drawer's slide run its frames. */
    private static void frames(DrawerLayout drawer) {
        // Sixty 16 ms steps give about a second of simulated time; computeScroll after each step
        // lets the drawer's scroller advance until it settles open or closed.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    private void offline() {
        // With no active network info, ConnectivityManager reports no connection for the rest of
        // the test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void firstHomeShowsNewestMessageAndMessagesListClearsBadges() {
        // The notifications file must be in place before home() runs, because the message alert
        // and the new-message badges on the first visit depend on it.
        download("/controls/11_28_Enjoy_Photo_Editor/notifications.json", "controls", "notifications");
        StartActivity home = home();
        // Only the start of the newest message's text is checked.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().startsWith("New Christmas frames"));
        alert.dismiss();
        assertEquals(View.GONE, home.findViewById(R.id.cross_container).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.more_new).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.about_messages_new).getVisibility());

        // Opening the messages list shows one row per stored message (two here), hides the
        // more_new badge and stores false under the new-notifications flag.
        home.findViewById(R.id.about_messages).performClick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, shadowOf(list).getItems().length);
        assertEquals(View.GONE, home.findViewById(R.id.more_new).getVisibility());
        assertFalse(prefs("new notifications").getBoolean("is there new notifications", true));

        // The next visit shows neither the message alert nor the badges.
        StartActivity again = home();
        // The second visit creates no new AlertDialog, so the latest one is still the list from
        // the first visit.
        assertEquals(list, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.GONE, again.findViewById(R.id.about_messages_new).getVisibility());
    }

    @Test
    public void drawerRowsOpenTheirPagesAndBackClosesDrawerThenLeaves() {
        seenMessages();
        StartActivity home = home();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.btn_more).performClick();
        // Without the frames the slide would not advance, and isDrawerOpen would still be false.
        frames(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // Both the rate row (text1) and image3 open the app's store page through this market URI.
        String store = "market://details?id=" + app.getPackageName();
        home.findViewById(R.id.text1).performClick();
        assertEquals(store, shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.view2).performClick();
        // The share row starts a chooser, so the real send intent is the EXTRA_INTENT nested
        // inside it; its text ends with the package name.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getPackageName()));
        home.findViewById(R.id.image3).performClick();
        assertEquals(store, shadowOf(home).getNextStartedActivity().getDataString());
        View privacy = home.findViewById(R.id.privacy_text);
        privacy.performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        // The privacy row keeps its link in its view tag, and clicking it starts a browsable
        // intent with that link as its data.
        assertEquals(privacy.getTag(), page.getDataString());
        assertTrue(page.hasCategory(Intent.CATEGORY_BROWSABLE));

        home.findViewById(R.id.go_how_to_use_text).performClick();
        Dialog howTo = ShadowDialog.getLatestDialog();
        howTo.findViewById(R.id.how_to_use_ok_button).performClick();
        assertFalse(howTo.isShowing());

        // The first back press only closes the open drawer and leaves the activity running; the
        // second one finishes it.
        home.onBackPressed();
        frames(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void skinsRestyleAreKeptAndSecondTapGoesBackToDefault() {
        seenMessages();
        StartActivity home = home();
        View drawer = home.findViewById(R.id.drawer_layout);
        View header = home.findViewById(R.id.header_option);
        // The settings row reveals the options list that holds the skin switches.
        home.findViewById(R.id.settings_text).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.options_list).getVisibility());
        String[] names = {"blue", "cyan", "green", "yellow", "orange", "red", "pink", "purple", "black"};
        int[] switches = {R.id.switch_btn2, R.id.switch_btn3, R.id.switch_btn4, R.id.switch_btn5, R.id.switch_btn6,
                R.id.switch_btn7, R.id.switch_btn8, R.id.switch_btn9, R.id.switch_btn10};
        // Each switch stores its colour name under skin/color and replaces both the drawer and the
        // header backgrounds with non-default drawables. The loop ends on black (switch_btn10),
        // whose drawer background is app_bg_1_10.
        for (int i = 0; i < names.length; i++) {
            home.findViewById(switches[i]).performClick();
            assertEquals(names[i], prefs("skin").getString("color", null));
            assertNotEquals(R.drawable.app_bg_1, bg(drawer));
            assertNotEquals(R.drawable.app_header, bg(header));
        }
        assertEquals(R.drawable.app_bg_1_10, bg(drawer));
        // Tapping the skin already in force stores "default" and restores the default drawer and
        // header drawables.
        home.findViewById(R.id.switch_btn10).performClick();
        assertEquals("default", prefs("skin").getString("color", null));
        assertEquals(R.drawable.app_bg_1, bg(drawer));
        assertEquals(R.drawable.app_header, bg(header));

        // Dialogs follow the skin now in force.
        offline();
        // Offline, the sticker button shows a dialog, and with the default skin in force its
        // background_dialog is app_bg_3.
        home.findViewById(R.id.btn_sticker).performClick();
        assertEquals(R.drawable.app_bg_3, bg(ShadowDialog.getLatestDialog().findViewById(R.id.background_dialog)));

        // Choosing purple (switch_btn9) and then opening a fresh visit shows the skin is read back
        // from preferences: app_bg_1_9 for the drawer and app_header_9 for the header.
        home.findViewById(R.id.switch_btn9).performClick();
        StartActivity again = home();
        assertEquals(R.drawable.app_bg_1_9, bg(again.findViewById(R.id.drawer_layout)));
        assertEquals(R.drawable.app_header_9, bg(again.findViewById(R.id.header_option)));
    }

    @Test
    public void offlineButtonsShowWifiDialogThatOpensWifiSettings() {
        seenMessages();
        StartActivity home = home();
        offline();
        // Buttons and the message each one's dialog must show are paired by index. The sticker and
        // tattoo buttons share stickers_dialog1, and both premium views share premium_dialog.
        int[] buttons = {R.id.btn_sticker, R.id.btn_montages, R.id.btn_coloring_book, R.id.btn_tattoos,
                R.id.btn_invitation_card, R.id.btn_face_stickers, R.id.go_premium_icon, R.id.go_premium_text};
        int[] messages = {R.string.stickers_dialog1, R.string.montages_dialog, R.string.coloring_book_dialog1,
                R.string.stickers_dialog1, R.string.invitation_dialog, R.string.face_stickers_dialog,
                R.string.premium_dialog, R.string.premium_dialog};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(home.getString(messages[i]), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
            // turn_wifi starts the Wi-Fi settings screen and dismisses the dialog, so the next
            // pass of the loop finds a new latest dialog.
            dialog.findViewById(R.id.turn_wifi).performClick();
            assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void faceStickersResetTheirOwnListPositionThenOpenPicker() throws Exception {
        seenMessages();
        // An empty folder name stores applications.json at the top of the files directory.
        download("/scripts/general/11_28_Enjoy_Photo_Editor/applications.json", "", "applications");
        // Two sections get saved list positions. The face-stickers button must reset only its own
        // position to 0, while montages must keep 7.
        prefs("save_position_section_face_stickers").edit().putInt("position", 4).commit();
        prefs("save_position_section_montages").edit().putInt("position", 7).commit();
        StartActivity home = home();
        home.findViewById(R.id.btn_face_stickers).performClick();
        Dialog downloading = ShadowDialog.getLatestDialog();
        // The button first shows a downloading dialog. Once waitFor sees it closed, the picker
        // intent has been started and the sections file has been written.
        waitFor(() -> !downloading.isShowing());
        assertEquals(Intent.ACTION_PICK, shadowOf(home).getNextStartedActivity().getAction());
        assertEquals(0, prefs("save_position_section_face_stickers").getInt("position", -1));
        assertEquals(7, prefs("save_position_section_montages").getInt("position", -1));
        assertTrue(new java.io.File(app.getFilesDir(), "scripts/face_stickers_christmas/sections.json").exists());
    }

    @Test
    public void pickPhotoOpensTheHubShowingThePickedPhoto() throws Exception {
        seenMessages();
        // The provider serves images under the other.app.images authority, so the picked Uri
        // resolves to a real image as if it came from another app.
        Robolectric.setupContentProvider(ChooseTest.OtherAppImages.class, "other.app.images");
        // Cleared here so the final count of one proves the pick added exactly one photo to the
        // history.
        MySingleton.bitmapPhoto.clear();
        StartActivity home = home();
        home.findViewById(R.id.main_select_picture_ibtn).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = ChooseTest.OtherAppImages.add(ChooseTest.picture(Color.RED), "picked.png");
        // Delivering the pick makes the home screen start ChooseActivity and finish itself.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());

        ChooseActivity hub = Robolectric.buildActivity(ChooseActivity.class, next).setup().visible().get();
        // The wait lasts until the hub shows a decoded bitmap 200 pixels wide; the pixel at (100,
        // 80) inside it must then be the picked red.
        ChooseTest.waitFor(() -> ChooseTest.shown(hub) != null && ChooseTest.shown(hub).getWidth() == 200);
        assertEquals(Color.RED, ChooseTest.shown(hub).getPixel(100, 80));
        assertEquals(1, MySingleton.bitmapPhoto.size());
    }

    @Test
    public void notificationSwitchCancelsAndSetsThreeDayReminder() throws Exception {
        seenMessages();
        StartActivity home = home();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        View button = home.findViewById(R.id.switch_btn);
        // The first tap turns reminders off, stores false and leaves no alarm scheduled. The
        // second tap turns them on and schedules a repeating alarm.
        button.performClick();
        assertFalse(prefs("notificationsPrefs").getBoolean("is_turned_on", true));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        button.performClick();
        assertTrue(prefs("notificationsPrefs").getBoolean("is_turned_on", false));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Three days in milliseconds: 3 × 86,400,000 = 259,200,000.
        assertEquals(TimeUnit.DAYS.toMillis(3), alarm.interval);
        assertEquals(NotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // When it goes off, the reminder is posted; tapping it opens the splash.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        assertEquals("channel_1", posted.getChannelId());
        assertEquals(app.getString(R.string.three_days), posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void rateDialogOnThirdLaunchOnce() {
        seenMessages();
        // A stored count of 3 with once set to false is the state in which this start shows the
        // rate dialog.
        prefs("rate_check").edit().putInt("value", 3).putBoolean("once", false).commit();
        StartActivity home = home();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.rate_rate_now).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(rate.isShowing());
        // Once is now true, so the next visit shows no new dialog and the latest one is still this
        // rate dialog.
        assertTrue(prefs("rate_check").getBoolean("once", false));
        home();
        assertEquals(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void lostInternetDialogShownOnceAndCleared() {
        seenMessages();
        prefs("after_lost_internet").edit().putBoolean("has_lost_internet", true).commit();
        StartActivity home = home();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.lost_internet), shadowOf(dialog).getMessage().toString());
        // The flag is cleared as the dialog is shown, so a later visit would not show it again.
        assertFalse(prefs("after_lost_internet").getBoolean("has_lost_internet", true));
    }

    @Test
    public void goPremiumOpensBillingWhichStaysUnpaidAndContinueReturnsHome() {
        seenMessages();
        StartActivity home = home();
        home.findViewById(R.id.go_premium_icon).performClick();
        // Idling lets the billing start be recorded before the next started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent billingIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), billingIntent.getComponent().getClassName());
        assertTrue(home.isFinishing());

        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, billingIntent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // No store answers: no subscription is offered and the flag stays unpaid.
        assertEquals(View.GONE, billing.findViewById(com.zenrefen.billing.R.id.premium_month).getVisibility());
        assertEquals(View.GONE, billing.findViewById(com.zenrefen.billing.R.id.premium_year).getVisibility());
        assertFalse(prefs("subscribe_prefs").getBoolean("is_subscribed", false));

        // The uslovi view opens an AlertDialog whose title is the billing library's
        // action_licenses string.
        billing.findViewById(com.zenrefen.billing.R.id.uslovi).performClick();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(billing.getString(com.zenrefen.billing.R.string.action_licenses), shadowOf(terms).getTitle().toString());
        terms.dismiss();

        // continueAds returns to StartActivity and finishes the billing screen.
        billing.findViewById(com.zenrefen.billing.R.id.continueAds).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(billing).getNextStartedActivity().getComponent().getClassName());
        assertTrue(billing.isFinishing());
    }
}
