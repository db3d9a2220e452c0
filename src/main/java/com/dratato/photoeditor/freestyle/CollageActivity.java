/*
 * Builds the freestyle collage screen. It decodes each photo passed in the intent and hands it to
 * the PhotoSortrView, then lets the user pick a plain colour or a downloaded background for the
 * CollageView behind the photos. Backgrounds are browsed in three levels, each fetched or read on
 * an Async task: a section list, a section's categories, and a category's items. The chosen
 * section is kept in Global so every path built by sectionDir points at it. Categories are locked
 * or unlocked in DbHelper, and downloading one needs a subscription or a loaded rewarded ad. Save
 * renders the frame and passes it to ChooseActivity through Global and MySingleton.
 */
package com.dratato.photoeditor.freestyle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.ChooseActivity;
import com.dratato.photoeditor.activities.StartActivity;
import com.dratato.photoeditor.adapters.Category;
import com.dratato.photoeditor.adapters.CategoryAdapter;
import com.dratato.photoeditor.adapters.Freestyle;
import com.dratato.photoeditor.adapters.FreestyleAdapter;
import com.dratato.photoeditor.adapters.Section;
import com.dratato.photoeditor.adapters.SectionAdapter;
import com.dratato.photoeditor.collage.custom_elements.PhotoSortrView;
import com.dratato.photoeditor.database.DbHelper;
import com.dratato.photoeditor.util.Async;
import com.dratato.photoeditor.util.CheckIfSubscribed;
import com.dratato.photoeditor.util.DownloadFileInternal;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.ReadFromJsonInternal;
import com.dratato.photoeditor.util.Utils;
import com.google.android.gms.ads.AdRequest;
import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The freestyle (scrapbook) collage editor: the picked photos placed freely on a background or
 * pattern colour. Started by the freestyle gallery with EXTRA_IMAGE_URIS, or with
 * "selected_image_path" for one camera photo. Backgrounds are the montage packs.
 */
public class CollageActivity extends AppCompatActivity {

    /**
     * Intent key for the photo Uris; GalleryFragment uses it to start this screen.
     */
    public static final String EXTRA_IMAGE_URIS = "selected_image_uris";
    /**
     * Folder name under both scripts/ and downloaded_categories/ for every JSON file and
     * background this screen reads or writes.
     */
    private static final String APP = "montages_christmas";

