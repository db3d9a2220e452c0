/*
 * Runs the app's home screen. onCreate binds every feature button, the side drawer with rate,
 * share, privacy, help, premium and notification controls, and ten skin switches, then applies the
 * stored skin through setSkin. Some feature buttons open another activity at once. Others first
 * run downSectionLink as the background step of Async.Builder, which looks up a section's link in
 * the stored applications JSON and downloads its script, and then open a MediaStore image picker
 * with a request code. onActivityResult matches those codes, resolves the picked Uri to a path,
 * stores it in the application-wide Global object and opens the next screen, in most cases
 * finishing this one. Shared state lives in static fields, in MySingleton and in several
 * SharedPreferences files, including the skin name that every offline dialog reads through
 * skinColorApp.
 */
package com.dratato.photoeditor.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.adapters.ImageChooser;
import com.dratato.photoeditor.adapters.ImageSelected;
import com.dratato.photoeditor.collage.ActivityChooseCollage;
import com.dratato.photoeditor.cross.Cross;
import com.dratato.photoeditor.eraser.BGChangerActivity;
import com.dratato.photoeditor.faceeditor.beauty.main.EditImageActivity;
import com.dratato.photoeditor.faceeditor.facewarper.FaceWarper;
import com.dratato.photoeditor.freestyle.CollageActivity;
import com.dratato.photoeditor.freestyle.gallerylib.GalleryFragment;
import com.dratato.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.dratato.photoeditor.notification.NotificationHelper;
import com.dratato.photoeditor.receivers.ReceiverHelper;
import com.dratato.photoeditor.util.Async;
import com.dratato.photoeditor.util.DownloadFileInternal;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.IsInternetConnected;
import com.dratato.photoeditor.util.RVPositionHelper;
import com.dratato.photoeditor.util.ReadFromJsonInternal;
import com.dratato.photoeditor.util.StartBilling;
import com.dratato.photoeditor.util.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.dratato.photoeditor.faceeditor.facewarper.utils.Utils.IMAGE_SOURCE_GALLERY;

/**
 * All setup happens in onCreate. The static startActivity field gives other code a handle on the
 * running instance, and onDestroy undoes the Cross view that onCreate shows.
 */
public class StartActivity extends AppCompatActivity {
    /**
     * Directory named fonts under the app's internal files directory. onCreate assigns it on every
     * creation and creates the directory when it does not exist yet. It is static, so any class
     * can read the last assigned value without holding a reference to this activity.
     */
    public static File folder;
    /**
     * Static list reached through getImageSelected_s. No code in this class assigns or fills it,
     * so it holds whatever other classes put there, or null until they do.
     */
    public static ArrayList<ImageSelected> imageSelected_s;
    public static boolean isFolderOpen, isFragOpen;
    /**
     * Feature buttons bound in onCreate. Each one either opens its screen directly or goes through
     * a connectivity check, a section download and a gallery picker. btn_more opens the drawer
     * from the start edge.
     */
    ImageButton addPhoto, btn_draw_paint, btn_coloring_book, btn_frames, btn_sticker, btn_live_wallpapers, btn_text_editor,
            btn_editor, btn_montages, btn_tattoos, btn_invitation, btn_bg_changer, btn_face_warper, btn_beauty, btn_mirror, btn_save, btn_more;
    ImageView btn_collage, btn_face_stickers;
    /**
     * Editor for the "skin" preferences file. It is kept as a field so that all ten skin switch
     * handlers write the "color" key through the same editor.
     */
    SharedPreferences.Editor colorChoiceEditor;
    /**
     * Holds the chosen skin under "color": one of default, blue, cyan, green, yellow, orange, red,
     * pink, purple or black, with "default" returned when nothing was stored yet.
     */
    SharedPreferences colorChoice;
    /**
     * constraintLayout is the header bar whose background each skin swaps, together with the
     * drawer background and the title colour.
     */
    ConstraintLayout constraintLayout, whole_field;
    ScrollView menu_scroll;
    @SuppressLint("StaticFieldLeak")
    public static StartActivity startActivity;
    public ArrayList<ImageChooser> imageChoosers;
    /**
     * isSticker is set by three flows, stickers, tattoos and face stickers, and all three open the
     * picker with the same request code. The other flags are set right before their own picker or
     * section screen is opened.
     */
    boolean isEditor = false, isFrames = false, isBorder = false, isSticker = false, isTextEditor = false, isLiveW = false,
            isMontages = false, isInvitations = false, isDrawPaint = false, isFaceW = false, isColoringBook = false, isBeauty = false, isFaceSticker = false;
    /**
     * These values are the request codes passed to startActivityForResult. onActivityResult
     * matches them with literal case labels (1, 2, 3, 4, 5, 100, 105), so changing a value here
     * without changing its label leaves the result unhandled. Code 0 for the select-picture picker,
     * 40 for the beauty picker and IMAGE_SOURCE_GALLERY (10000) for the storage permission are
     * outside this list, and all of them must stay distinct.
     */
    int LAUNCH_FRAMES_CHRISTMAS = 1, LAUNCH_BORDERS_CHRISTMAS = 2,
            LAUNCH_STICKERS_CHRISTMAS = 3, LAUNCH_TEXT_EDITOR = 4, LAUNCH_MONTAGES_CHRISTMAS = 5, LAUNCH_FREESTYLE = 100,
            LAUNCH_FACE_STICKERS_CHRISTMAS = 105;
    /**
     * Refers to this activity once onCreate has assigned it. Listeners use it to build dialogs,
     * check connectivity and start activities. The first-launch rate dialog is built before the
     * assignment, so it uses this instead.
     */
    Context context;
    private DrawerLayout drawerLayout;
    private TextView textTitle;
    /**
     * Written only by the drawer listener. onBackPressed reads it to decide whether Back closes
     * the drawer or leaves the screen.
     */
    boolean isDrawerOpen;
    /**
     * Both start as the stored skin name. gSkinColor keeps that startup value and is passed once
     * to setSkin. skinColorApp follows every switch tap and chooses the background and text colour
     * of the offline dialogs.
     */
    private String gSkinColor, skinColorApp;
    Global m_global;
    /**
     * Saved in onSaveInstanceState and read back in onRestoreInstanceState. Case 100 of
     * onActivityResult takes the collage image path from it instead of from the result Intent.
     */
    Uri fileUri;
    GalleryFragment galleryFragment;
    private boolean mCallSuperBack = true;
    private TextView version_text;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Returns the static list itself, not a copy, so callers share and can change the same object
     * that other code sees.
     */
    public static ArrayList<ImageSelected> getImageSelected_s() {
        return imageSelected_s;
    }

    /**
     * Skin switches in the drawer, in this order: default, blue, cyan, green, yellow, orange, red,
     * pink, purple, black. setSkin and every switch handler leave exactly one of them showing the
     * on image.
     */
    ImageView switch_btn1, switch_btn2, switch_btn3, switch_btn4, switch_btn5, switch_btn6, switch_btn7, switch_btn8,
            switch_btn9, switch_btn10;

    /**
     * Each colour flag is true while its skin is inactive, so the next tap on its switch selects
     * it. A false flag means that skin is on, and the next tap reverts to default. defaultSwitch
     * works the same way for switch 1. openMenu is true while the skin options list is shown.
     */
    boolean openMenu = false, defaultSwitch = true, blueSwitch = true, cyanSwitch = true, greenSwitch = true,
            yellowSwitch = true, orangeSwitch = true, redSwitch = true, pinkSwitch = true, purpleSwitch = true, blackSwitch = true;

    /**
     * Section identifiers. downSectionLink switches on them to pick a script name and compares
     * them with each entry's "id" in the applications JSON, so every value here must match the id
     * used in that file.
     */
    public static final class FROM {
        public static final int EDITOR = 8;
        public static final int FRAMES_CHRISTMAS = 12, BORDERS_CHRISTMAS = 13, MONTAGES_CHRISTMAS = 14,
                STICKERS_CHRISTMAS = 15, BACKGROUNDS_CHRISTMAS = 16, WALLPAPERS_CHRISTMAS = 17
                , MOVING_OBJECTS_CHRISTMAS = 18, FACE_STICKERS_CHRISTMAS = 19,
                COLORING_BOOK_CHRISTMAS = 20, TATTOOS_CHRISTMAS = 21, INVITATION_CHRISTMAS = 22;

        /**
         * Private, so this constant holder cannot be instantiated.
         */
        private FROM() {
        }
    }

