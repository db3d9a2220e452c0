/*
 * Shows a grid of items from one category of a section and routes the chosen item to the matching
 * editor screen. onCreate builds the folder name from the chosen application, reads the category
 * list to find the chosen category's name_check, then reads that item list into Frame objects. In
 * coloring-book mode the list is split into visible items and their paired transparent items. A
 * grid tap stores the chosen file paths and shared state before starting the next activity.
 * onCreate also loads a native ad unless the user is subscribed or the banner control says
 * otherwise, and applies the saved skin colors last.
 */
package com.dratato.photoeditor.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.adapters.Frame;
import com.dratato.photoeditor.adapters.FrameAdapter;
import com.dratato.photoeditor.coloringbook.activities.DrawingActivity;
import com.dratato.photoeditor.database.DbHelper;
import com.dratato.photoeditor.receivers.ReceiverHelper;
import com.dratato.photoeditor.util.CheckIfSubscribed;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.ReadFromJsonInternal;
import com.dratato.photoeditor.util.Utils;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameActivity extends AppCompatActivity {

    private Context context;
    private String category;
    /**
     * frames holds every parsed entry. framesCopy and transparentPhoto are filled only in
     * coloring-book mode, so index n in one is paired with index n in the other.
     */
    private ArrayList<Frame> frames, framesCopy = new ArrayList<>(10), transparentPhoto = new ArrayList<>(10);
    /**
     * Set by the grid click handler; transFrame is assigned only in coloring-book mode.
     */
    private Frame chosenFrame, transFrame;
    private ConstraintLayout drawerLayout;
    boolean isDrawerOpen;
    private TextView textTitle;
    private String application;
    ImageButton btn_more;
    ImageButton btn_save;
    ConstraintLayout constraintLayout;
    private Intent intent;

    Global m_global;
    private DbHelper dbHelper;
    /**
     * app stays "" when the chosen application code is not mapped, which leaves a double slash in
     * the script and download paths. nameCheck stays "" if no category id matches or the category
     * JSON fails to parse.
     */
    String app = "", nameCheck = "";
    private UnifiedNativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_frame);
        dbHelper = new DbHelper(this);

        // Maps the numeric application code to the folder name used in both the script path and
        // the downloaded-files path; unlisted codes leave app empty.
        switch (Global.getChosenApplication()) {
            case 12:
                app = "frames_christmas";
                break;
            case 13:
                app = "borders_christmas";
                break;
            case 14:
                app = "montages_christmas";
                break;
            case 15:
                app = "stickers_christmas";
                break;
            case 16:
                app = "backgrounds_christmas";
                break;
            case 19:
                app = "face_stickers_christmas";
                break;
            case 20:
                app = "coloring_book_christmas";
                break;
            case 21:
                app = "tattoos_christmas";
                break;
            case 22:
                app = "invitation_christmas";
                break;
        }

        // The cast only works because the application object is a Global; its flags and picture
        // path are set in the click handler and in onBackPressed.
        m_global = (Global) getApplicationContext();
        context = this;
        frames = new ArrayList<>();
        textTitle = findViewById(R.id.title);
        // The skin name is read now but applied only at the end of onCreate, because setSkin needs
        // drawerLayout, constraintLayout and textTitle to be looked up first.
        SharedPreferences defaultSkin = getSharedPreferences("skin", Context.MODE_PRIVATE);
        String mSkin = defaultSkin.getString("color", "default");
        constraintLayout = findViewById(R.id.header_option);

        // Only five folder names get the italic font and a title string; stickers, backgrounds,
        // face stickers and tattoos keep the layout's own title text.
        switch (app) {
            case "frames_christmas": {
                Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
                textTitle.setTypeface(myTypeface);
                textTitle.setText(getString(R.string.select_a_frame_activity));
                break;
            }
            case "borders_christmas": {
                Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
                textTitle.setTypeface(myTypeface);
                textTitle.setText(getString(R.string.select_a_border_activity));
                break;
            }
            case "montages_christmas": {
                Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
                textTitle.setTypeface(myTypeface);
                textTitle.setText(getString(R.string.select_a_montages_activity));
                break;
            }
            case "coloring_book_christmas": {
                Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
                textTitle.setTypeface(myTypeface);
                textTitle.setText(getString(R.string.select_coloring_book_activity));
                break;
            }
            case "invitation_christmas": {
                Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
                textTitle.setTypeface(myTypeface);
                textTitle.setText(getString(R.string.select_invitation_activity));
                break;
            }
        }


        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(view -> {
        });
        btn_save.setImageResource(R.mipmap.info_blanco);
        findViewById(R.id.more_new).setVisibility(View.GONE);
        findViewById(R.id.more_new_text).setVisibility(View.GONE);
        TextView btn_more_text = findViewById(R.id.btn_more_text);
        btn_more_text.setVisibility(View.VISIBLE);
        findViewById(R.id.save_text).setVisibility(View.GONE);

        drawerLayout = findViewById(R.id.drawer_layout);
        btn_more = findViewById(R.id.btn_more);
        // The "more" button is reused as a back button labelled with the categories string, and it
        // goes through onBackPressed so it behaves like the system back key.
        btn_more.setImageResource(R.drawable.back_selector);
        btn_more.setVisibility(View.VISIBLE);
        btn_more.setOnClickListener(view -> onBackPressed());
        btn_more_text.setText(R.string.categories);

        String json;
        // Reads the "categories" entry under scripts/<app>/section_<n> and takes name_check from
        // the object whose id equals the chosen category; the loop stops at the first match.
        json = ReadFromJsonInternal.asString(FrameActivity.this,
                "scripts" + "/" + app + "/"
                        + "section" + "_" + Global.getChosenSection(), "categories");

        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int index = 0; index < jsonArray.length(); index++) {
                if (Global.getChosenCategory() == (jsonArray.getJSONObject(index).getInt("id"))) {
                    nameCheck = jsonArray.getJSONObject(index).getString("name_check");
                    break;
                }
            }
        } catch (JSONException e) {
            // Parse errors are only printed, so the second read below then runs with an empty
            // nameCheck.
            e.printStackTrace();
        }
        String json2;
        // The item list lives under the same folder and is named by the category's name_check.
        json2 = ReadFromJsonInternal.asString(FrameActivity.this,
                "scripts" + "/" + app + "/"
                        + "section" + "_" + Global.getChosenSection(), nameCheck);
        try {
            JSONArray jsonArray2 = new JSONArray(json2);
            // Each object needs all six keys. A missing key throws and ends the loop, keeping the
            // frames already added before it.
            for (int i = 0; i < jsonArray2.length(); i++) {
                Frame frame = new Frame(jsonArray2.getJSONObject(i).getInt("id"),
                        jsonArray2.getJSONObject(i).getString("name"),
                        jsonArray2.getJSONObject(i).getString("link"),
                        jsonArray2.getJSONObject(i).getString("name_check"),
                        jsonArray2.getJSONObject(i).getString("layout_mode"),
                        jsonArray2.getJSONObject(i).getString("preview"));
                frames.add(frame);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Even entries are shown in the grid, odd entries are their transparent counterparts
        if (MySingleton.isColoringBookSelected) {
            // The bound drops an unpaired last entry: with 7 frames it is 7 - 1 = 6, so indexes 0,
            // 2 and 4 become visible items, 1, 3 and 5 become their transparent partners, and
            // index 6 is ignored.
            for (int i = 0; i < frames.size() - frames.size() % 2; i++) {
                if (i % 2 == 0) {
                    framesCopy.add(frames.get(i));
                } else {
                    transparentPhoto.add(frames.get(i));
                }
            }
        }
        GridView gridView = findViewById(R.id.gridview);
        FrameAdapter adapter;
        // Grid positions index into whichever list the adapter receives, so the click handler must
        // read from the same list in the same mode.
        if (MySingleton.isColoringBookSelected) {
            adapter = new FrameAdapter(FrameActivity.this, framesCopy, nameCheck);
        } else {
            adapter = new FrameAdapter(FrameActivity.this, frames, nameCheck);
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            if (MySingleton.isColoringBookSelected) {
                // The same position in transparentPhoto gives the transparent partner of the
                // tapped item.
                chosenFrame = framesCopy.get(position);
                transFrame = transparentPhoto.get(position);
            } else {
                chosenFrame = frames.get(position);
            }

            // When checkNewItem returns true for this application, section, category and item id,
            // the item is written as seen before the screen changes.
            if (dbHelper.checkNewItem(Global.getChosenApplication(), Global.getChosenSection(),
                    Global.getChosenCategory(), chosenFrame.getId())) {
                dbHelper.writeSeenItem(Global.getChosenApplication(), Global.getChosenSection(),
                        Global.getChosenCategory(), chosenFrame.getId());
            }
            // Builds the local path of the tapped item, for example
            // files/downloaded_categories/<app>/section_3/<FrameAdapter.getCat()>/<name_check>
            // when the chosen section is 3.
            String fileCrop = context.getFilesDir().getAbsolutePath() + "/" + "downloaded_categories" +
                    "/" + app + "/" + "section" + "_" + Global.getChosenSection() + "/" + FrameAdapter.getCat() + "/" + chosenFrame.getNameCheck();
            if (MySingleton.isColoringBookSelected) {
                String fileTransFile = context.getFilesDir().getAbsolutePath() + "/" + "downloaded_categories" +
                        "/" + app + "/" + "section" + "_" + Global.getChosenSection() + "/" + FrameAdapter.getCat() + "/" + transFrame.getNameCheck();
                // The transparent partner's path is saved under the name chosen_trans_frame,
                // alongside chosen_frame below.
                Utils.writeToFile(context, fileTransFile, "chosen_trans_frame");
            }
            Utils.writeToFile(context, fileCrop, "chosen_frame");
            // Loaded into the shared static drawable so it is set before the next activity starts.
            MySingleton.customDrawable = Drawable.createFromPath(fileCrop);
            // Coloring-book mode takes priority over invitation mode, and the layout mode decides
            // only when neither is selected.
            if (MySingleton.isColoringBookSelected) {
                intent = new Intent(FrameActivity.this, DrawingActivity.class);
                startActivity(intent);
                finish();
            } else if (MySingleton.isInvitationGreetingSelected) {
                intent = new Intent(FrameActivity.this, ChooseActivity.class);
                m_global.setIsSelectedPictureEdited(false);
                m_global.setSelectedPicturePath("file://" + fileCrop);
                MySingleton.isSubMenuChoosen = false;
                Bitmap bitmap = BitmapFactory.decodeFile(fileCrop);
                MySingleton.bitmapPhoto.add(bitmap);
                startActivity(intent);
            } else {
                // equals is case-sensitive, so any layout_mode other than exactly "Portrait" opens
                // the landscape editor.
                if (chosenFrame.getLayoutMode().equals("Portrait")) {
                    intent = new Intent(FrameActivity.this, SelectedFrameActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    intent = new Intent(FrameActivity.this, SelectedLandscapeFrameActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // false is kept when the banner JSON fails to parse or lacks the key, which selects the
        // native ad unit for non-subscribers.
        boolean bottomCheck = false;
        String json3;
        json3 = ReadFromJsonInternal.asString(context,
                "controls", "banner");
        try {
            JSONObject jsonObject = new JSONObject(json3);
            bottomCheck = jsonObject.getBoolean("bottom check");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The ad unit id is empty for subscribers and when bottom check is true; otherwise it is
        // the native ad string resource. A request is built and loaded with either value.
        String ad_unit_id = !CheckIfSubscribed.check(FrameActivity.this) ?
                bottomCheck ? "" : context.getResources().getString(R.string.admob_native)
                : "";
        AdLoader.Builder builder = new AdLoader.Builder(context, ad_unit_id);
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        //find the views by id and bind data
                        TemplateView template = findViewById(R.id.my_template);
                        template.setNativeAd(unifiedNativeAd);
                        template.setVisibility(View.VISIBLE);
                        nativeAd = unifiedNativeAd;
                    }
                });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                TemplateView template = findViewById(R.id.my_template);
                template.setVisibility(View.GONE);
                super.onAdFailedToLoad(i);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
        setSkin(mSkin);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered in onStart and unregistered in onStop, so it is active only
        // while the screen is visible.
        ReceiverHelper.registerReceiver(context);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ReceiverHelper.unregisterReceiver(context);
    }

    @Override
    protected void onDestroy() {
        // nativeAd is set only after a successful load, so it is null when no ad arrived.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Maps a skin name to a background drawable, a header drawable and a title color; yellow and
     * cyan use black text, and every other skin uses white.
     */
    public void setSkin(final String skin) {
        switch (skin) {
            case "red":
                // do your red theme stuff
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_7);
                constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "green":
                // do your green theme stuff
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_4);
                constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "blue":
                // do your blue theme stuff
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                // do your yellow theme stuff
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_5);
                constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "orange":
                // do your orange theme stuff
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_6);
                constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                // do your cyan theme stuff
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_3);
                constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                textTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "pink":
                // do your pink theme stuff
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_8);
                constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                // do your black theme stuff
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_10);
                constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                // do your purple theme stuff
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2_9);
                constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "default":
                // do your default theme stuff
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2);
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            // Any unknown name, including a missing preference, gets the same look as "default".
            default:
                // theme is not found, so fall back to the default theme
                drawerLayout.setBackgroundResource(R.drawable.app_bg_2);
                constraintLayout.setBackgroundResource(R.drawable.app_header);
                textTitle.setTextColor(getResources().getColor(R.color.white));
        }

    }

    @Override
    public void onBackPressed() {
        m_global.setIsSelectedPictureEdited(false);
        Intent intent = new Intent(this, CategoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        super.onBackPressed();

    }

    /**
     * Delegates to Utils with this activity as the context, as do share and more below.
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