    Context context;
    /**
     * Start colour offered by the colour picker dialog.
     */
    int defaultColor = Color.WHITE;
    View fs_colorpicker;
    CollageView collageView;
    boolean isRewarded;
    /**
     * Row view and position of the last download tap, kept in fields so they outlive the click
     * callback.
     */
    View viewGlobal;
    int positionGlobal;
    /**
     * tempLinear refers to the panel show() last made visible, so the next call can hide it; it
     * starts as mainSection.
     */
    LinearLayout tempLinear, mainSection;
    private LinearLayout mainCategory;
    private PhotoSortrView photos;
    private RecyclerView strip;
    private DbHelper dbHelper;
    private RewardedAd rewardedAd;
    private ArrayList<Category> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_freestyle_collage);
        // The same 14 is passed to the section download and to every DbHelper lock call below,
        // tying this screen's stored data together.
        Global.setChosenApplication(14);
        dbHelper = new DbHelper(this);
        collageView = findViewById(R.id.collageView);
        photos = findViewById(R.id.fs_photos);
        photos.spread = true;
        mainSection = findViewById(R.id.main_section);
        mainCategory = findViewById(R.id.main_category);
        tempLinear = mainSection;
        strip = findViewById(R.id.backgrounds);
        fs_colorpicker = findViewById(R.id.fs_colorpicker);
        fs_colorpicker.setOnClickListener(v -> new AmbilWarnaDialog(this, defaultColor, new ColorPickerListener(this)).show());
        findViewById(R.id.fs_backgrounds).setOnClickListener(v -> showSections());
        findViewById(R.id.fs_save).setOnClickListener(v -> save());
        loadRewardedAd();

        // Both extras may be present, with the camera path appended after the gallery Uris; with
        // neither, no photos are loaded.
        ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra(EXTRA_IMAGE_URIS);
        String path = getIntent().getStringExtra("selected_image_path");
        if (uris == null) {
            uris = new ArrayList<>();
        }
        if (path != null) {
            uris.add(Uri.fromFile(new File(path)));
        }
        for (Uri uri : uris) {
            photos.loadImages(this, decode(uri));
        }
    }

    private Bitmap decode(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 halves each side, so a 4000x3000 photo decodes at 2000x1500 with a
            // quarter of the memory; on any failure null is returned.
            options.inSampleSize = 2;
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Hides the current panel before swapping, so only one panel is visible at a time.
     */
    private void show(LinearLayout panel) {
        tempLinear.setVisibility(View.GONE);
        tempLinear = panel;
        tempLinear.setVisibility(View.VISIBLE);
    }

    /**
     * Depends on Global's chosen section, so it must be read after startCategory has set it.
     */
    private String sectionDir() {
        return "section_" + Global.getChosenSection();
    }

    private void showSections() {
        // Fetches the section list in the background, then reads it from local storage and builds
        // the list in the post step on the main thread.
        new Async.Builder(this).setOnPreExecuteListener(() -> {
        }).setOnDoInBackgroundListener(() -> StartActivity.downSectionLink(this, 14))
                .setOnPostExecuteListener(() -> {
                    ArrayList<Section> sections = new ArrayList<>();
                    try {
                        // Only entries with show true are listed; a JSONException stops the loop
                        // and keeps the sections already parsed, possibly none.
                        JSONArray ar = new JSONArray(ReadFromJsonInternal.asString(this, "scripts/" + APP, "sections"));
                        for (int i = 0; i < ar.length(); i++) {
                            JSONObject o = ar.getJSONObject(i);
                            if (o.getBoolean("show")) {
                                sections.add(new Section(o.getInt("id"), o.getString("name"), o.getString("name_check"),
                                        o.getInt("number"), o.getString("link"), o.getString("icon_img"), o.getString("package_link")));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SectionAdapter adapter = new SectionAdapter(sections, this);
                    // The position indexes the filtered list, so hidden entries never shift the
                    // mapping.
                    adapter.setOnSectionClickListeners((v, position) -> startCategory(sections.get(position)));
                    RecyclerView list = findViewById(R.id.rv_main_section);
                    list.setLayoutManager(new LinearLayoutManager(this));
                    list.setAdapter(adapter);
                    show(mainSection);
                }).build().start();
    }

    private void startCategory(Section section) {
        // Set before the download so sectionDir in the background and post steps resolves to this
        // section.
        Global.setChosenSection(section.getSectionId());
        new Async.Builder(this).setOnPreExecuteListener(() -> {
        }).setOnDoInBackgroundListener(() -> DownloadFileInternal.download(this, section.getLink(),
                "scripts/" + APP + "/" + sectionDir(), "categories", "json", null))
                .setOnPostExecuteListener(() -> {
                    // A new list replaces the field, and every listener below reads the field, so
                    // positions match the adapter built from it.
                    categories = new ArrayList<>();
                    try {
                        JSONArray ar = new JSONArray(ReadFromJsonInternal.asString(this, "scripts/" + APP + "/" + sectionDir(), "categories"));
                        for (int i = 0; i < ar.length(); i++) {
                            JSONObject o = ar.getJSONObject(i);
                            if (o.getBoolean("show")) {
                                categories.add(new Category(o.getInt("id"), o.getString("name"), o.getInt("number"),
                                        o.getString("layout_mode"), o.getString("icon_img"), o.getString("info_img"),
                                        o.getString("name_check"), o.getString("link")));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    CategoryAdapter adapter = new CategoryAdapter(categories, this, dbHelper);
                    adapter.setOnItemClickListener((v, position) -> {
                        // A tap opens the backgrounds only for a category that DbHelper marks
                        // unlocked for this section and app.
                        if (dbHelper.checkIfCatUnlocked(categories.get(position).getId(), Global.getChosenSection(), 14)) {
                            showStrip(position);
                        } else {
                            Toast.makeText(this, R.string.must_download, Toast.LENGTH_SHORT).show();
                        }
                    });
                    adapter.setOnDownloadClickListener((v, position) -> {
                        viewGlobal = v;
                        positionGlobal = position;
                        // Only subscribers download at once; others after a rewarded ad.
                        if (CheckIfSubscribed.check(this)) {
                            downloadd(v, position);
                        } else if (rewardedAd.isLoaded()) {
                            rewardedAd.show(this, new RewardAdCallback(this));
                        } else {
                            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                        }
                    });
                    adapter.setOnDeleteClickListener((v, position) -> {
                        // Locking comes first, then the category's files are deleted one level
                        // deep and the folder is removed; listFiles gives null when the folder is
                        // absent, which the loop guard covers.
                        dbHelper.writeCategoryLocked(categories.get(position).getId(), Global.getChosenSection(), 14);
                        File dir = new File(getFilesDir(), "downloaded_categories/" + APP + "/" + sectionDir() + "/"
                                + categories.get(position).getNameCheck());
                        File[] files = dir.listFiles();
                        for (int i = 0; files != null && i < files.length; i++) {
                            files[i].delete();
                        }
                        dir.delete();
                        // Rebinds every row so the adapter can show the new lock state.
                        adapter.notifyDataSetChanged();
                    });
                    adapter.setOnPreviewClickListener((v, position) -> {
                        ImageView preview = new ImageView(this);
                        // The preview image loads asynchronously into a fresh view shown in a
                        // dialog, with a placeholder until it arrives.
                        Picasso.get().load(categories.get(position).getInfoImage()).placeholder(R.drawable.app_loading).into(preview);
                        new AlertDialog.Builder(this).setView(preview).setPositiveButton(R.string.ok, null).show();
                    });
                    RecyclerView list = findViewById(R.id.rv_main_category);
                    list.setLayoutManager(new LinearLayoutManager(this));
                    list.setAdapter(adapter);
                    show(mainCategory);
                }).build().start();
    }

    /**
     * Downloads the category at position of the pack list.
     */
    void downloadd(View view, int position) {
        Category category = categories.get(position);
        String scripts = "scripts/" + APP + "/" + sectionDir();
        // A one-element array, since the lambdas cannot assign a captured local. It becomes true
        // only after every listed file has been requested without a JSON error.
        boolean[] complete = {false};
        new Async.Builder(this).setOnPreExecuteListener(() -> {
        }).setOnDoInBackgroundListener(() -> {
            // The category's JSON is saved under the scripts folder first, the same place
            // showStrip reads it from later.
            DownloadFileInternal.download(this, category.getLink(), scripts, category.getNameCheck(), "json", null);
            try {
                JSONArray ar = new JSONArray(ReadFromJsonInternal.asString(this, scripts, category.getNameCheck()));
                for (int i = 0; i < ar.length(); i++) {
                    String name = ar.getJSONObject(i).getString("name_check");
                    // Each name_check is split at its last dot into name and extension, e.g.
                    // "snow.png" into "snow" and "png". The file is stored in the category's own
                    // folder, which the delete listener clears.
                    DownloadFileInternal.download(this, ar.getJSONObject(i).getString("link"),
                            "downloaded_categories/" + APP + "/" + sectionDir() + "/" + category.getNameCheck(),
                            name.substring(0, name.lastIndexOf(".")), name.substring(name.lastIndexOf(".") + 1), null);
                }
                complete[0] = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).setOnPostExecuteListener(() -> {
            if (!complete[0]) {
                Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                return;
            }
            // The category is only marked unlocked after the downloads finish, so a failed run
            // leaves it locked.
            dbHelper.writeCategoryUnlocked(category.getId(), Global.getChosenSection(), 14);
            showStrip(position);
        }).build().start();
    }

    /**
     * Shows the downloaded backgrounds of the category; a tap lays one under the photos.
     */
    private void showStrip(int position) {
        Category category = categories.get(position);
        ArrayList<Freestyle> items = new ArrayList<>();
        try {
            // Reads the category JSON that downloadd stored; on a JSONException the strip shows
            // only the items parsed before it.
            JSONArray ar = new JSONArray(ReadFromJsonInternal.asString(this, "scripts/" + APP + "/" + sectionDir(), category.getNameCheck()));
            for (int i = 0; i < ar.length(); i++) {
                JSONObject o = ar.getJSONObject(i);
                items.add(new Freestyle(o.getInt("id"), o.getString("name"), o.getString("link"), o.getString("name_check"),
                        o.getString("layout_mode"), o.getString("preview")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FreestyleAdapter adapter = new FreestyleAdapter(items, this, category.getNameCheck());
        adapter.setOnItemClickListener((v, p) -> {
            Drawable background = Drawable.createFromPath(getFilesDir() + "/downloaded_categories/" + APP + "/"
                    + sectionDir() + "/" + FreestyleAdapter.getCat() + "/" + items.get(p).getNameCheck());
            // CollageView paints its pattern rectangle over its background in onDraw, so the paint
            // is made transparent to let the chosen background show.
            collageView.setPatternPaintColor(Color.TRANSPARENT);
            collageView.setBackground(background);
        });
        strip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        strip.setAdapter(adapter);
        // The strip takes the panel's place. tempLinear still refers to the hidden panel, which
        // the next show() hides again.
        tempLinear.setVisibility(View.GONE);
        strip.setVisibility(View.VISIBLE);
    }

    /**
     * Renders the collage and hands it on to ChooseActivity, as the classic collage does.
     */
    private void save() {
        // Runs before the frame is drawn to a bitmap, so the capture reflects photos after this
        // call.
        photos.deseletAllImages();
        View frame = findViewById(R.id.fs_collage_frame);
        // Captures the frame at its current on-screen size, with the photos and background
        // together.
        Bitmap bitmap = Utils.loadBitmapFromView(frame, frame.getWidth(), frame.getHeight());
        String path = Utils.saveTempBitmap(bitmap, this);
        // The cast needs the application object to be a Global. The file Uri string, the bitmap
        // and the MySingleton list all carry the result to ChooseActivity.
        Global global = (Global) getApplicationContext();
        global.setSelectedPicturePath("file://" + path);
        global.setSelectedPicture(bitmap);
        MySingleton.bitmapPhoto.add(bitmap);
        MySingleton.isSubMenuChoosen = false;
        startActivity(new Intent(this, ChooseActivity.class));
    }

    /**
     * A new RewardedAd is built and loaded with an empty load callback. The download listener only
     * checks isLoaded when a tap arrives, so the ad must finish loading before then.
     */
    void loadRewardedAd() {
        rewardedAd = new RewardedAd(this, getString(R.string.admob_rewarded));
        rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
        });
    }
}
