/*
 * Runs the hub screen of the editor. It shows one picture in iv_new, lets the user step back and
 * forth through the shared MySingleton.bitmapPhoto list, and hands the current picture to one of
 * many tool screens. Each tool button snapshots previewLayout and stores the bitmap in the Global
 * application object; tools that take a path also get a temp file. Each then copies indexSlike and
 * brojKlika into MySingleton.tempIndex and tempBrojKlika and sets isSubMenuChoosen, so a later
 * onCreate can restore the same position. Network-backed tools first run an Async download keyed
 * by a section number and open their screen only afterwards; offline, they show a skinned dialog
 * that opens Wi-Fi settings. When the screen is opened through a share intent it loads the shared
 * image instead, and Save and the exit dialog both clear the history before leaving.
 */
package com.dratato.photoeditor.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.aldupport.image.Aldusso;
import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.drawpaint.main.activity.EditDrawImageActivity;
import com.dratato.photoeditor.eraser.blend.activity.BlendActivity;
import com.dratato.photoeditor.eraser.eraser.activity.BGChangerEditActivity;
import com.dratato.photoeditor.faceeditor.beauty.main.EditImageActivity;
import com.dratato.photoeditor.faceeditor.facewarper.activities.PreparingImageActivity;
import com.dratato.photoeditor.mirror.activites.MirrorNewActivity;
import com.dratato.photoeditor.mirror.imagesavelib.ImageLoader;
import com.dratato.photoeditor.mirror.utils.Utility;
import com.dratato.photoeditor.util.Async;
import com.dratato.photoeditor.util.CheckIfSubscribed;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.IsInternetConnected;
import com.dratato.photoeditor.util.Utils;
import com.zenrefen.billing.BillingActivity;
import com.zenrefen.billing.utils.BillingSetup;

import java.io.File;
import java.util.ArrayList;

import static com.dratato.photoeditor.faceeditor.facewarper.utils.Utils.IMAGE_DATA;
import static com.dratato.photoeditor.faceeditor.facewarper.utils.Utils.IMAGE_SOURCE;
import static com.dratato.photoeditor.faceeditor.facewarper.utils.Utils.IMAGE_SOURCE_GALLERY;
import static com.dratato.photoeditor.faceeditor.facewarper.utils.Utils.WARP_MODE;

/**
 * Keeps its state in two places: its own fields, which live only as long as this instance, and the
 * static MySingleton and Global stores, which outlive it when a tool handler calls finish() and a
 * new instance is created later.
 */
public class ChooseActivity extends AppCompatActivity {

    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;
    /**
     * brojac is set to 0 in onCreate and is read by the tool handlers only to choose which of two
     * log messages to write.
     */
    int brojac;
    /**
     * Holds this activity once onCreate has run; the dialogs, the Wi-Fi settings launch and the
     * face-warper start use it as their Context.
     */
    Context context;

    // Remember some things for zooming
    PointF start = new PointF();
    PointF mid = new PointF();
    ConstraintLayout constraintLayout;
    /**
     * Root view whose background setSkin replaces; it must be bound before setSkin runs at the end
     * of onCreate.
     */
    private ConstraintLayout drawerLayout;
    float oldDist = 1f;
    float[] lastEvent = null;
    float d = 0f;
    float newRot = 0f;
    boolean isDrawerOpen;

    /**
     * Header title: onCreate gives it its font and text, and setSkin gives it its colour, black
     * for the cyan and yellow skins and white for every other skin.
     */
    private TextView textTitle;

    HorizontalScrollView footer;
    RelativeLayout background;

    ImageButton btn_more;
    private static final String TAG = "Touch";

    ImageButton btn_text_editor, btn_montages, btn_editor, btn_mirror, btn_categories,
            btn_beauty, btn_facewarper, btn_borders, btn_blend, btn_eraser,
            btn_stickers, btn_draw_paint, btn_tattoo, btn_moreapps, btn_face_stickers,
            btn_save;
    boolean subOptionsClick = false;

    RelativeLayout title;

    ImageView btn_finish;

    /**
     * indexSlike is the position in MySingleton.bitmapPhoto shown in iv_new, or -1 while no undo
     * has moved it on a fresh start; brojKlika counts net undo steps. After any undo or redo,
     * indexSlike equals bitmapPhoto.size() - 1 - brojKlika.
     */
    int indexSlike, brojKlika, maxIndexRedo;

    /**
     * iv_new is the picture that undo, redo and Save act on; undoBtn and redoBtn step indexSlike
     * through bitmapPhoto and redraw iv_new.
     */
    ImageView iv_new, undoBtn, redoBtn;

    ImageLoader imageLoader;

    /**
     * Container that every tool button renders into a bitmap, at its current width and height, to
     * get the picture it hands on.
     */
    RelativeLayout previewLayout;

    /**
     * FOR WORK WITH MATRIX
     */
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    /**
     * Application object cast to Global in onCreate; it carries the selected bitmap, picture paths
     * and the edited flag between this screen and the tool screens.
     */
    Global m_global;
    Bitmap tempBitmap;
    private boolean isUndoClicked;
    private boolean isFirstClickUndo = false;
    /**
     * Skin name read from the "skin" preferences in onCreate, "default" when unset; setSkin and
     * every skinned dialog switch on it, and any unmatched name falls through to the default
     * drawables.
     */
    String skinColorApp;
    int REQUEST_MIRROR = 3;
    /**
     * Image Uri taken from an ACTION_SEND share, or the first Uri of an ACTION_SEND_MULTIPLE
     * share; it stays null when the screen was not opened by a share.
     */
    Uri facebookUri;

    boolean isUsedTempBitmap = false;