    /**
     * Builds a one-button dialog from the stored notifications JSON. It shows the first entry of
     * the "notifications" array only when the "is there new notifications" flag is true and that
     * entry is non-empty. Otherwise it shows "No new messages", including when the JSON cannot be
     * parsed. onCreate calls it only on the first launch, guarded by the "messages alert once"
     * preference.
     */
    private void messageAlert() {

        String aboutApp = "";
        boolean isThereNewNotifications = false;

        String controlsString = ReadFromJsonInternal.asString(getApplicationContext(), "controls", "notifications");

        try {
            JSONObject controlsJson = new JSONObject(controlsString);

            JSONArray notificationsJson = controlsJson.getJSONArray("notifications");
            // The array is fetched before the flag, so a missing "notifications" key throws before
            // the flag is read, and isThereNewNotifications stays false.
            isThereNewNotifications = controlsJson.getBoolean("is there new notifications");

            // An empty array throws here after the flag has already been read as true. The catch
            // then resets aboutApp to "", so the dialog still falls back to the default text.
            aboutApp = notificationsJson.getString(0);

        } catch (JSONException e) {
            e.printStackTrace();
            aboutApp = "";
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Both conditions must hold: a stored message is not shown while the flag is false, and a
        // true flag with an empty first entry also gives the default text.
        if (!aboutApp.equals("") && isThereNewNotifications) {

            builder.setMessage(aboutApp);
        } else {
            builder.setMessage("No new messages");
        }

        builder.setPositiveButton("Close", (dialog, which) -> dialog.dismiss());

        AlertDialog alert = builder.create();
        alert.show();


    }

    /**
     * Resets the saved list position of the chosen section and maps its FROM id to a script name.
     * It then scans the applications JSON for the first entry whose "id" equals section and
     * downloads its "link" into scripts/<name>. Every caller in this class passes it as the
     * do-in-background step of Async.Builder, with the picker or next screen in the post-execute
     * step. If no entry matches or the JSON fails to parse, nothing is downloaded and the post
     * step still runs.
     */
    public static void downSectionLink(Context context, int section) {
        String link = "";
        String enterOption = "";

        // Read once, before the switch, so the position reset below happens even when this string
        // turns out to hold no matching entry.
        String jsonApplications = ReadFromJsonInternal.asString(context, "", "applications");


        // Example: STICKERS_CHRISTMAS (15) resets SECTION_STICKERS_CHRISTMAS and picks
        // "stickers_christmas", so the download path below becomes "scripts/stickers_christmas".
        // An id with no case here leaves enterOption empty and resets no position.
        switch (section) {
            case FROM.FRAMES_CHRISTMAS:
                RVPositionHelper.resetPosition(context, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_FRAMES_CHRISTMAS);
                enterOption = "frames_christmas";
                break;

            case FROM.BORDERS_CHRISTMAS:
                RVPositionHelper.resetPosition(context, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_BORDERS_CHRISTMAS);
                enterOption = "borders_christmas";
                break;
            case FROM.MONTAGES_CHRISTMAS:
                RVPositionHelper.resetPosition(context, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_MONTAGES_CHRISTMAS);
                enterOption = "montages_christmas";
                break;
            case FROM.STICKERS_CHRISTMAS:
                RVPositionHelper.resetPosition(context, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_STICKERS_CHRISTMAS);
                enterOption = "stickers_christmas";
                break;
            case FROM.BACKGROUNDS_CHRISTMAS:
                RVPositionHelper.resetPosition(context, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_BACKGROUNDS_CHRISTMAS);
                enterOption = "backgrounds_christmas";
                break;
            case FROM.WALLPAPERS_CHRISTMAS:
                RVPositionHelper.resetPosition(context, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_WALLPAPERS_CHRISTMAS);
                enterOption = "wallpapers_christmas";
                break;
            case FROM.MOVING_OBJECTS_CHRISTMAS:
                RVPositionHelper.resetPosition(context, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_MOVING_OBJECTS_CHRISTMAS);
                enterOption = "moving_objects_christmas";
                break;
            case FROM.FACE_STICKERS_CHRISTMAS:
                RVPositionHelper.resetPosition(context, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_FACE_STICKERS_CHRISTMAS);
                enterOption = "face_stickers_christmas";
                break;
            case FROM.COLORING_BOOK_CHRISTMAS:
                RVPositionHelper.resetPosition(context, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_COLORING_BOOK_CHRISTMAS);
                enterOption = "coloring_book_christmas";
                break;
            case FROM.TATTOOS_CHRISTMAS:
                RVPositionHelper.resetPosition(context, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_TATTOOS_CHRISTMAS);
                enterOption = "tattoos_christmas";
                break;
            case FROM.INVITATION_CHRISTMAS:
                RVPositionHelper.resetPosition(context, RVPositionHelper.SAVE_POSITION.APPLICATION.SECTION_INVITATION_CHRISTMAS);
                enterOption = "invitation_christmas";
                break;
        }

        try {
            JSONArray applicationsJArray = new JSONArray(jsonApplications);

            // A linear scan over every application entry. Entries are compared only by "id", and
            // the "link" key is read only from the matching one.
            for (int i = 0; i < applicationsJArray.length(); i++) {
                int id = applicationsJArray.getJSONObject(i).getInt("id");

                // The return right after the download means only the first entry with this id is
                // used. Later entries with the same id are never reached.
                if (id == section) {
                    link = applicationsJArray.getJSONObject(i).getString("link");
                    // The "%s" specifiers do not format numbers, so Locale.getDefault() does not
                    // change the result. STICKERS_CHRISTMAS still yields
                    // "scripts/stickers_christmas" in every locale.
                    DownloadFileInternal.download(context, link, String.format(Locale.getDefault(), "%s/%s", "scripts", enterOption),
                            "sections", "json", null);
                    return;
                }
            }

        } catch (JSONException e) {
            // A parse failure is only logged. The caller cannot tell it apart from a successful
            // download, because the method returns nothing.
            e.printStackTrace();
        }
    }


    /**
     * Cross.clean runs after super.onDestroy. It pairs with the Cross.showCross call in onCreate,
     * which gave Cross this activity and the cross_container view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Cross.clean();
    }

    /**
     * Shows the no_ads_dialog layout with the coming-soon text and an OK button that dismisses it.
     * The live wallpapers and mirror buttons both call it instead of opening a screen. It uses the
     * context field, so it must not run before onCreate has assigned that field.
     */
    private void premiumComingSoon() {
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
        // The dim amount and FLAG_DIM_BEHIND are applied to the dialog window after show(),
        // darkening the activity behind the transparent dialog to 0.7.
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    /**
     * Sets up the whole screen in one pass. It resets shared selection state, may show the rate
     * and messages dialogs, binds views and listeners, and then applies the stored skin. setSkin
     * must stay at the end, because it paints the switches, drawer, header and title, and all of
     * them are looked up earlier in this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        // Clears selections that other flows leave in MySingleton each time the home screen is
        // created. Coloring book, invitation, first-image and gallery selection state therefore
        // start fresh whenever the user comes back here.
        MySingleton.isColoringBookSelected = false;
        MySingleton.isInvitationGreetingSelected = false;
        MySingleton.isFirstImage = true;
        MySingleton.indexOfSelectedImages.clear();
        MySingleton.isAllSelected = false;


        // Published before any listener can fire, so code reaching StartActivity.startActivity
        // from a launched flow finds this instance.
        startActivity = this;

        final SharedPreferences rateCheck = getSharedPreferences("rate_check", MODE_PRIVATE);
        final SharedPreferences.Editor rateCheckEditor = rateCheck.edit();


        int timesOpenApp = rateCheck.getInt("value", 0);


        //RATE US DIALOG

        boolean once = rateCheck.getBoolean("once", false);


        // The rate dialog appears only when the stored count under "value" is exactly 3 or 6 and
        // the "once" flag is still false. Example: value 3 with once false shows the dialog and
        // stores once = true; when value later reads 6, the dialog is skipped. So it appears at
        // most once while this preference file keeps its data.
        if ((timesOpenApp == 3 || timesOpenApp == 6) && !once) {

            // Built with this rather than the context field, which is only assigned further down
            // in onCreate.
            final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.rate_us);

            TextView rate_later = dialog.findViewById(R.id.rate_later);
            TextView rate_rate_now = dialog.findViewById(R.id.rate_rate_now);

            rate_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            rate_rate_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // rate() opens the store through Utils before the dialog is dismissed. The
                    // "Later" button only dismisses, and either way the "once" flag is already
                    // written below.
                    rate();
                    dialog.dismiss();
                }
            });


            dialog.show();


            dialog.getWindow().getAttributes().dimAmount = 0.7f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            // Written as soon as the dialog is shown, not when a button is pressed, so closing it
            // any other way still counts as shown.
            rateCheckEditor.putBoolean("once", true);
            rateCheckEditor.apply();

        }


        // Hands Cross the cross_container view. onDestroy later calls Cross.clean for the same
        // activity.
        Cross.showCross(this, (ImageView) findViewById(R.id.cross_container));
        // The application object must be a Global for this cast to hold. Every picker case of
        // onActivityResult uses m_global.
        m_global = (Global) getApplicationContext();
        context = this;


        TextView btn_more_text = findViewById(R.id.btn_more_text);
        btn_more_text.setVisibility(View.GONE);

        TextView save_text = findViewById(R.id.save_text);
        save_text.setVisibility(View.GONE);


        // The "once" key defaults to true here, so the first launch shows messageAlert and
        // immediately stores false. Later launches skip the automatic messages dialog, while the
        // Messages row in the drawer still works.
        final SharedPreferences check = getSharedPreferences("messages alert once", MODE_PRIVATE);
        final SharedPreferences.Editor checkEditor = check.edit();

        colorChoice = getSharedPreferences("skin", MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        String s = colorChoice.getString("color", "default");
        // Both skin fields start from the same stored name. Only skinColorApp changes afterwards,
        // when a switch is tapped.
        gSkinColor = skinColorApp = s;

        folder = new File(context.getFilesDir().getAbsolutePath() + "/fonts");

        // mkdir creates only the last path level. That is enough here, because the parent is the
        // app's files directory.
        if (!folder.exists()) {
            folder.mkdir();
        }

        if (check.getBoolean("once", true)) {


            messageAlert();


            checkEditor.putBoolean("once", false);
            checkEditor.apply();
        }


        // When the stored flag is true, the lost-internet dialog is shown and the flag is written
        // back as false, so each time the flag is set produces one dialog on the next start.
        boolean hasLostInternet = PreferencesHelper.read(getApplicationContext(), "after_lost_internet", "boolean", "has_lost_internet", false);

        if (hasLostInternet) {

            ReceiverHelper.showLostInternetDialog(this);

            PreferencesHelper.write(getApplicationContext(), "after_lost_internet", "boolean", "has_lost_internet", false);

        }

        final ImageButton main_gallery_iBtn = findViewById(R.id.main_gallery_ibtn);
        addPhoto = findViewById(R.id.main_select_picture_ibtn);
        btn_collage = findViewById(R.id.main_collage_ibtn);
        btn_editor = findViewById(R.id.btn_editor);
        btn_frames = findViewById(R.id.btn_frames);
        btn_sticker = findViewById(R.id.btn_sticker);
        btn_text_editor = findViewById(R.id.btn_text_editor);
        btn_live_wallpapers = findViewById(R.id.btn_live_wallpapers);
        btn_montages = findViewById(R.id.btn_montages);
        btn_bg_changer = findViewById(R.id.btn_bg_changer);
        btn_face_warper = findViewById(R.id.btn_face_warper);
        btn_beauty = findViewById(R.id.btn_beauty);
        btn_coloring_book = findViewById(R.id.btn_coloring_book);
        btn_tattoos = findViewById(R.id.btn_tattoos);
        btn_draw_paint = findViewById(R.id.btn_draw_paint);
        btn_face_stickers = findViewById(R.id.btn_face_stickers);
        btn_mirror = findViewById(R.id.choose_mode_btn_mirror);
        btn_invitation = findViewById(R.id.btn_invitation_card);

        version_text = findViewById(R.id.version_text);
        String version = "Version 3.0";
        version_text.setText(version);


        switch_btn1 = findViewById(R.id.switch_btn1);
        switch_btn2 = findViewById(R.id.switch_btn2);
        switch_btn3 = findViewById(R.id.switch_btn3);
        switch_btn4 = findViewById(R.id.switch_btn4);
        switch_btn5 = findViewById(R.id.switch_btn5);
        switch_btn6 = findViewById(R.id.switch_btn6);
        switch_btn7 = findViewById(R.id.switch_btn7);
        switch_btn8 = findViewById(R.id.switch_btn8);
        switch_btn9 = findViewById(R.id.switch_btn9);
        switch_btn10 = findViewById(R.id.switch_btn10);


        menu_scroll = findViewById(R.id.menu_scroll);

        LinearLayout scroll_layout = findViewById(R.id.scroll_layout);

        TextView about_messages = findViewById(R.id.about_messages);
        final ImageView more_new = findViewById(R.id.more_new);
        final ImageView about_messages_new = findViewById(R.id.about_messages_new);

        constraintLayout = findViewById(R.id.header_option);


        // Opens the gallery picker with request code 40. onActivityResult handles 40 before its
        // switch and sends the resolved path to EditImageActivity without finishing this screen.
        btn_beauty.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            final int requestCode = 40;
            ((AppCompatActivity) context).startActivityForResult(intent, requestCode);

        });


        // Tapping Messages marks notifications as seen in the "new notifications" preferences and
        // hides both badges at once. It then lists every stored notification when the controls
        // JSON flag is true. messageAlert shows only the first entry, while this dialog shows all
        // of them as list rows.
        about_messages.setOnClickListener(v -> {


            SharedPreferences newNotifications = getSharedPreferences("new notifications", MODE_PRIVATE);
            SharedPreferences.Editor newNotificationsEditor = newNotifications.edit();

            // Storing false here keeps the badges hidden on later launches. The startup check
            // below needs this local flag and the JSON flag to both be true.
            newNotificationsEditor.putBoolean("is there new notifications", false).apply();
            more_new.setVisibility(View.GONE);
            about_messages_new.setVisibility(View.GONE);

            boolean isThereNewNotifications = false;

            String controlsString = "";
            controlsString = ReadFromJsonInternal.asString(getApplicationContext(), "controls", "notifications");

            ArrayList<String> notifications = new ArrayList<>();

            try {
                JSONObject controlsJson = new JSONObject(controlsString);

                JSONArray notificationsJson = controlsJson.getJSONArray("notifications");
                isThereNewNotifications = controlsJson.getBoolean("is there new notifications");

                // Entries are added one by one, so if a later entry fails to parse, the catch
                // keeps the ones already added. Example: with a true flag and a failure at index
                // 2, the dialog lists two rows.
                for (int i = 0; i < notificationsJson.length(); i++) {
                    notifications.add(notificationsJson.getString(i));
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String[] messages = notifications.toArray(new String[notifications.size()]);

            // An empty array or a false flag shows the no_new_messages string instead of a list,
            // so the dialog never opens with zero rows.
            if (messages.length != 0 && isThereNewNotifications) {
                builder.setItems(messages, null);
            } else {
                builder.setMessage(R.string.no_new_messages);
            }

            builder.setPositiveButton("Close", (dialog, which) -> dialog.dismiss());
            AlertDialog alert = builder.create();
            alert.show();

        });


        // Both badges start hidden and are shown only when two flags agree. The local "new
        // notifications" preference defaults to true, so it stays on until Messages is opened; the
        // controls JSON flag comes from the downloaded file.
        more_new.setVisibility(View.GONE);
        about_messages_new.setVisibility(View.GONE);

        boolean isThereNew = false;

        SharedPreferences newNotificationsTmp = getSharedPreferences("new notifications", MODE_PRIVATE);

        isThereNew = newNotificationsTmp.getBoolean("is there new notifications", true);

        boolean isThereNewNotifications = false;

        String controlsString = "";
        controlsString = ReadFromJsonInternal.asString(getApplicationContext(), "controls", "notifications");

        try {
            JSONObject controlsJson = new JSONObject(controlsString);

            isThereNewNotifications = controlsJson.getBoolean("is there new notifications");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (isThereNewNotifications && isThereNew) {
            more_new.setVisibility(View.VISIBLE);
            about_messages_new.setVisibility(View.VISIBLE);
        }

        drawerLayout = findViewById(R.id.drawer_layout);
        // Only open and close events matter. They keep isDrawerOpen in step with the drawer for
        // onBackPressed, while slide and state changes are ignored.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                isDrawerOpen = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                isDrawerOpen = false;
            }


            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        textTitle = findViewById(R.id.title);

        // The font is loaded from assets on each use. The offline dialogs below load the same file
        // again for their message text.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(face);

        textTitle.setText(getString(R.string.main_activity));

        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btn_save.setImageResource(R.mipmap.info_blanco);

        btn_more = findViewById(R.id.btn_more);
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gravity.START opens the drawer that sits on the start edge. onBackPressed closes
                // the same edge.
                drawerLayout.openDrawer(Gravity.START);
            }
        });


        ImageView rate_us = findViewById(R.id.image1);
        TextView rate_us_text = findViewById(R.id.text1);
        ImageView go_rate = findViewById(R.id.image11);
        View view1 = findViewById(R.id.view1);

        // Four views in the rate row share one action, so the icon, the text, the arrow and the
        // row background all respond. The share and more-apps rows below follow the same pattern.
        rate_us.setOnClickListener(v -> rate());
        rate_us_text.setOnClickListener(v -> rate());
        go_rate.setOnClickListener(v -> rate());
        view1.setOnClickListener(v -> rate());

        ImageView share_us = findViewById(R.id.image2);
        TextView share_us_text = findViewById(R.id.text2);
        ImageView go_share = findViewById(R.id.image12);
        View view2 = findViewById(R.id.view2);

        share_us.setOnClickListener(v -> share());
        share_us_text.setOnClickListener(v -> share());
        go_share.setOnClickListener(v -> share());
        view2.setOnClickListener(v -> share());

        ImageView more_apps = findViewById(R.id.image3);
        TextView more_apps_text = findViewById(R.id.text3);
        ImageView go_more = findViewById(R.id.image13);
        View view3 = findViewById(R.id.view3);

        more_apps.setOnClickListener(v -> more());
        more_apps_text.setOnClickListener(v -> more());
        go_more.setOnClickListener(v -> more());
        view3.setOnClickListener(v -> more());

        ImageView privacy_page = findViewById(R.id.privacy_next);
        TextView privacy_page_text = findViewById(R.id.privacy_text);
        View privacy_page_view = findViewById(R.id.view_privacy);

        // The URL comes from the tapped view's tag, which this class never sets. Uri.parse needs a
        // non-null string, so each of the three privacy views must carry its URL as a String tag.
        privacy_page.setOnClickListener(v -> {
            String url = (String) v.getTag();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            // ACTION_VIEW with CATEGORY_BROWSABLE hands the URL to an app able to open links,
            // typically a browser.
            startActivity(intent);

        });

        privacy_page_text.setOnClickListener( v -> {
            String url = (String) v.getTag();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            startActivity(intent);

        });

        privacy_page_view.setOnClickListener( v -> {
            String url = (String) v.getTag();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            startActivity(intent);

        });

        ImageView how_to_use = findViewById(R.id.go_how_to_use);
        TextView how_to_use_text = findViewById(R.id.go_how_to_use_text);
        // Shows the how-to-use layout in a full-screen dialog with no title, closed by its OK
        // button. The text view beside it runs an identical copy of this handler, so a change to
        // one should be made to both.
        how_to_use.setOnClickListener(v -> {
            final Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.activity_how_to_use);

            ConstraintLayout header = dialog.findViewById(R.id.header);
            TextView title = dialog.findViewById(R.id.title);

            View okButton = dialog.findViewById(R.id.how_to_use_ok_button);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
            dialog.getWindow().getAttributes().dimAmount = 0.7f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        });
        how_to_use_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.activity_how_to_use);

                ConstraintLayout header = dialog.findViewById(R.id.header);
                TextView title = dialog.findViewById(R.id.title);

                View okButton = dialog.findViewById(R.id.how_to_use_ok_button);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            }
        });

        ImageView go_premium = findViewById(R.id.go_premium_icon);
        TextView go_premium_text = findViewById(R.id.go_premium_text);
        // With a connection, the billing flow starts through StartBilling. runOnUiThread runs it
        // at once, because click handlers already run on the main thread. Without one, the
        // turnofwifi layout shows the premium_dialog text and a button that leads to Wi-Fi
        // settings.
        go_premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IsInternetConnected.check(context)) {
                    runOnUiThread(() -> StartBilling.start(StartActivity.this));
                } else {
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialog.setContentView(R.layout.turnofwifi);

                    ImageView turn_wifi = dialog.findViewById(R.id.turn_wifi);
                    TextView main_text = dialog.findViewById(R.id.message);
                    main_text.setText(getString(R.string.premium_dialog));

                    RelativeLayout background_dialog = dialog.findViewById(R.id.background_dialog);

                    // Picks the dialog background from the current skin. Every named non-default
                    // skin also turns the message white, while "default" and any unlisted name use
                    // app_bg_3 and keep the layout's text colour. Example: after a tap on the cyan
                    // switch, skinColorApp is "cyan", which gives app_bg_3_3 and white text.
                    switch (skinColorApp) {
                        case "blue":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_2);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "default":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                        case "purple":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_9);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_3);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_4);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_5);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_6);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_7);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_8);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_10);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        default:
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }


                    Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    main_text.setTypeface(face);

                    turn_wifi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the system Wi-Fi settings screen and cancels this dialog, so
                            // returning from settings lands on the home screen without the dialog.
                            Intent intentWifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(intentWifi);
                            dialog.cancel();
                        }
                    });

                    dialog.show();

                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        });
        // Same behaviour as the premium icon handler above, kept as a separate copy. A change to
        // the billing or offline branch needs to be made in both.
        go_premium_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IsInternetConnected.check(context)) {
                    runOnUiThread(() -> StartBilling.start(StartActivity.this));
                } else {
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialog.setContentView(R.layout.turnofwifi);

                    ImageView turn_wifi = dialog.findViewById(R.id.turn_wifi);
                    TextView main_text = dialog.findViewById(R.id.message);
                    main_text.setText(getString(R.string.premium_dialog));

                    RelativeLayout background_dialog = dialog.findViewById(R.id.background_dialog);

                    switch (skinColorApp) {
                        case "blue":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_2);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "default":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                        case "purple":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_9);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_3);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_4);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_5);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_6);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_7);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_8);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_10);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        default:
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }


                    Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    main_text.setTypeface(face);

                    turn_wifi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intentWifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(intentWifi);
                            dialog.cancel();
                        }
                    });

                    dialog.show();

                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }

            }
        });

        ImageView btn_switch = findViewById(R.id.switch_btn);
        btn_switch.setVisibility(View.VISIBLE);

        // The icon starts from the stored "is_turned_on" value, which counts as true when it has
        // never been written.
        boolean alarmIsOn = PreferencesHelper.read(getApplicationContext(), "notificationsPrefs", "boolean", "is_turned_on", true);

        if (alarmIsOn) {
            btn_switch.setImageResource(R.drawable.more_settings_notifications_on);
        } else {
            btn_switch.setImageResource(R.drawable.more_settings_notifications_off);
        }

        // Each tap rereads the preference instead of caching it in a field. Turning on writes true
        // and schedules the three-day alarm; turning off writes false and cancels it, so the icon,
        // the preference and the alarm change together.
        btn_switch.setOnClickListener((View view) -> {

            boolean alarmIsOn1 = PreferencesHelper.read(getApplicationContext(), "notificationsPrefs", "boolean", "is_turned_on", true);

            if (!alarmIsOn1) {
                btn_switch.setImageResource(R.drawable.more_settings_notifications_on);
                PreferencesHelper.write(getApplicationContext(), "notificationsPrefs", "boolean", "is_turned_on", true);
                NotificationHelper.setAlarmForThreeDays(this);
            } else {
                btn_switch.setImageResource(R.drawable.more_settings_notifications_off);
                PreferencesHelper.write(getApplicationContext(), "notificationsPrefs", "boolean", "is_turned_on", false);
                NotificationHelper.cancelAlarmForThreeDays(this);
            }

        });


        ImageView down_btn = findViewById(R.id.down_btn);

        ConstraintLayout options_list = findViewById(R.id.options_list);
        TextView settings_text = findViewById(R.id.settings_text);
        ImageView settings_image = findViewById(R.id.settings_image);

        // Selects the default skin. The first branch saves "default", repaints the drawer, header
        // and title, turns the other nine switches off and makes every colour skin selectable
        // again. When default is already active, the else branch only repaints and sets
        // defaultSwitch back to true, so the next tap takes the first branch again. Neither branch
        // ever shows switch 1 as off.
        switch_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (defaultSwitch) {

                    colorChoiceEditor.putString("color", "default");
                    colorChoiceEditor.apply();
                    // Reads back the value just written. apply() updates the in-memory preferences
                    // at once, so this yields "default" even before the write reaches disk.
                    skinColorApp = colorChoice.getString("color", "default");

                    defaultSwitch = false;
                    switch_btn1.setImageResource(R.drawable.more_settings_notifications_on);
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_1);
                    constraintLayout.setBackgroundResource(R.drawable.app_header);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                    blueSwitch = true;
                    cyanSwitch = true;
                    greenSwitch = true;
                    yellowSwitch = true;
                    orangeSwitch = true;
                    redSwitch = true;
                    pinkSwitch = true;
                    purpleSwitch = true;
                    blackSwitch = true;
                } else {
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_1);
                    constraintLayout.setBackgroundResource(R.drawable.app_header);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    defaultSwitch = true;
                }

            }
        });

        // Blue skin. The first tap stores "blue", applies the _2 drawer and header backgrounds
        // with a white title, and turns the others off. A tap while blue is active stores
        // "default", repaints the default look and lights switch 1. That revert leaves
        // defaultSwitch true, so a later tap on switch 1 goes through its select branch and only
        // reapplies default.
        switch_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (blueSwitch) {

                    colorChoiceEditor.putString("color", "blue");
                    colorChoiceEditor.apply();
                    skinColorApp = colorChoice.getString("color", "default");

                    blueSwitch = false;
                    switch_btn2.setImageResource(R.drawable.more_settings_notifications_on);
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_1_2);
                    constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                    // Setting every other flag back to true makes the skin that was active before
                    // selectable again. Without this, its switch would read as active and its next
                    // tap would revert to default instead of selecting it.
                    defaultSwitch = true;
                    cyanSwitch = true;
                    greenSwitch = true;
                    yellowSwitch = true;
                    orangeSwitch = true;
                    redSwitch = true;
                    pinkSwitch = true;
                    purpleSwitch = true;
                    blackSwitch = true;
                } else {
                    colorChoiceEditor.putString("color", "default");
                    colorChoiceEditor.apply();
                    skinColorApp = "default";
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_1);
                    constraintLayout.setBackgroundResource(R.drawable.app_header);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn1.setImageResource(R.drawable.more_settings_notifications_on);
                    blueSwitch = true;
                }
            }
        });

        // Cyan skin, with the _3 backgrounds. Cyan and yellow are the two skins that turn the
        // header title black. Reverting to default sets the title back to white.
        switch_btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cyanSwitch) {

                    colorChoiceEditor.putString("color", "cyan");
                    colorChoiceEditor.apply();
                    skinColorApp = colorChoice.getString("color", "default");

                    cyanSwitch = false;
                    switch_btn3.setImageResource(R.drawable.more_settings_notifications_on);
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_1_3);
                    constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                    textTitle.setTextColor(getResources().getColor(R.color.black));
                    switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                    defaultSwitch = true;
                    blueSwitch = true;
                    greenSwitch = true;
                    yellowSwitch = true;
                    orangeSwitch = true;
                    redSwitch = true;
                    pinkSwitch = true;
                    purpleSwitch = true;
                    blackSwitch = true;
                } else {
                    colorChoiceEditor.putString("color", "default");
                    colorChoiceEditor.apply();
                    skinColorApp = "default";
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_1);
                    constraintLayout.setBackgroundResource(R.drawable.app_header);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn1.setImageResource(R.drawable.more_settings_notifications_on);
                    cyanSwitch = true;
                }
            }
        });

        // Green skin, with the _4 backgrounds. Example: with red active (redSwitch false), a tap
        // here stores "green", sets greenSwitch false and resets redSwitch to true, so one more
        // tap on red selects red again instead of reverting.
        switch_btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (greenSwitch) {

                    colorChoiceEditor.putString("color", "green");
                    colorChoiceEditor.apply();
                    skinColorApp = colorChoice.getString("color", "default");

                    greenSwitch = false;
                    switch_btn4.setImageResource(R.drawable.more_settings_notifications_on);
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_1_4);
                    constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                    defaultSwitch = true;
                    blueSwitch = true;
                    cyanSwitch = true;
                    yellowSwitch = true;
                    orangeSwitch = true;
                    redSwitch = true;
                    pinkSwitch = true;
                    purpleSwitch = true;
                    blackSwitch = true;
                } else {
                    // The revert writes "default" to preferences and to skinColorApp directly, so
                    // the offline dialogs switch back to app_bg_3 right away.
                    colorChoiceEditor.putString("color", "default");
                    colorChoiceEditor.apply();
                    skinColorApp = "default";
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_1);
                    constraintLayout.setBackgroundResource(R.drawable.app_header);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn1.setImageResource(R.drawable.more_settings_notifications_on);
                    greenSwitch = true;
                }
            }
        });

        // Yellow skin, with the _5 backgrounds and a black title like cyan. A second tap while
        // yellow is active restores default and its white title.
        switch_btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (yellowSwitch) {

                    colorChoiceEditor.putString("color", "yellow");
                    colorChoiceEditor.apply();
                    skinColorApp = colorChoice.getString("color", "default");

                    yellowSwitch = false;
                    switch_btn5.setImageResource(R.drawable.more_settings_notifications_on);
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_1_5);
                    constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                    textTitle.setTextColor(getResources().getColor(R.color.black));
                    switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                    defaultSwitch = true;
                    blueSwitch = true;
                    cyanSwitch = true;
                    greenSwitch = true;
                    orangeSwitch = true;
                    redSwitch = true;
                    pinkSwitch = true;
                    purpleSwitch = true;
                    blackSwitch = true;
                } else {
                    colorChoiceEditor.putString("color", "default");
                    colorChoiceEditor.apply();
                    skinColorApp = "default";
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_1);
                    constraintLayout.setBackgroundResource(R.drawable.app_header);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn1.setImageResource(R.drawable.more_settings_notifications_on);
                    yellowSwitch = true;
                }
            }
        });

        // Orange skin, with the _6 backgrounds and switch 6. The same two-branch toggle applies:
        // select on the first tap, revert to default on the next.
        switch_btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (orangeSwitch) {

                    colorChoiceEditor.putString("color", "orange");
                    colorChoiceEditor.apply();
                    skinColorApp = colorChoice.getString("color", "default");

                    orangeSwitch = false;
                    switch_btn6.setImageResource(R.drawable.more_settings_notifications_on);
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_1_6);
                    constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                    defaultSwitch = true;
                    blueSwitch = true;
                    cyanSwitch = true;
                    greenSwitch = true;
                    yellowSwitch = true;
                    redSwitch = true;
                    pinkSwitch = true;
                    purpleSwitch = true;
                    blackSwitch = true;
                } else {
                    colorChoiceEditor.putString("color", "default");
                    colorChoiceEditor.apply();
                    skinColorApp = "default";
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_1);
                    constraintLayout.setBackgroundResource(R.drawable.app_header);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn1.setImageResource(R.drawable.more_settings_notifications_on);
                    orangeSwitch = true;
                }
            }
        });

        // Red skin, with the _7 backgrounds. The offline dialogs pair it with app_bg_3_7.
        switch_btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (redSwitch) {

                    colorChoiceEditor.putString("color", "red");
                    colorChoiceEditor.apply();
                    skinColorApp = colorChoice.getString("color", "default");

                    redSwitch = false;
                    switch_btn7.setImageResource(R.drawable.more_settings_notifications_on);
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_1_7);
                    constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                    defaultSwitch = true;
                    blueSwitch = true;
                    cyanSwitch = true;
                    greenSwitch = true;
                    yellowSwitch = true;
                    orangeSwitch = true;
                    pinkSwitch = true;
                    purpleSwitch = true;
                    blackSwitch = true;
                } else {
                    colorChoiceEditor.putString("color", "default");
                    colorChoiceEditor.apply();
                    skinColorApp = "default";
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_1);
                    constraintLayout.setBackgroundResource(R.drawable.app_header);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn1.setImageResource(R.drawable.more_settings_notifications_on);
                    redSwitch = true;
                }
            }
        });

        // Pink skin, with the _8 backgrounds. The offline dialogs pair it with app_bg_3_8.
        switch_btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pinkSwitch) {

                    colorChoiceEditor.putString("color", "pink");
                    colorChoiceEditor.apply();
                    skinColorApp = colorChoice.getString("color", "default");

                    pinkSwitch = false;
                    switch_btn8.setImageResource(R.drawable.more_settings_notifications_on);
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_1_8);
                    constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                    defaultSwitch = true;
                    blueSwitch = true;
                    cyanSwitch = true;
                    greenSwitch = true;
                    yellowSwitch = true;
                    orangeSwitch = true;
                    redSwitch = true;
                    purpleSwitch = true;
                    blackSwitch = true;
                } else {
                    colorChoiceEditor.putString("color", "default");
                    colorChoiceEditor.apply();
                    skinColorApp = "default";
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_1);
                    constraintLayout.setBackgroundResource(R.drawable.app_header);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn1.setImageResource(R.drawable.more_settings_notifications_on);
                    pinkSwitch = true;
                }
            }
        });

        // Purple skin, with switch 9 and the _9 backgrounds. The offline dialogs pair it with
        // app_bg_3_9.
        switch_btn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (purpleSwitch) {

                    colorChoiceEditor.putString("color", "purple");
                    colorChoiceEditor.apply();
                    skinColorApp = colorChoice.getString("color", "default");

                    purpleSwitch = false;
                    switch_btn9.setImageResource(R.drawable.more_settings_notifications_on);
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_1_9);
                    constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                    defaultSwitch = true;
                    blueSwitch = true;
                    cyanSwitch = true;
                    greenSwitch = true;
                    yellowSwitch = true;
                    orangeSwitch = true;
                    pinkSwitch = true;
                    redSwitch = true;
                    blackSwitch = true;
                } else {
                    colorChoiceEditor.putString("color", "default");
                    colorChoiceEditor.apply();
                    skinColorApp = "default";
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_1);
                    constraintLayout.setBackgroundResource(R.drawable.app_header);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn1.setImageResource(R.drawable.more_settings_notifications_on);
                    purpleSwitch = true;
                }
            }
        });

        // Black skin, with switch 10 and the _10 backgrounds. It keeps a white title and pairs
        // with app_bg_3_10 in the offline dialogs.
        switch_btn10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (blackSwitch) {

                    colorChoiceEditor.putString("color", "black");
                    colorChoiceEditor.apply();
                    skinColorApp = colorChoice.getString("color", "default");

                    blackSwitch = false;
                    switch_btn10.setImageResource(R.drawable.more_settings_notifications_on);
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_1_10);
                    constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                    defaultSwitch = true;
                    blueSwitch = true;
                    cyanSwitch = true;
                    greenSwitch = true;
                    yellowSwitch = true;
                    orangeSwitch = true;
                    pinkSwitch = true;
                    purpleSwitch = true;
                    redSwitch = true;
                } else {
                    colorChoiceEditor.putString("color", "default");
                    colorChoiceEditor.apply();
                    skinColorApp = "default";
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_1);
                    constraintLayout.setBackgroundResource(R.drawable.app_header);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                    switch_btn1.setImageResource(R.drawable.more_settings_notifications_on);
                    blackSwitch = true;
                }
            }
        });

        // The image, the text and the arrow each toggle the skin options list through the same
        // openMenu flag, so any one of them closes a list another opened. The image shows the
        // pressed icon while the list is visible.
        settings_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openMenu == false) {
                    settings_image.setImageResource(R.drawable.more_choose_skin_pressed);
                    options_list.setVisibility(View.VISIBLE);
                    openMenu = true;
                } else {
                    settings_image.setImageResource(R.drawable.more_choose_skin_normal);
                    options_list.setVisibility(View.GONE);
                    openMenu = false;
                }
            }
        });

        settings_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (openMenu == false) {
                    settings_image.setImageResource(R.drawable.more_choose_skin_pressed);
                    options_list.setVisibility(View.VISIBLE);
                    openMenu = true;
                } else {
                    settings_image.setImageResource(R.drawable.more_choose_skin_normal);
                    options_list.setVisibility(View.GONE);
                    openMenu = false;
                }
            }
        });

        down_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (openMenu == false) {
                    settings_image.setImageResource(R.drawable.more_choose_skin_pressed);
                    options_list.setVisibility(View.VISIBLE);
                    openMenu = true;
                } else {
                    settings_image.setImageResource(R.drawable.more_choose_skin_normal);
                    options_list.setVisibility(View.GONE);
                    openMenu = false;
                }

            }
        });

        // Opens the collage chooser with the "activity" extra set to "main" and finishes this
        // screen, so Back from the chooser does not return here.
        btn_collage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartActivity.this, ActivityChooseCollage.class);
                intent.putExtra("activity", "main");
                startActivity(intent);
                finish();
            }
        });

        // Records START_TEXT as the text editor source before picking. Request 4 then forwards
        // both the stored path and the picked Uri to PreparingTextEditorActivity.
        btn_text_editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                isTextEditor = true;
                Global.setTextEditorFrom(Global.TextEditorFrom.START_TEXT);
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, LAUNCH_TEXT_EDITOR);
            }
        });

        // Live wallpapers open only the coming-soon dialog; no screen is launched.
        btn_live_wallpapers.setOnClickListener(v -> {
            premiumComingSoon();
        });

        // Records START as the editor source in Global before opening ChooseEditorActivity and
        // finishing.
        btn_editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.setEditorFrom(Global.EditorFrom.START);

                Intent intent = new Intent(StartActivity.this, ChooseEditorActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Clears the coloring-book and invitation flags before opening the frames chooser. Those
        // two flows set them to true in the shared MySingleton, and this resets them so frames are
        // not opened as either one.
        btn_frames.setOnClickListener(v -> {

            MySingleton.isColoringBookSelected = false;
            MySingleton.isInvitationGreetingSelected = false;
            Intent intent = new Intent(StartActivity.this, ChooseFramesActivity.class);
            startActivity(intent);
            finish();
        });

        // With a connection, this records StickersFrom.START and sets the chosen application to
        // 15, equal to FROM.STICKERS_CHRISTMAS. It then downloads that section's script in the
        // background step, and only afterwards opens the picker with request 3. Without a
        // connection, the Wi-Fi dialog appears and nothing is downloaded or picked.
        btn_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (IsInternetConnected.check(getApplicationContext())) {
                    Global.setStickersFrom(Global.StickersFrom.START);

                    new Async.Builder(StartActivity.this)
                            .setOnPreExecuteListener(() -> Global.setChosenApplication(15))
                            .setOnDoInBackgroundListener(() -> downSectionLink(StartActivity.this, FROM.STICKERS_CHRISTMAS))
                            .setOnPostExecuteListener(() -> {

                                // Done in the post step, so the picker opens only after
                                // downSectionLink has returned, whether or not the download found
                                // an entry.
                                StartActivity.this.isSticker = true;
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent, LAUNCH_STICKERS_CHRISTMAS);
                            })
                            .build().start();
                } else {
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialog.setContentView(R.layout.turnofwifi);

                    ImageView turn_wifi = dialog.findViewById(R.id.turn_wifi);
                    TextView main_text = dialog.findViewById(R.id.message);
                    main_text.setText(getString(R.string.stickers_dialog1));

                    RelativeLayout background_dialog = dialog.findViewById(R.id.background_dialog);

                    // The offline dialog is themed from skinColorApp exactly as in the premium
                    // handler: a per-skin app_bg_3 background and white text for the named colour
                    // skins.
                    switch (skinColorApp) {
                        case "blue":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_2);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "default":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                        case "purple":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_9);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_3);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_4);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_5);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_6);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_7);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_8);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_10);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        default:
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }


                    Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    main_text.setTypeface(face);

                    turn_wifi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intentWifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(intentWifi);
                            dialog.cancel();
                        }
                    });

                    dialog.show();

                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                }
            }
        });

        // Same shape as the sticker flow, with chosen application 14 (FROM.MONTAGES_CHRISTMAS) and
        // request 5. Case 5 of onActivityResult then writes "100" under check_download and opens
        // SectionActivity.
        btn_montages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (IsInternetConnected.check(getApplicationContext())) {
                    Global.setMontagesFrom(Global.MontagesFrom.START);
                    new Async.Builder(StartActivity.this)
                            .setOnPreExecuteListener(() -> Global.setChosenApplication(14))
                            .setOnDoInBackgroundListener(() -> downSectionLink(StartActivity.this, StartActivity.FROM.MONTAGES_CHRISTMAS))
                            .setOnPostExecuteListener(() -> {
                                StartActivity.this.isMontages = true;
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent, LAUNCH_MONTAGES_CHRISTMAS);
                            })
                            .build().start();
                } else {
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialog.setContentView(R.layout.turnofwifi);

                    ImageView turn_wifi = dialog.findViewById(R.id.turn_wifi);
                    TextView main_text = dialog.findViewById(R.id.message);
                    main_text.setText(getString(R.string.montages_dialog));

                    RelativeLayout background_dialog = dialog.findViewById(R.id.background_dialog);

                    switch (skinColorApp) {
                        case "blue":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_2);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "default":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                        case "purple":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_9);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_3);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_4);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_5);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_6);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_7);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_8);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_10);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        default:
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }


                    Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    main_text.setTypeface(face);

                    turn_wifi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intentWifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(intentWifi);
                            dialog.cancel();
                        }
                    });

                    dialog.show();

                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }

            }
        });


        // Request 0. Case 0 of onActivityResult starts a new picture in Global and MySingleton and
        // opens ChooseActivity.
        addPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 0);

            }
        });


        // Clears the gallery selection in MySingleton so GalleryActivity starts with nothing
        // selected, then finishes this screen.
        main_gallery_iBtn.setOnClickListener(v -> {

            Intent intent = new Intent(this, GalleryActivity.class);
            MySingleton.indexOfSelectedImages.clear();
            MySingleton.isAllSelected = false;
            startActivity(intent);
            finish();

        });


        // Runs with no connectivity check. It sets the chosen application to 14 and downloads the
        // FROM.MONTAGES_CHRISTMAS section, the same id and script the montages button uses, then
        // opens BGChangerActivity and finishes.
        btn_bg_changer.setOnClickListener(v -> {
            Global.setEraserFrom(Global.EraserFrom.START);

            new Async.Builder(this)
                    .setOnPreExecuteListener(() -> Global.setChosenApplication(14))
                    .setOnDoInBackgroundListener(() -> downSectionLink(this, FROM.MONTAGES_CHRISTMAS))
                    .setOnPostExecuteListener(() -> {
                        Intent intent = new Intent(this, BGChangerActivity.class);
                        startActivity(intent);
                        finish();
                    })
                    .build().start();

        });


        btn_face_warper.setOnClickListener(v -> {

            // The face warper needs WRITE_EXTERNAL_STORAGE. If it is already granted, the gallery
            // opens at once. Otherwise it is requested with code IMAGE_SOURCE_GALLERY, and
            // onRequestPermissionsResult hands the answer to FaceWarper, which opens the gallery
            // on grant.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                FaceWarper.openGallery(context);
            } else {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, IMAGE_SOURCE_GALLERY);
            }

        });

        // With a connection, this flags the coloring book in MySingleton, downloads section 20
        // (FROM.COLORING_BOOK_CHRISTMAS) and opens SectionActivity without finishing, so Back from
        // that screen returns here. The flag is set before the task starts, so it is already true
        // when SectionActivity opens.
        btn_coloring_book.setOnClickListener(v -> {

            if (IsInternetConnected.check(getApplicationContext())) {

                MySingleton.isColoringBookSelected = true;
                Global.setColoringFrom(Global.ColoringFrom.START);

                new Async.Builder(this)
                        .setOnPreExecuteListener(() -> Global.setChosenApplication(20))
                        .setOnDoInBackgroundListener(() -> downSectionLink(this, FROM.COLORING_BOOK_CHRISTMAS))
                        .setOnPostExecuteListener(() -> {

                            isColoringBook = true;

                            Intent intent = new Intent(StartActivity.this, SectionActivity.class);
                            startActivity(intent);
                        })
                        .build().start();
            } else {
                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.turnofwifi);

                ImageView turn_wifi = dialog.findViewById(R.id.turn_wifi);
                TextView main_text = dialog.findViewById(R.id.message);
                main_text.setText(getString(R.string.coloring_book_dialog1));

                RelativeLayout background_dialog = dialog.findViewById(R.id.background_dialog);

                switch (skinColorApp) {
                    case "blue":
                        background_dialog.setBackgroundResource(R.drawable.app_bg_3_2);
                        main_text.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "default":
                        background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                        break;
                    case "purple":
                        background_dialog.setBackgroundResource(R.drawable.app_bg_3_9);
                        main_text.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "cyan":
                        background_dialog.setBackgroundResource(R.drawable.app_bg_3_3);
                        main_text.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "green":
                        background_dialog.setBackgroundResource(R.drawable.app_bg_3_4);
                        main_text.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "yellow":
                        background_dialog.setBackgroundResource(R.drawable.app_bg_3_5);
                        main_text.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "orange":
                        background_dialog.setBackgroundResource(R.drawable.app_bg_3_6);
                        main_text.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "red":
                        background_dialog.setBackgroundResource(R.drawable.app_bg_3_7);
                        main_text.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "pink":
                        background_dialog.setBackgroundResource(R.drawable.app_bg_3_8);
                        main_text.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "black":
                        background_dialog.setBackgroundResource(R.drawable.app_bg_3_10);
                        main_text.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    default:
                        background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                        break;
                }


                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                main_text.setTypeface(typeface);

                turn_wifi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intentWifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        context.startActivity(intentWifi);
                        dialog.cancel();
                    }
                });

                dialog.show();

                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            }

        });


        // Shares request 3 with the sticker button, so onActivityResult handles a tattoo pick
        // exactly like a sticker pick and opens StickerActivity. Only the downloaded script
        // differs: section 21 instead of 15.
        btn_tattoos.setOnClickListener(v -> {

            if (IsInternetConnected.check(getApplicationContext())) {
                Global.setStickersFrom(Global.StickersFrom.START);
                new Async.Builder(this)
                        .setOnPreExecuteListener(() -> Global.setChosenApplication(21))
                        .setOnDoInBackgroundListener(() -> downSectionLink(this, FROM.TATTOOS_CHRISTMAS))
                        .setOnPostExecuteListener(() -> {
                            isSticker = true;
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, LAUNCH_STICKERS_CHRISTMAS);
                        })
                        .build().start();

            } else {
                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.turnofwifi);

                ImageView turn_wifi = dialog.findViewById(R.id.turn_wifi);
                TextView main_text = dialog.findViewById(R.id.message);
                main_text.setText(getString(R.string.stickers_dialog1));

                RelativeLayout background_dialog = dialog.findViewById(R.id.background_dialog);

                switch (skinColorApp) {
                    case "blue":
                        background_dialog.setBackgroundResource(R.drawable.app_bg_3_2);
                        main_text.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "default":
                        background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                        break;
                    case "purple":
                        background_dialog.setBackgroundResource(R.drawable.app_bg_3_9);
                        main_text.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "cyan":
                        background_dialog.setBackgroundResource(R.drawable.app_bg_3_3);
                        main_text.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "green":
                        background_dialog.setBackgroundResource(R.drawable.app_bg_3_4);
                        main_text.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "yellow":
                        background_dialog.setBackgroundResource(R.drawable.app_bg_3_5);
                        main_text.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "orange":
                        background_dialog.setBackgroundResource(R.drawable.app_bg_3_6);
                        main_text.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "red":
                        background_dialog.setBackgroundResource(R.drawable.app_bg_3_7);
                        main_text.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "pink":
                        background_dialog.setBackgroundResource(R.drawable.app_bg_3_8);
                        main_text.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case "black":
                        background_dialog.setBackgroundResource(R.drawable.app_bg_3_10);
                        main_text.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    default:
                        background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                        break;
                }


                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                main_text.setTypeface(typeface);

                turn_wifi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intentWifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        context.startActivity(intentWifi);
                        dialog.cancel();
                    }
                });

                dialog.show();

                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            }

        });


        // Records START as the draw-paint source and opens DrawPaintChooseActivity, finishing this
        // screen.
        btn_draw_paint.setOnClickListener(v -> {

            Global.setDrawPaintFrom(Global.DrawPaintFrom.START);
            Intent intent = new Intent(this, DrawPaintChooseActivity.class);
            startActivity(intent);
            finish();
        });

        // With a connection, this flags the invitation flow in MySingleton, downloads section 22
        // (FROM.INVITATION_CHRISTMAS) and opens SectionActivity without finishing. Offline, the
        // shared Wi-Fi dialog shows the invitation_dialog text.
        btn_invitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (IsInternetConnected.check(getApplicationContext())) {
                    MySingleton.isInvitationGreetingSelected = true;
                    Global.setGreetingCards(Global.GreetingCards.START);

                    new Async.Builder(StartActivity.this)
                            .setOnPreExecuteListener(() -> Global.setChosenApplication(22))
                            .setOnDoInBackgroundListener(() -> downSectionLink(StartActivity.this, FROM.INVITATION_CHRISTMAS))
                            .setOnPostExecuteListener(() -> {
                                Intent intent = new Intent(StartActivity.this, SectionActivity.class);
                                startActivity(intent);
                            })
                            .build().start();

                } else {
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialog.setContentView(R.layout.turnofwifi);

                    ImageView turn_wifi = dialog.findViewById(R.id.turn_wifi);
                    TextView main_text = dialog.findViewById(R.id.message);
                    main_text.setText(getString(R.string.invitation_dialog));

                    RelativeLayout background_dialog = dialog.findViewById(R.id.background_dialog);

                    switch (skinColorApp) {
                        case "blue":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_2);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "default":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                        case "purple":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_9);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_3);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_4);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_5);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_6);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_7);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_8);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_10);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        default:
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }


                    Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    main_text.setTypeface(face);

                    turn_wifi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intentWifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(intentWifi);
                            dialog.cancel();
                        }
                    });

                    dialog.show();

                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                }

            }
        });

        // The mirror mode button shows only the coming-soon dialog.
        btn_mirror.setOnClickListener((View v) -> {
            premiumComingSoon();
        });

        // Downloads section 19 (FROM.FACE_STICKERS_CHRISTMAS), but opens the picker with
        // LAUNCH_STICKERS_CHRISTMAS (3), so the pick is handled by case 3 and not by case 105.
        btn_face_stickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (IsInternetConnected.check(getApplicationContext())) {
                    Global.setStickersFrom(Global.StickersFrom.START);
                    new Async.Builder(StartActivity.this)
                            .setOnPreExecuteListener(() -> Global.setChosenApplication(19))
                            .setOnDoInBackgroundListener(() -> downSectionLink(StartActivity.this, FROM.FACE_STICKERS_CHRISTMAS))
                            .setOnPostExecuteListener(() -> {
                                StartActivity.this.isSticker = true;
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent, LAUNCH_STICKERS_CHRISTMAS);
                            })
                            .build().start();

                } else {
                    final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialog.setContentView(R.layout.turnofwifi);

                    ImageView turn_wifi = dialog.findViewById(R.id.turn_wifi);
                    TextView main_text = dialog.findViewById(R.id.message);
                    main_text.setText(getString(R.string.face_stickers_dialog));

                    RelativeLayout background_dialog = dialog.findViewById(R.id.background_dialog);

                    switch (skinColorApp) {
                        case "blue":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_2);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "default":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                        case "purple":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_9);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_3);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_4);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_5);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_6);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_7);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "pink":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_8);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_10);
                            main_text.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        default:
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }


                    Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    main_text.setTypeface(face);

                    turn_wifi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intentWifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(intentWifi);
                            dialog.cancel();
                        }
                    });

                    dialog.show();

                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                }
            }
        });

        // Runs last, once every view it paints has been bound. It also sets the active skin's flag
        // to false, so that skin's switch reverts on its next tap.
        setSkin(gSkinColor);
    }

    /**
     * Paints the drawer background, header and title colour for the named skin, lights its switch,
     * turns the other nine off and sets that skin's flag to false. It writes neither preferences
     * nor skinColorApp. It clears only the active flag and leaves the others alone, which is
     * enough when it runs from onCreate, where they all start true.
     */
    public void setSkin(String skin) {

        switch (skin) {

            // "default" shares its branch with the default label, so any stored name not listed
            // below gets the default look.
            case "default":
            default:
                defaultSwitch = false;
                switch_btn1.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                break;
            case "blue":
                blueSwitch = false;
                switch_btn2.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                break;
            case "cyan":
                cyanSwitch = false;
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_3);
                constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                break;
            case "green":
                greenSwitch = false;
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_4);
                constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                break;
            case "yellow":
                yellowSwitch = false;
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_5);
                constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                break;
            case "orange":
                orangeSwitch = false;
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_6);
                constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                break;
            case "red":
                redSwitch = false;
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_7);
                constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                break;
            case "pink":
                pinkSwitch = false;
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_8);
                constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                break;
            case "purple":
                purpleSwitch = false;
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_9);
                constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_off);
                break;
            case "black":
                blackSwitch = false;
                switch_btn10.setImageResource(R.drawable.more_settings_notifications_on);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_10);
                constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                switch_btn1.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn2.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn3.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn4.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn5.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn6.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn7.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn8.setImageResource(R.drawable.more_settings_notifications_off);
                switch_btn9.setImageResource(R.drawable.more_settings_notifications_off);
                break;
        }

    }

    /**
     * Keeps fileUri in the saved state when the activity is recreated, so case 100 can still read
     * the collage path after a rotation or a process restart.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
    }

    /**
     * Android calls this only when there is saved state, so savedInstanceState is not null here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        fileUri = savedInstanceState.getParcelable("file_uri");
    }

    /**
     * Listener called when the user has accepted or refused the permissions requested.
     *
     * @param requestCode  The request code passed in ActivityCompat.requestPermissions(Activity, String[], int) method
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions which is either
     *                     PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED. Never null.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards every permission result to FaceWarper together with a listener that opens the
        // FaceWarper gallery on grant; a denial does nothing. This completes the request made by
        // the face warper button.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FaceWarper.setOnRequestPermissionsResultListener(requestCode, grantResults, new FaceWarper.OnFaceWarperPermissionResultListener() {
            @Override
            public void onPermissionGranted() {
                FaceWarper.openGallery(StartActivity.this);
            }

            @Override
            public void onPermissionDenied() {

            }
        });
    }

    /**
     * Custom function to convert the Uri to a file path.
     *
     * @param uri
     * @return String
     */
    private String getFilePath(Uri uri) {
        // Resolves a MediaStore image Uri to its file path through the DATA column. Only the first
        // row is read; null when the provider gives no row or no such column.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        // ContentResolver.query may return null, and that null is passed on to the caller as a
        // null path.
        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
        if (cursor == null) return null;
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String path = cursor.moveToFirst() && columnIndex != -1 ? cursor.getString(columnIndex) : null;
        // The cursor is closed before returning, so repeated picks do not leave cursors open.
        cursor.close();
        return path;
    }

    /**
     * Called when the activity has received a result from an activity opened by calling startActivityForResult(Intent, int).
     * The resultCode will be RESULT_CANCELED if the activity explicitly returned that, didn't return any result,
     * or crashed during its operation.
     * <p>
     * You can differentiate requests using the requestCode.
     *
     * @param requestCode The integer request code originally supplied to startActivityForResult(), allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param resultData  An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // FaceWarper sees every result first. The beauty check and the switch below then run for
        // every request code as well, so a code handled by one of them must not be reused
        // elsewhere.
        super.onActivityResult(requestCode, resultCode, resultData);

        /** Implement result for FaceWarper library here */
        FaceWarper.setOnActivityResultListener(this, requestCode, resultCode, resultData);


        // Code 40 comes from the beauty button. The resolved path, which getFilePath may return as
        // null, goes to EditImageActivity as SELECTED_PHOTOS, and this screen stays open.
        if (requestCode == 40 && resultCode == RESULT_OK) {
            Global.setBeautyFrom(Global.BeautyFrom.START);
            Intent intent = new Intent(getApplicationContext(), EditImageActivity.class);
            intent.putExtra("SELECTED_PHOTOS", getFilePath(resultData.getData()));
            startActivity(intent);
        }

        // Each picker case needs RESULT_OK and a result Intent, so a cancelled picker just breaks
        // and leaves this screen open. A Uri whose path cannot be resolved also breaks out without
        // opening anything.
        switch (requestCode) {
            // The select-picture button: the picked photo starts the history and opens the hub.
            case 0:
                if (resultCode == RESULT_OK && null != resultData) {
                    String picturePath = getFilePath(resultData.getData());
                    if (picturePath == null) break;
                    // Marks the picture as not yet edited and appends its decoded bitmap to
                    // MySingleton.bitmapPhoto, so that list grows by one on every pick made
                    // through the select-picture button.
                    m_global.setIsSelectedPictureEdited(false);
                    m_global.setSelectedPicturePath("file://" + picturePath);
                    MySingleton.isSubMenuChoosen = false;
                    MySingleton.bitmapPhoto.add(BitmapFactory.decodeFile(picturePath));
                    startActivity(new Intent(this, ChooseActivity.class));
                    finish();
                }
                break;
            case 1:
                // The data Intent is checked too because getData() is
                // read right after.
                if (resultCode == RESULT_OK && null != resultData) {

                    Uri selectedImage = resultData.getData();
                    String picturePath = getFilePath(selectedImage);
                    if (picturePath == null) break;


                    // Requests 1 and 2 both end in SectionActivity. Request 2 also writes "4"
                    // under check_download first.
                    m_global.setSelectedPicturePath("file://" + picturePath);

                    startActivity(new Intent(this, SectionActivity.class));
                    finish();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK && null != resultData) {

                    Uri selectedImage = resultData.getData();
                    String picturePath = getFilePath(selectedImage);
                    if (picturePath == null) break;


                    m_global.setSelectedPicturePath("file://" + picturePath);

                    // Each case writes its own literal under check_download before the next screen
                    // starts: "4" here, "100" in case 5 and "9" in case 105.
                    Utils.writeToFile(context, "4", "check_download");


                    startActivity(new Intent(this, SectionActivity.class));
                    finish();
                }
                break;
            case 3:
                if (resultCode == RESULT_OK && null != resultData) {

                    Uri selectedImage = resultData.getData();
                    String picturePath = getFilePath(selectedImage);
                    if (picturePath == null) break;


                    m_global.setSelectedPicturePath("file://" + picturePath);


                    // Reached from the sticker, tattoo and face-sticker buttons alike, which all
                    // use request 3.
                    startActivity(new Intent(this, StickerActivity.class));
                    finish();
                }
                break;
            case 4:
                if (resultCode == RESULT_OK && null != resultData) {

                    Uri selectedImage = resultData.getData();
                    String picturePath = getFilePath(selectedImage);
                    if (picturePath == null) break;


                    m_global.setSelectedPicturePath("file://" + picturePath);


                    // Only this case passes the picked Uri itself as the intent data, in addition
                    // to the path stored in Global.
                    Intent intent = new Intent(this, PreparingTextEditorActivity.class);
                    intent.setData(selectedImage);
                    startActivity(intent);
                    finish();
                }
                break;
            case 5:
                if (resultCode == RESULT_OK && null != resultData) {

                    Uri selectedImage = resultData.getData();
                    String picturePath = getFilePath(selectedImage);
                    if (picturePath == null) break;

                    // The literal is written before the path is stored and SectionActivity starts,
                    // matching the order in the other cases that write check_download.
                    Utils.writeToFile(context, "100", "check_download");

                    m_global.setSelectedPicturePath("file://" + picturePath);


                    Intent intent = new Intent(this, SectionActivity.class);
                    startActivity(intent);
                    finish();

                }
                break;

            // Reads the collage path from fileUri rather than from the result Intent, and opens
            // CollageActivity without finishing. A cancelled or failed result only shows a toast.
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent(this, CollageActivity.class);
                    intent.putExtra("selected_image_path", fileUri.getPath());
                    startActivity(intent);

                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
                } else {
                    // failed to capture image
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
                }
                break;
            // Resolves the path with its own cursor query instead of getFilePath, stores it,
            // writes "9" under check_download and opens StickerActivity.
            case 105:
                if (resultCode == RESULT_OK) {
                    if (resultData != null) {
                        Uri selectedImage = resultData.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);

                        cursor.close();
                        m_global.setSelectedPicturePath("file://" + picturePath);

                        Utils.writeToFile(context, "9", "check_download");

                        startActivity(new Intent(this, StickerActivity.class));
                        finish();
                    }
                }
        }
    }

    /**
     * Gets the real path, from a local uri retrieved from an intent
     * @param contentUri, must start with content://
     * @return
     */
    private String getPath(Uri contentUri) {
        // A new cursor sits before its first row, so moveToNext moves to row one, and the DATA
        // value of that row is returned.
        String [] proj={MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query( contentUri,
                proj, // Which columns to return
                null,       // WHERE clause; which rows to return (all rows)
                null,       // WHERE clause selection arguments (none)
                null); // Order-by clause (ascending by name)
        cursor.moveToNext();
        return cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
    }

    /**
     * The rate row's four views and the rate-now button of the first-launch dialog all call this.
     * share and more below follow the same one-line delegation to Utils.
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


    /**
     * Load images from external directory
     *
     * @return List<Uri>
     */
    private List<Uri> loadImages() {
        // Builds a content Uri for every image in external MediaStore, sorted by bucket display
        // name, by appending each row's _ID to EXTERNAL_CONTENT_URI. Example: id 42 gives
        // EXTERNAL_CONTENT_URI followed by /42.
        List<Uri> data = new ArrayList<>();

        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.ImageColumns._ID};
        String sortOrder = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;

        Cursor cursor = getContentResolver().query(queryUri,
                projection,
                null,
                null,
                sortOrder);

        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            Uri uri = ContentUris.withAppendedId(queryUri, id);
            data.add(uri);
        }

        return data;
    }

    private int clickCounter = 0;

    /**
     * Back first closes an open drawer. Otherwise super runs, and finishAffinity then finishes
     * this activity and every activity below it in the task that shares its affinity, so leaving
     * the home screen clears that stack.
     */
    @Override
    public void onBackPressed() {

        if (isDrawerOpen) {
            drawerLayout.closeDrawer(Gravity.START, true);
        } else {
            super.onBackPressed();
            finishAffinity();
        }
    }

}