    /**
     * Looks up the MediaStore row whose DATA column equals the file's absolute path and builds a
     * content Uri from its _ID. It uses no activity state, so it works from any Context.
     */
    public static Uri getContentUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        // No cursor and an empty result are treated the same way: the cursor, if any, is closed
        // and null is returned. When several rows match, only the first one is used.
        if (cursor != null && cursor.moveToFirst()) {
            // The _ID column is read through getColumnIndex because only that one column was
            // requested in the projection.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        }else {
            // Closes a cursor that came back empty, so the query releases its resources on the
            // null path too.
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    /**
     * Set by the three share handlers when a share carried usable content; the display block in
     * onCreate checks it to decide whether to load facebookUri instead of the stored picture path.
     */
    boolean isFacebookData = false;

    /**
     * Sets up the screen in a fixed order: parse any share intent, reset MySingleton flags,
     * restore or start the undo position, bind the views, wire every button, choose the picture to
     * show, then apply the skin. The picture choice must come after the share parsing, because
     * that parsing is what sets isFacebookData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ChooseActivityLifecycle", "onCreated start");
        // Fullscreen is requested on the window before setContentView inflates the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_choose);
        context = this;
        // Registers this activity with Global; the premium dialog's go_premium handler later reads
        // it back through Global.getContext() to start billing and finish it.
        Global.setContext(this);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSendText(intent); // Handle text being sent
            } else if (type.startsWith("image/")) {
                facebookUri = handleSendImage(intent); // Handle single image being sent
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSendMultipleImages(intent); // Handle multiple images being sent
            }
        }

        // These three static MySingleton flags are put back to fixed values on every creation of
        // this screen, whatever a previous screen left in them.
        MySingleton.isColoringBookSelected = false;
        MySingleton.isInvitationGreetingSelected = false;
        MySingleton.isFirstTry = true;

        // The "skin" preferences file is private to the app; its "color" key picks the look
        // applied by setSkin and by the dialogs.
        SharedPreferences pref = getSharedPreferences("skin", Context.MODE_PRIVATE);
        Log.d("ChooseActivityLifecycle", "Size of array:" + MySingleton.bitmapPhoto.size());

        skinColorApp = pref.getString("color", "default");

        // When a tool screen was opened from here, isSubMenuChoosen is still true and the undo
        // position saved in tempIndex and tempBrojKlika is restored, so undo and redo carry on
        // from where the user left off.
        if (MySingleton.isSubMenuChoosen) {
            indexSlike = MySingleton.tempIndex; // Get Index
            brojKlika = MySingleton.tempBrojKlika;
            Log.d("ChooseActivityLifecycle", "Submenu true");

        } else {
            // On a fresh start -1 means "newest entry shown, no undo yet"; the redo handler treats
            // -1 as having nothing to redo.
            indexSlike = -1;
            brojKlika = 0;
        }

        Log.d("ChooseActivityLifecycle", "Index:" + indexSlike);
        Log.d("ChooseActivityLifecycle", "Bool:" + MySingleton.isSubMenuChoosen);
        brojac = 0;
        maxIndexRedo = MySingleton.bitmapPhoto.size() - 1;
        isUndoClicked = false;
        // The cast requires the manifest's application class to be Global; any other class would
        // throw ClassCastException here.
        m_global = (Global) getApplicationContext();
        iv_new = findViewById(R.id.iv_1);
        btn_text_editor = findViewById(R.id.btn_text_editor);
        btn_montages = findViewById(R.id.btn_montages);
        btn_editor = findViewById(R.id.btn_editor);
        btn_mirror = findViewById(R.id.btn_mirror);
        btn_blend = findViewById(R.id.btn_blend_change);
        btn_eraser = findViewById(R.id.btn_eraser_change);
        btn_categories = findViewById(R.id.btn_categories);
        btn_borders = findViewById(R.id.btn_borders);
        btn_stickers = findViewById(R.id.btn_sticker);
        btn_draw_paint = findViewById(R.id.btn_draw_paint);
        btn_tattoo = findViewById(R.id.btn_tattoos);
        btn_face_stickers = findViewById(R.id.btn_face_stickers);
        btn_facewarper = findViewById(R.id.btn_face_warper);
        btn_beauty = findViewById(R.id.btn_beauty);
        previewLayout = findViewById(R.id.img_preview);
        title = findViewById(R.id.header);
        undoBtn = findViewById(R.id.undoChooseActivity);
        redoBtn = findViewById(R.id.redoChooseActivity);
        constraintLayout = findViewById(R.id.header_option);
        footer = findViewById(R.id.footer_bar);
        background = findViewById(R.id.editor);
        ImageView more_new = findViewById(R.id.more_new);
        // The "more" icon and its label are hidden on this screen, and the save button's label is
        // set to the save string.
        more_new.setVisibility(View.GONE);
        TextView more_new_text = findViewById(R.id.more_new_text);
        more_new_text.setVisibility(View.GONE);
        TextView save_text = findViewById(R.id.save_text);
        save_text.setText(R.string.save);

        drawerLayout = findViewById(R.id.drawer_layout);

        btn_more = findViewById(R.id.btn_more);
        // The header's more button shows the exit icon and routes to onBackPressed, so it brings
        // up the same exit dialog as the system back key.
        btn_more.setImageResource(R.drawable.exit_selector);
        btn_more.setOnClickListener(v -> onBackPressed());

        // ChooseActivityHeader
        textTitle = findViewById(R.id.title);
        // The italic font is loaded from the app's assets folder; the header title and the offline
        // dialogs each load it again when they need it.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        textTitle.setTypeface(myTypeface);
        textTitle.setText(getString(R.string.choose_mode_activity));

        // Undo steps one entry back in bitmapPhoto and shows it in iv_new. Undo needs at least two
        // entries and refuses once indexSlike is 0.
        undoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ChooseActivityLifecycle", "Index:" + indexSlike);
                // With zero or one entry there is nothing older to show, so undo only shows the
                // no-more-undo toast.
                if (MySingleton.bitmapPhoto.size() > 1) {
                    // indexSlike 0 is the oldest entry. On a fresh start indexSlike is -1, so that
                    // screen's first undo passes this check.
                    if (indexSlike == 0)
                    {
                        Toast.makeText(context, R.string.no_more_undo, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Computes the target from the list size and brojKlika rather than from
                        // indexSlike. With 4 entries: the first undo gives 4-2-0 = 2, then 1, then
                        // 0, and the fourth click hits the index-0 check. After a redo to 1 with
                        // brojKlika 2, undo gives 4-2-2 = 0 again.
                        indexSlike = (MySingleton.bitmapPhoto.size() - 2) - brojKlika;
                        iv_new.setImageBitmap(MySingleton.bitmapPhoto.get(indexSlike));
                        // brojKlika goes up after the index is computed, keeping indexSlike ==
                        // size - 1 - brojKlika for the next click.
                        brojKlika++;
                        Log.d("ChooseActivityLifecycle", "Index1:" + indexSlike);
                    }
                }
                else {
                    Toast.makeText(context, R.string.no_more_undo, Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Redo steps one entry forward, up to the newest entry at size - 1, undoing one unit of
        // brojKlika each time.
        redoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // -1 means no undo has happened since a fresh start, so the newest entry is
                // already on screen and there is nothing to redo.
                if (indexSlike == -1) {
                    Toast.makeText(context, R.string.no_more_redo, Toast.LENGTH_SHORT).show();
                    Log.d("ChooseActivityLifecycle", "Index-1:" + indexSlike);
                    Log.d("ChooseActivityLifecycle", "Ovaj redo");
                } else if (indexSlike < MySingleton.bitmapPhoto.size() - 1) {
                    ++indexSlike;
                    iv_new.setImageBitmap(MySingleton.bitmapPhoto.get(indexSlike));
                    --brojKlika;
                    Log.d("ChooseActivityLifecycle", "Index1:" + indexSlike);
                } else {
                    Log.d("ChooseActivityLifecycle", "Index:2" + indexSlike);
                    Log.d("ChooseActivityLifecycle", "Size:" + MySingleton.bitmapPhoto.size());
                    Toast.makeText(context, R.string.no_more_redo, Toast.LENGTH_SHORT).show();
                    Log.d("ChooseActivityLifecycle", "Ovaj redo2");
                }
            }
        });

        btn_save = findViewById(R.id.btn_save);
        // Save writes the shown picture to storage, points Global at the saved file, discards the
        // undo history and opens the gallery screen in place of this one.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save captures only the image view iv_new, while every tool button captures the
                // whole preview container previewLayout.
                Bitmap b = Utils.loadBitmapFromView(iv_new);
                // The saved file's path is reused for the finished path, the gallery path and both
                // media-scan broadcasts below.
                String path = Utils.saveBitmapChoose(b, ChooseActivity.this);
                // Clearing the shared history and resetting tempIndex to 0 means the next screen
                // to use bitmapPhoto starts empty.
                MySingleton.bitmapPhoto.clear();
                MySingleton.tempIndex = 0;
                // The same path becomes both the finished picture path and the gallery picture
                // path, and the captured bitmap becomes the selected picture.
                m_global.setFinishedPicturePath(path);
                m_global.setGalleryPicturePath(path);
                m_global.setSelectedPicture(b);
                ChooseActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + m_global.getFinishedPicturePath())));

                // The "activity" extra with the value "selected_image" goes to GalleryActivity
                // along with the launch.
                Intent in = new Intent(ChooseActivity.this, GalleryActivity.class);
                in.putExtra("activity", "selected_image");
                startActivity(in);
                // Resetting isSubMenuChoosen makes the next onCreate of this screen start fresh,
                // with indexSlike -1, instead of restoring an old position.
                MySingleton.isSubMenuChoosen = false;
                // finish() does not stop this method, so the broadcast on the next line is still
                // sent after the activity is marked finishing.
                finish();

                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(path)));
            }
        });

        // Draw-paint is gated on a subscription: subscribers go to the drawing screen with a temp
        // copy of the preview, and everyone else gets the premium dialog.
        btn_draw_paint.setOnClickListener(v -> {
            // CheckIfSubscribed is asked on every click, so a subscription bought in the meantime
            // takes effect without recreating the screen.
            boolean is_premium = CheckIfSubscribed.check(ChooseActivity.this);

            if (is_premium) {
                // Records in Global that the drawing screen was entered from here; the drawing
                // screen can read this flag back.
                Global.setDrawPaintFrom(Global.DrawPaintFrom.CHOOSE_ACTIVITY);
                subOptionsClick = true;

                // The preview is captured at its current laid-out width and height, so a click
                // before layout would pass zero sizes.
                Bitmap b = Utils.loadBitmapFromView(previewLayout, previewLayout.getWidth(), previewLayout.getHeight());
                if (brojac == 0)
                    Log.d("ChooseActivityLifecycle", "Slika treba biti sacuvana");
                else
                    Log.d("ChooseActivityLifecycle", "Slika ne treba biti sacuvana");
                // The bitmap is kept in Global and also written to a temp file, whose path travels
                // in the SELECTED_PHOTOS extra.
                m_global.setSelectedPicture(b);
                String path = Utils.saveTempBitmap(b, ChooseActivity.this);
                // Clears the edited flag so that, on return, onCreate restores from bitmapPhoto
                // instead of loading the edited picture path, unless a later screen sets the flag
                // again.
                m_global.setIsSelectedPictureEdited(false);

                Intent drawIntent = new Intent(ChooseActivity.this, EditDrawImageActivity.class);
                drawIntent.putExtra("SELECTED_PHOTOS", path);

                // tempIndex stores the entry on screen. While indexSlike is still -1 that is the
                // newest entry, size - 1, so a list of 3 stores 2. A restored onCreate then shows
                // bitmapPhoto.get(tempIndex) and resumes undo from that spot.
                if (indexSlike == -1) {
                    MySingleton.tempIndex = MySingleton.bitmapPhoto.size() - 1;
                } else {
                    MySingleton.tempIndex = indexSlike;
                }
                // tempBrojKlika is saved together with tempIndex, because the undo formula needs
                // both to continue correctly after the restore.
                MySingleton.tempBrojKlika = brojKlika;

                // isSubMenuChoosen is what makes the next onCreate take the restore branch instead
                // of starting at -1.
                MySingleton.isSubMenuChoosen = true;
                // This path does not call finish(), so the activity stays on the back stack under
                // the drawing screen.
                startActivity(drawIntent);
            } else {
                // Premium dialog: transparent theme, no title, a skin-coloured background, plus a
                // close button and a go-premium button.
                Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.only_for_premium);
                ImageView cancel_premium = dialog.findViewById(R.id.cancel_premium);
                RelativeLayout background_watch_ad = dialog.findViewById(R.id.background_watch_ad);
                // Maps each named skin to its background drawable; any other value, "default"
                // included, gets app_bg_3.
                switch (skinColorApp) {
                    case "pink":
                        background_watch_ad.setBackgroundResource(R.drawable.app_bg_3_8);
                        break;
                    case "cyan":
                        background_watch_ad.setBackgroundResource(R.drawable.app_bg_3_3);
                        break;
                    case "red":
                        background_watch_ad.setBackgroundResource(R.drawable.app_bg_3_7);
                        break;
                    case "purple":
                        background_watch_ad.setBackgroundResource(R.drawable.app_bg_3_9);
                        break;
                    case "blue":
                        background_watch_ad.setBackgroundResource(R.drawable.app_bg_3_2);
                        break;
                    case "green":
                        background_watch_ad.setBackgroundResource(R.drawable.app_bg_3_4);
                        break;
                    case "orange":
                        background_watch_ad.setBackgroundResource(R.drawable.app_bg_3_6);
                        break;
                    case "black":
                        background_watch_ad.setBackgroundResource(R.drawable.app_bg_3_10);
                        break;
                    case "yellow":
                        background_watch_ad.setBackgroundResource(R.drawable.app_bg_3_5);
                        break;
                    default:
                        background_watch_ad.setBackgroundResource(R.drawable.app_bg_3);
                        break;
                }

                // The close icon only dismisses the dialog; nothing else changes and this screen
                // stays open.
                cancel_premium.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                ImageView go_premium = dialog.findViewById(R.id.go_premium);
                go_premium.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Configures billing on the activity stored in Global with the preference
                        // file "subscribe_prefs", the flag key "is_subscribed" and two product
                        // ids, one monthly and one yearly.
                        BillingSetup.setup((Activity) Global.getContext(),
                                "subscribe_prefs",
                                "is_subscribed",
                                "premium_month",
                                "premium_year");
                        // Starts BillingActivity from the Global context and then finishes that
                        // activity, so leaving billing does not come back to it.
                        Global.getContext().startActivity(new Intent(Global.getContext(), BillingActivity.class));
                        ((Activity) Global.getContext()).finish();
                        dialog.dismiss();
                    }
                });
                // The dim settings are applied after show(): the window's dimAmount becomes 0.7
                // and FLAG_DIM_BEHIND darkens the screen behind the dialog.
                dialog.show();
                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
         });

        // Tattoo opens the sticker screen after downloading section 21. It shares StickerActivity
        // and StickersFrom with the stickers path (15) and the face-stickers path (19); the three
        // differ in the section number and the offline message.
        btn_tattoo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot is taken before the connectivity check, so it is made even when the
                // user ends up in the offline dialog.
                Bitmap b = Utils.loadBitmapFromView(previewLayout, previewLayout.getWidth(), previewLayout.getHeight());
                // Only a connected device runs the download; otherwise the Wi-Fi dialog is shown
                // and the selected picture in Global is left unchanged.
                if (IsInternetConnected.check(getApplicationContext())) {
                    m_global.setSelectedPicture(b);
                    // The pre-execute step records 21 as the chosen application, the background
                    // step calls StartActivity.downSectionLink for 21, and the post-execute step
                    // writes the restore state and opens the sticker screen.
                    Async.Builder async = new Async.Builder(ChooseActivity.this)
                            .setOnPreExecuteListener(() -> Global.setChosenApplication(21))
                            .setOnDoInBackgroundListener(() -> StartActivity.downSectionLink(ChooseActivity.this, 21))
                            .setOnPostExecuteListener(() -> {
                                // The StickersFrom flag and the MySingleton restore fields are
                                // written only once the download step has finished, inside the
                                // post-execute listener.
                                Global.setStickersFrom(Global.StickersFrom.CHOOSE_ACTIVITY);
                                if (indexSlike == -1) {
                                    MySingleton.tempIndex = MySingleton.bitmapPhoto.size() - 1;
                                } else {
                                    MySingleton.tempIndex = indexSlike;
                                }
                                MySingleton.tempBrojKlika = brojKlika;
                                MySingleton.isSubMenuChoosen = true;
                                // The sticker screen gets no extras; it has to read the picture
                                // from Global.getSelectedPicture, which was set before the task
                                // started.
                                Intent intent = new Intent(ChooseActivity.this, StickerActivity.class);
                                if (brojac == 0)
                                    Log.d("ChooseActivityLifecycle", "Slika treba biti sacuvana");
                                else
                                    Log.d("ChooseActivityLifecycle", "Slika ne treba biti sacuvana");

                                startActivity(intent);
                                // finish() removes this screen, so the only state that survives is
                                // what was written into MySingleton and Global just before.
                                finish();
                            });
                    Async task = async.build();
                    task.start();
                } else {
                    // Offline dialog: the turnofwifi layout with its own message, a skinned
                    // background and a button that opens Wi-Fi settings.
                    Dialog dialog = new Dialog(context, R.style.Theme_Transparent);

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);
                    ImageView turn_wifi = dialog.findViewById(R.id.turn_wifi);
                    TextView message = dialog.findViewById(R.id.message);
                    // The stickers message text is the same one the stickers path uses.
                    message.setText(getString(R.string.stickers_dialog1));
                    RelativeLayout background_dialog = dialog.findViewById(R.id.background_dialog);
                    // Each named skin gets its own background and white message text; the default
                    // case sets only the background and keeps the layout's text colour.
                    switch (skinColorApp) {
                        case "pink":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_8);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_3);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_7);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "purple":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_9);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "blue":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_2);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_4);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_6);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_10);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_5);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        default:
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }
                    Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    message.setTypeface(myTypeface);
                    // The button opens the system Wi-Fi settings screen and cancels the dialog; it
                    // does not retry the tool afterwards.
                    turn_wifi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(intent);
                            dialog.cancel();

                        }
                    });
                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        });

        // Face warper writes the preview to a temp file, shares it through FileProvider and opens
        // PreparingImageActivity, replacing this screen.
        btn_facewarper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records in Global that the face-warper flow was entered from here.
                Global.setFaceWarperFrom(Global.FaceWarperFrom.CHOOSE_ACTIVITY);
                Bitmap b = Utils.loadBitmapFromView(previewLayout, previewLayout.getWidth(), previewLayout.getHeight());
                m_global.setSelectedPicture(b);
                if (brojac == 0)
                    Log.d("ChooseActivityLifecycle", "Slika treba biti sacuvana");
                else
                    Log.d("ChooseActivityLifecycle", "Slika ne treba biti sacuvana");
                // The snapshot and Global's selected picture are set before the save, so they are
                // already changed even if the save returns null.
                String path = Utils.saveTempBitmap(b, ChooseActivity.this);
                m_global.setIsSelectedPictureEdited(false);
                // On a null path the handler stops after setting the picture and clearing the
                // flag, before touching the MySingleton restore fields or starting anything.
                if (path == null) return;

                if (indexSlike == -1) {
                    MySingleton.tempIndex = MySingleton.bitmapPhoto.size() - 1;
                } else {
                    MySingleton.tempIndex = indexSlike;
                }
                MySingleton.tempBrojKlika = brojKlika;
                MySingleton.isSubMenuChoosen = true;

                // Warp mode 0 and the gallery source constant tell PreparingImageActivity how to
                // treat the picture.
                Intent i = new Intent(context, PreparingImageActivity.class);
                i.putExtra(WARP_MODE, 0);
                i.putExtra(IMAGE_SOURCE, IMAGE_SOURCE_GALLERY);
                // The picture Uri travels inside a nested Intent's data. getUriForFile needs a
                // provider declared under the authority packageName + ".provider" whose paths
                // cover the temp file, and throws IllegalArgumentException otherwise.
                i.putExtra(IMAGE_DATA, new Intent().setData(FileProvider.getUriForFile(
                        ChooseActivity.this, getPackageName() + ".provider", new File(path))));
                // Starts through the stored context and finishes it via an Activity cast; context
                // is this activity, as set in onCreate.
                context.startActivity(i);
                ((Activity) context).finish();
            }
        });

        //Function for BEAUTY ACTIVITY
        btn_beauty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records in Global that the beauty flow was entered from here.
                Global.setBeautyFrom(Global.BeautyFrom.CHOOSE_ACTIVITY);
                Bitmap b = Utils.loadBitmapFromView(previewLayout, previewLayout.getWidth(), previewLayout.getHeight());
                m_global.setSelectedPicture(b);
                if (brojac == 0)
                    Log.d("ChooseActivityLifecycle", "Slika treba biti sacuvana");
                else
                    Log.d("ChooseActivityLifecycle", "Slika ne treba biti sacuvana");
                // This path has no null check, so a failed save passes a null SELECTED_PHOTOS
                // extra on to the beauty screen.
                String path = Utils.saveTempBitmap(b, ChooseActivity.this);
                m_global.setIsSelectedPictureEdited(false);

                // This EditImageActivity is the imported face-editor one; the editor button uses a
                // different class of the same name.
                Intent intent = new Intent(ChooseActivity.this, EditImageActivity.class);

                if (indexSlike == -1) {
                    MySingleton.tempIndex = MySingleton.bitmapPhoto.size() - 1;
                } else {
                    MySingleton.tempIndex = indexSlike;
                }
                MySingleton.tempBrojKlika = brojKlika;
                MySingleton.isSubMenuChoosen = true;

                intent.putExtra("SELECTED_PHOTOS", path);
                // No finish() here, so pressing back in the beauty screen returns to this instance
                // with its fields intact.
                startActivity(intent);
            }
        });

        // Picks what iv_new shows. The edited picture path wins. Otherwise a restore shows
        // bitmapPhoto at tempIndex; otherwise a share loads facebookUri, and as a last resort the
        // stored selected picture path is loaded.
        if (m_global.getIsSelectedPictureEdited()) {
            // Aldusso is given the edited path and the loading drawable as placeholder, with
            // iv_new as the target; this branch does not touch bitmapPhoto.
            Aldusso
                    .with(context)
                    .from(m_global.getEditedPicturePath())
                    .placeholder(R.drawable.app_loading)
                    .into(iv_new);
            Log.d("ChooseActivityLifecycle", "Uslov 1");
        } else {
            if (MySingleton.isSubMenuChoosen) {
                // The restore branch expects bitmapPhoto to hold an entry at tempIndex; the tool
                // handlers set tempIndex from indexSlike or size - 1.
                iv_new.setImageBitmap(MySingleton.bitmapPhoto.get(MySingleton.tempIndex));
                Log.d("ChooseActivityLifecycle", "Uslov 2");

            } else {
                // Only reached when no tool returned and nothing is edited, meaning a fresh start.
                if (isFacebookData) {
                    try {
                        // Decodes the shared Uri through the content resolver; any failure lands
                        // in the catch below and shows the not-found toast.
                        Bitmap bit = MediaStore.Images.Media.getBitmap(this.getContentResolver(), facebookUri);
                        iv_new.setImageBitmap(bit);
                        m_global.setIsSelectedPictureEdited(false);
                        String path = Utils.saveTempBitmap(bit, this);
                        m_global.setSelectedPicturePath("file://" + path);
                        // Adding the shared bitmap makes it the newest entry of the history, so
                        // later undo and redo and the tools' tempIndex count it.
                        MySingleton.bitmapPhoto.add(bit);

                    } catch (Exception e) {
                        // On a failure nothing is shown or added, and the toast is the only sign
                        // of it.
                        Toast.makeText(context, R.string.error_img_not_found, Toast.LENGTH_SHORT).show();
                    }
                    Log.d("ChooseActivityLifecycle", "Data is coming from facebook :) :D");

                } else {
                    // Normal fresh start: loads Global's selected picture path into iv_new through
                    // the same Aldusso calls, with the loading placeholder.
                    Aldusso
                            .with(context)
                            .from(m_global.getSelectedPicturePath())
                            .placeholder(R.drawable.app_loading)
                            .into(iv_new);
                    Log.d("ChooseActivityLifecycle", "Uslov 3");


                }

            }
        }

        // The general editor gets a temp copy of the preview through the SELECTED_PHOTOS extra and
        // opens on top of this screen.
        btn_editor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records in Global that the editor was entered from here.
                        Global.setEditorFrom(Global.EditorFrom.CHOOSE_ACTIVITY);
                        Bitmap b = Utils.loadBitmapFromView(previewLayout, previewLayout.getWidth(), previewLayout.getHeight());
                        m_global.setSelectedPicture(b);
                        if (brojac == 0)
                            Log.d("ChooseActivityLifecycle", "Slika treba biti sacuvana");
                        else
                            Log.d("ChooseActivityLifecycle", "Slika ne treba biti sacuvana");
                        // There is no null check on the path, as in the beauty path.
                        String path = Utils.saveTempBitmap(b, ChooseActivity.this);
                        m_global.setIsSelectedPictureEdited(false);

                        // Fully qualified to tell the new editor's EditImageActivity apart from
                        // the imported face-editor class of the same name.
                        Intent intent = new Intent(ChooseActivity.this, com.dratato.photoeditor.neweditor.main.activity.EditImageActivity.class);
                        intent.putExtra("SELECTED_PHOTOS", path);

                        if (indexSlike == -1) {
                            MySingleton.tempIndex = MySingleton.bitmapPhoto.size() - 1;
                        } else {
                            MySingleton.tempIndex = indexSlike;
                        }
                        MySingleton.tempBrojKlika = brojKlika;
                        MySingleton.isSubMenuChoosen = true;
                        // Logs indexSlike under its own tag, separate from the lifecycle log.
                        Log.d("INDEXCHOOSE", "Index:" + indexSlike);
                        // No finish(), so this screen stays under the editor.
                        startActivity(intent);
                    }
                }
        );

        // Mirror receives the temp path, a no-session flag and a maximum bitmap size, and opens on
        // top of this screen.
        btn_mirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records in Global through setMirrorForm that the mirror was entered from here.
                Global.setMirrorForm(Global.MirrorForm.CHOOSE_ACTIVITY);
                Bitmap b = Utils.loadBitmapFromView(previewLayout, previewLayout.getWidth(), previewLayout.getHeight());
                m_global.setSelectedPicture(b);
                if (brojac == 0)
                    Log.d("ChooseActivityLifecycle", "Slika treba biti sacuvana");
                else
                    Log.d("ChooseActivityLifecycle", "Slika ne treba biti sacuvana");
                String path = Utils.saveTempBitmap(b, ChooseActivity.this);
                m_global.setIsSelectedPictureEdited(false);

                // The size limit is computed by Utility.maxSizeForDimension with the arguments 1
                // and 1500f and passed along as MAX_SIZE.
                final int bitmapSize = Utility.maxSizeForDimension(ChooseActivity.this, 1, 1500f);
                Intent intent = new Intent(getApplicationContext(), MirrorNewActivity.class);
                // selectedImagePath carries the temp file path, and isSession false goes with it.
                intent.putExtra("selectedImagePath", path);
                intent.putExtra("isSession", false);
                intent.putExtra("MAX_SIZE", bitmapSize);
                if (indexSlike == -1) {
                    MySingleton.tempIndex = MySingleton.bitmapPhoto.size() - 1;
                } else {
                    MySingleton.tempIndex = indexSlike;
                }
                MySingleton.tempBrojKlika = brojKlika;
                MySingleton.isSubMenuChoosen = true;
                startActivity(intent);
            }
        });

        // Eraser shares the temp file through FileProvider via Global's background-changer Uri
        // slot and opens BGChangerEditActivity.
        btn_eraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records in Global that the eraser was entered from here.
                Global.setEraserFrom(Global.EraserFrom.CHOOSE_ACTIVITY);
                Bitmap b = Utils.loadBitmapFromView(previewLayout, previewLayout.getWidth(), previewLayout.getHeight());
                m_global.setSelectedPicture(b);
                if (brojac == 0)
                    Log.d("ChooseActivityLifecycle", "Slika treba biti sacuvana");
                else
                    Log.d("ChooseActivityLifecycle", "Slika ne treba biti sacuvana");
                String path = Utils.saveTempBitmap(b, ChooseActivity.this);
                m_global.setIsSelectedPictureEdited(false);
                // As with the face warper, a null path stops the handler after the snapshot and
                // flag changes but before any navigation.
                if (path == null) return;

                // The Uri is stored in Global first and then read back as the intent data, so
                // later screens can also get it from Global.
                Global.setBgChangerImageUri(FileProvider.getUriForFile(
                        ChooseActivity.this, getPackageName() + ".provider", new File(path)));

                if (indexSlike == -1) {
                    MySingleton.tempIndex = MySingleton.bitmapPhoto.size() - 1;
                } else {
                    MySingleton.tempIndex = indexSlike;
                }
                MySingleton.tempBrojKlika = brojKlika;
                MySingleton.isSubMenuChoosen = true;

                Intent intent = new Intent(ChooseActivity.this, BGChangerEditActivity.class);
                // The content Uri goes in as the intent's data instead of an extra.
                intent.setData(Global.getBgChangerImageUri());
                startActivity(intent);
            }
        });

        // Blend goes through the same temp-file and FileProvider steps as the eraser, resets the
        // MySingleton state that the next editing screens use and opens BlendActivity.
        btn_blend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Records CHOOSE_ACTIVITY through Global.setEraserFrom, the same setter the eraser
                // path uses.
                Global.setEraserFrom(Global.EraserFrom.CHOOSE_ACTIVITY);
                Bitmap b = Utils.loadBitmapFromView(previewLayout, previewLayout.getWidth(), previewLayout.getHeight());
                m_global.setSelectedPicture(b);
                // Here the save happens before the log lines, while the other paths log first; the
                // order has no effect on the result.
                String path = Utils.saveTempBitmap(b, ChooseActivity.this);
                if (brojac == 0)
                    Log.d("ChooseActivityLifecycle", "Slika treba biti sacuvana");
                else
                    Log.d("ChooseActivityLifecycle", "Slika ne treba biti sacuvana");
                m_global.setIsSelectedPictureEdited(false);
                // A null path returns before the Uri, the restore fields or the blend resets are
                // touched.
                if (path == null) return;


                // Reuses the background-changer Uri slot in Global, replacing any Uri the eraser
                // path stored there.
                Global.setBgChangerImageUri(FileProvider.getUriForFile(
                        ChooseActivity.this, getPackageName() + ".provider", new File(path)));

                Intent intent = new Intent(ChooseActivity.this, BlendActivity.class);

                if (indexSlike == -1) {
                    MySingleton.tempIndex = MySingleton.bitmapPhoto.size() - 1;
                } else {
                    MySingleton.tempIndex = indexSlike;
                }
                MySingleton.tempBrojKlika = brojKlika;
                MySingleton.isSubMenuChoosen = true;
                // Puts indexOfPicture, brojKlika and photoEditorBitmaps back to an empty starting
                // state for the next screens; the undo position of this screen is already saved in
                // tempIndex and tempBrojKlika.
                MySingleton.indexOfPicture = -1;

                MySingleton.brojKlika = 0;
                // photoEditorBitmaps is a separate list from bitmapPhoto; clearing it leaves this
                // screen's history untouched.
                MySingleton.photoEditorBitmaps.clear();

                intent.setData(Global.getBgChangerImageUri());
                startActivity(intent);

            }
        });


        // Frames (categories) download section 12 and open SectionActivity in place of this
        // screen.
        btn_categories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bitmap b = Utils.loadBitmapFromView(previewLayout, previewLayout.getWidth(), previewLayout.getHeight());
                // The edited flag is cleared before the connectivity check, so it is cleared even
                // when the offline dialog appears.
                m_global.setIsSelectedPictureEdited(false);

                boolean internetConnection = IsInternetConnected.check(getApplicationContext());

                if (internetConnection) {


                    // The picture is stored in Global only when online, before the task starts, so
                    // SectionActivity finds it there.
                    m_global.setSelectedPicture(b);
                    Global.setFramesFrom(Global.FramesFrom.CHOOSE_ACTIVITY);

                    // Section 12 is recorded as the chosen application before the background
                    // download for that same number.
                    Async.Builder async = new Async.Builder(ChooseActivity.this)
                            .setOnPreExecuteListener(() -> Global.setChosenApplication(12))
                            .setOnDoInBackgroundListener(() -> StartActivity.downSectionLink(ChooseActivity.this, 12))
                            .setOnPostExecuteListener(() -> {
                                // SectionActivity gets no extras; which section it shows has to
                                // come from Global's chosen application.
                                Intent intent = new Intent(ChooseActivity.this, SectionActivity.class);
                                if (brojac == 0)
                                    Log.d("ChooseActivityLifecycle", "Slika treba biti sacuvana");
                                else
                                    Log.d("ChooseActivityLifecycle", "Slika ne treba biti sacuvana");
                                if (indexSlike == -1) {
                                    MySingleton.tempIndex = MySingleton.bitmapPhoto.size() - 1;
                                } else {
                                    MySingleton.tempIndex = indexSlike;
                                }
                                MySingleton.tempBrojKlika = brojKlika;
                                MySingleton.isSubMenuChoosen = true;
                                startActivity(intent);
                                // Finishing here means only MySingleton and Global carry the state
                                // back to a later ChooseActivity.
                                finish();
                            });
                    Async task = async.build();
                    task.start();
                } else {
                    // Offline dialog for frames, built like the tattoo one but with the frames
                    // message.
                    Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);
                    ImageView turn_wifi = dialog.findViewById(R.id.turn_wifi);
                    TextView message = dialog.findViewById(R.id.message);
                    message.setText(getString(R.string.frames_dialog));
                    RelativeLayout background_dialog = dialog.findViewById(R.id.background_dialog);
                    switch (skinColorApp) {
                        case "pink":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_8);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_3);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_7);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "purple":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_9);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "blue":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_2);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_4);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_6);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_10);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_5);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        default:
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }

                    Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    message.setTypeface(myTypeface);
                    turn_wifi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(intent);
                            dialog.cancel();

                        }
                    });
                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                }

            }
        });


        // Borders downloads section 13 and opens SectionActivity. Unlike the other tools, it takes
        // its snapshot after the download finishes.
        btn_borders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No snapshot is taken before this check, so offline clicks leave Global's
                // selected picture unchanged.
                boolean internetConnection = IsInternetConnected.check(getApplicationContext());

                if (internetConnection) {

                    // BordersFrom is set before the task starts, while the picture itself is set
                    // in the post-execute listener.
                    Global.setBordersFrom(Global.BordersFrom.CHOOSE_ACTIVITY);
                    // Section 13 is recorded as the chosen application and then downloaded in the
                    // background.
                    Async.Builder async = new Async.Builder(ChooseActivity.this)
                            .setOnPreExecuteListener(() -> Global.setChosenApplication(13))
                            .setOnDoInBackgroundListener(() -> StartActivity.downSectionLink(ChooseActivity.this, 13))
                            .setOnPostExecuteListener(() -> {
                                Intent intent = new Intent(ChooseActivity.this, SectionActivity.class);
                                // Unlike the frames, stickers, montages, tattoo and face-sticker
                                // paths, borders takes its snapshot of previewLayout after the download
                                // finishes, inside the post-execute step. The picture captured is
                                // whatever the preview shows at that moment.
                                Bitmap b = Utils.loadBitmapFromView(previewLayout, previewLayout.getWidth(), previewLayout.getHeight());
                                m_global.setSelectedPicture(b);
                                if (brojac == 0)
                                    Log.d("ChooseActivityLifecycle", "Slika treba biti sacuvana");
                                else
                                    Log.d("ChooseActivityLifecycle", "Slika ne treba biti sacuvana");
                                if (indexSlike == -1) {
                                    MySingleton.tempIndex = MySingleton.bitmapPhoto.size() - 1;
                                } else {
                                    MySingleton.tempIndex = indexSlike;
                                }
                                MySingleton.tempBrojKlika = brojKlika;
                                MySingleton.isSubMenuChoosen = true;
                                startActivity(intent);
                                // finish() runs right after starting SectionActivity, the same as
                                // the other download paths.
                                finish();
                            });
                    Async task = async.build();
                    task.start();
                } else {
                    // Offline dialog with the borders message and the same skin switch as the
                    // others.
                    Dialog dialog = new Dialog(context, R.style.Theme_Transparent);

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);
                    ImageView turn_wifi = dialog.findViewById(R.id.turn_wifi);
                    TextView message = dialog.findViewById(R.id.message);
                    message.setText(getString(R.string.borders_dialog));
                    RelativeLayout background_dialog = dialog.findViewById(R.id.background_dialog);
                    switch (skinColorApp) {
                        case "pink":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_8);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_3);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_7);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "purple":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_9);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "blue":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_2);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_4);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_6);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_10);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_5);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        default:
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }

                    Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    message.setTypeface(myTypeface);
                    turn_wifi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(intent);
                            dialog.cancel();

                        }
                    });
                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        });

        // Stickers downloads section 15 and opens StickerActivity in place of this screen.
        btn_stickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snapshot is marked final and taken before the check, so offline clicks still
                // render the preview.
                final Bitmap b = Utils.loadBitmapFromView(previewLayout, previewLayout.getWidth(), previewLayout.getHeight());
                boolean internetConnection = IsInternetConnected.check(getApplicationContext());
                if (internetConnection) {

                    // Global's selected picture is set before the task starts, so StickerActivity
                    // finds the preview there.
                    m_global.setSelectedPicture(b);
                    // Section 15 is recorded as the chosen application and then downloaded; the
                    // post-execute step opens the sticker screen.
                    Async.Builder async = new Async.Builder(ChooseActivity.this)
                            .setOnPreExecuteListener(() -> Global.setChosenApplication(15))
                            .setOnDoInBackgroundListener(() -> StartActivity.downSectionLink(ChooseActivity.this, 15))
                            .setOnPostExecuteListener(() -> {
                                Global.setStickersFrom(Global.StickersFrom.CHOOSE_ACTIVITY);
                                if (indexSlike == -1) {
                                    MySingleton.tempIndex = MySingleton.bitmapPhoto.size() - 1;
                                } else {
                                    MySingleton.tempIndex = indexSlike;
                                }
                                MySingleton.tempBrojKlika = brojKlika;
                                MySingleton.isSubMenuChoosen = true;
                                // The same StickerActivity as tattoo and face stickers; only
                                // Global's chosen application tells them apart.
                                Intent intent = new Intent(ChooseActivity.this, StickerActivity.class);
                                if (brojac == 0)
                                    Log.d("ChooseActivityLifecycle", "Slika treba biti sacuvana");
                                else
                                    Log.d("ChooseActivityLifecycle", "Slika ne treba biti sacuvana");

                                startActivity(intent);
                                finish();
                            });
                    Async task = async.build();
                    task.start();
                } else {
                    Dialog dialog = new Dialog(context, R.style.Theme_Transparent);

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);
                    ImageView turn_wifi = dialog.findViewById(R.id.turn_wifi);
                    TextView message = dialog.findViewById(R.id.message);
                    // The offline message is the same stickers string the tattoo path uses.
                    message.setText(getString(R.string.stickers_dialog1));
                    RelativeLayout background_dialog = dialog.findViewById(R.id.background_dialog);
                    switch (skinColorApp) {
                        case "pink":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_8);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_3);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_7);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "purple":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_9);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "blue":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_2);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_4);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_6);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_10);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_5);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        default:
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }

                    Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    message.setTypeface(myTypeface);
                    turn_wifi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(intent);
                            dialog.cancel();

                        }
                    });
                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                }

            }
        });

        // Montages downloads section 14 and opens SectionActivity, the same screen that frames and
        // borders use.
        btn_montages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bitmap b = Utils.loadBitmapFromView(previewLayout, previewLayout.getWidth(), previewLayout.getHeight());
                boolean internetConnection = IsInternetConnected.check(getApplicationContext());

                if (internetConnection) {
                    // The picture and MontagesFrom are set before the task starts.
                    m_global.setSelectedPicture(b);
                    Global.setMontagesFrom(Global.MontagesFrom.CHOOSE_ACTIVITY);
                    // Section 14 is recorded as the chosen application and then downloaded in the
                    // background.
                    Async.Builder async = new Async.Builder(ChooseActivity.this)
                            .setOnPreExecuteListener(() -> Global.setChosenApplication(14))
                            .setOnDoInBackgroundListener(() -> StartActivity.downSectionLink(ChooseActivity.this, 14))
                            .setOnPostExecuteListener(() -> {
                                Intent intent = new Intent(ChooseActivity.this, SectionActivity.class);
                                // Unlike frames, which clears the edited flag at click time,
                                // montages clears it only after the download completes.
                                m_global.setIsSelectedPictureEdited(false);
                                if (brojac == 0)
                                    Log.d("ChooseActivityLifecycle", "Slika treba biti sacuvana");
                                else
                                    Log.d("ChooseActivityLifecycle", "Slika ne treba biti sacuvana");
                                if (indexSlike == -1) {
                                    MySingleton.tempIndex = MySingleton.bitmapPhoto.size() - 1;
                                } else {
                                    MySingleton.tempIndex = indexSlike;
                                }
                                MySingleton.tempBrojKlika = brojKlika;
                                MySingleton.isSubMenuChoosen = true;
                                startActivity(intent);
                                finish();
                            });

                    Async task = async.build();
                    task.start();
                } else {
                    Dialog dialog = new Dialog(context, R.style.Theme_Transparent);

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);
                    ImageView turn_wifi = dialog.findViewById(R.id.turn_wifi);
                    TextView message = dialog.findViewById(R.id.message);
                    // The offline dialog shows the montages message.
                    message.setText(getString(R.string.montages_dialog));
                    RelativeLayout background_dialog = dialog.findViewById(R.id.background_dialog);
                    switch (skinColorApp) {
                        case "pink":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_8);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_3);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_7);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "purple":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_9);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "blue":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_2);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_4);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_6);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_10);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_5);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        default:
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }

                    Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    message.setTypeface(myTypeface);
                    turn_wifi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(intent);
                            dialog.cancel();

                        }
                    });
                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                }

            }
        });

        // Face stickers downloads section 19 and opens StickerActivity, like the stickers and
        // tattoo paths.
        btn_face_stickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bitmap b = Utils.loadBitmapFromView(previewLayout, previewLayout.getWidth(), previewLayout.getHeight());
                boolean internetConnection = IsInternetConnected.check(getApplicationContext());
                if (internetConnection) {

                    // Logs the indexSlike value that will be stored as tempIndex, or -1 before any
                    // undo.
                    Log.d("ChooseActivityLifecycle", "Index prosledjene slike: " + indexSlike);
                    m_global.setSelectedPicture(b);

                    // Section 19 is recorded as the chosen application and downloaded;
                    // StickersFrom is set afterwards in the post-execute listener.
                    Async.Builder async = new Async.Builder(ChooseActivity.this)
                            .setOnPreExecuteListener(() -> Global.setChosenApplication(19))
                            .setOnDoInBackgroundListener(() -> StartActivity.downSectionLink(ChooseActivity.this, 19))
                            .setOnPostExecuteListener(() -> {
                                Global.setStickersFrom(Global.StickersFrom.CHOOSE_ACTIVITY);
                                if (brojac == 0)
                                    Log.d("ChooseActivityLifecycle", "Slika treba biti sacuvana");
                                else
                                    Log.d("ChooseActivityLifecycle", "Slika ne treba biti sacuvana");
                                // The intent carries no extras; the picture comes from Global, as
                                // in the other sticker paths.
                                Intent intent = new Intent(ChooseActivity.this, StickerActivity.class);
                                if (indexSlike == -1) {
                                    MySingleton.tempIndex = MySingleton.bitmapPhoto.size() - 1;
                                } else {
                                    MySingleton.tempIndex = indexSlike;
                                }
                                MySingleton.tempBrojKlika = brojKlika;
                                MySingleton.isSubMenuChoosen = true;
                                startActivity(intent);
                                finish();
                            });

                    Async task = async.build();
                    task.start();
                } else {
                    Dialog dialog = new Dialog(context, R.style.Theme_Transparent);

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.turnofwifi);
                    ImageView turn_wifi = dialog.findViewById(R.id.turn_wifi);
                    TextView message = dialog.findViewById(R.id.message);
                    // The offline dialog shows the face-stickers message.
                    message.setText(getString(R.string.face_stickers_dialog));
                    RelativeLayout background_dialog = dialog.findViewById(R.id.background_dialog);
                    switch (skinColorApp) {
                        case "pink":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_8);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "cyan":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_3);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "red":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_7);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "purple":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_9);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "blue":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_2);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "green":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_4);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "orange":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_6);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "black":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_10);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        case "yellow":
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3_5);
                            message.setTextColor(context.getResources().getColor(R.color.white));
                            break;
                        default:
                            background_dialog.setBackgroundResource(R.drawable.app_bg_3);
                            break;
                    }

                    Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/CenturyGothicItalic.ttf");
                    message.setTypeface(myTypeface);
                    turn_wifi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(intent);
                            dialog.cancel();

                        }
                    });
                    dialog.show();
                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        });

        // The text editor shares the temp file through the background-changer Uri slot and opens
        // PreparingTextEditorActivity, replacing this screen.
        btn_text_editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the CHOOSE_ACTIVITY_TEXT value of TextEditorFrom.
                Global.setTextEditorFrom(Global.TextEditorFrom.CHOOSE_ACTIVITY_TEXT);
                Bitmap b = Utils.loadBitmapFromView(previewLayout, previewLayout.getWidth(), previewLayout.getHeight());
                m_global.setSelectedPicture(b);
                String path = Utils.saveTempBitmap(b, ChooseActivity.this);
                m_global.setIsSelectedPictureEdited(false);
                // A null path stops the handler before any Uri, restore state or navigation is
                // set.
                if (path == null) return;

                // Overwrites the same Global Uri slot the eraser and blend paths use, then passes
                // it as the intent data.
                Global.setBgChangerImageUri(FileProvider.getUriForFile(
                        ChooseActivity.this, getPackageName() + ".provider", new File(path)));

                Intent intent = new Intent(ChooseActivity.this, PreparingTextEditorActivity.class);
                intent.setData(Global.getBgChangerImageUri());
                // Here the restore flags are written before tempIndex; only the values stored by
                // the time startActivity runs matter.
                MySingleton.isSubMenuChoosen = true;
                MySingleton.tempBrojKlika = brojKlika;

                if (indexSlike == -1) {
                    MySingleton.tempIndex = MySingleton.bitmapPhoto.size() - 1;
                } else {
                    MySingleton.tempIndex = indexSlike;
                }

                startActivity(intent);
                // finish() replaces this screen with the text editor preparation screen.
                finish();


            }
        });

        // Runs last because setSkin needs drawerLayout, constraintLayout, background and textTitle
        // to be bound already.
        setSkin(skinColorApp);
    }

    /**
     * A text share stores nothing from the text; a non-null EXTRA_TEXT only sets isFacebookData,
     * and facebookUri keeps whatever value it had.
     */
    void handleSendText(Intent intent) {

        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            isFacebookData = true;
        }

    }

    /**
     * Returns the EXTRA_STREAM Uri, which onCreate stores in facebookUri; the flag is set only
     * when that Uri is non-null.
     */
    Uri handleSendImage(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            isFacebookData = true;
        }
        // A null Uri is still returned, so facebookUri becomes null and isFacebookData stays
        // false.
        return imageUri;
    }

    /**
     * Keeps the first shared image URI, the one the screen shows; the others are not kept.
     */
    void handleSendMultipleImages(Intent intent) {
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // A null or empty list leaves both the flag and facebookUri unchanged.
        if (imageUris != null && !imageUris.isEmpty()) {
            isFacebookData = true;
            facebookUri = imageUris.get(0);
        }
    }

    /**
     * Builds a grey copy of the bitmap pixel by pixel. Alpha is kept and each pixel's grey level
     * is a weighted sum of its red, green and blue.
     */
    public Drawable createGrayscale(Bitmap sourceBitmap) {
        int width, height;
        height = sourceBitmap.getHeight();
        width = sourceBitmap.getWidth();

        // The new bitmap has the source's size and pixel config, so the loop below can copy pixel
        // for pixel.
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, sourceBitmap.getConfig());
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // getPixel and setPixel are called once per pixel, so a 1000×1000 bitmap makes a
                // million calls to each.
                int sourcePixel = sourceBitmap.getPixel(x, y);
                int a = Color.alpha(sourcePixel);
                int r = Color.red(sourcePixel);
                int g = Color.green(sourcePixel);
                int b = Color.blue(sourcePixel);
                // The weights are 0.2989, 0.5870 and 0.1140, and the cast truncates. For r=200,
                // g=100, b=50: 59.78 + 58.70 + 5.70 = 124.18, giving 124. Pure white gives 254.97
                // and so 254, since the weights add up to 0.9999.
                int gray = (int) (0.2989 * r + 0.5870 * g + 0.1140 * b);
                bmpGrayscale
                        .setPixel(x, y, Color.argb(a, gray, gray, gray));

            }
        }

        // The result is wrapped as a BitmapDrawable with this activity's resources, so it uses
        // their display density.
        return new BitmapDrawable(this.getResources(), bmpGrayscale);
    }

    /**
     * Shows a no-ads-style dialog with the coming-soon text and an OK button that only dismisses
     * it.
     */
    private void premiumComingSoon() {
        Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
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

        // Dims the screen behind the dialog with dimAmount 0.7, the same way as the other dialogs
        // here.
        dialog.show();
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Applies one skin to the root, header and editor area, and sets the title colour. Each case
     * sets all four, so switching skins leaves nothing from the previous one.
     */
    public void setSkin (String skinName){
        switch (skinName){
            // "default" and any unknown name share this branch, because the default label sits
            // together with the "default" case.
            case "default":
            default:
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                background.setBackgroundResource(R.drawable.app_bg_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "pink":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_8);
                background.setBackgroundResource(R.drawable.app_bg_2_8);
                constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_3);
                background.setBackgroundResource(R.drawable.app_bg_2_3);
                constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                // Cyan, and yellow below, use a black title instead of white.
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "red":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_7);
                background.setBackgroundResource(R.drawable.app_bg_2_7);
                constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_9);
                background.setBackgroundResource(R.drawable.app_bg_2_9);
                constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "blue":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                background.setBackgroundResource(R.drawable.app_bg_2_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "green":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_4);
                background.setBackgroundResource(R.drawable.app_bg_2_4);
                constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "orange":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_6);
                constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                background.setBackgroundResource(R.drawable.app_bg_2_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_10);
                background.setBackgroundResource(R.drawable.app_bg_2_10);
                constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                drawerLayout.setBackgroundResource(R.drawable.app_bg_1_5);
                constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                background.setBackgroundResource(R.drawable.app_bg_2_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }

    /**
     * Replaces the default back behaviour with a confirm dialog; super is not called, so back
     * alone never closes the screen.
     */
    @Override
    public void onBackPressed() {
        Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);
        TextView no = dialog.findViewById(R.id.no);
        TextView yes = dialog.findViewById(R.id.yes);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Yes discards the history and the restore state, then goes to StartActivity and finishes
        // this screen.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(ChooseActivity.this, StartActivity.class);
                // Clearing bitmapPhoto, isSubMenuChoosen and tempIndex here matches what Save
                // does, so the next visit to this screen starts fresh.
                MySingleton.bitmapPhoto.clear();
                MySingleton.isSubMenuChoosen = false;
                MySingleton.tempIndex = 0;
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Hands this activity to Utils.openRate.
     */
    private void rate() {
        Utils.openRate(this);
    }

    /**
     * Hands this activity to Utils.openShare.
     */
    private void share() {
        Utils.openShare(this);
    }

    /**
     * Hands this activity to Utils.openMoreApps.
     */
    private void more() {
        Utils.openMoreApps(this);
    }

}
