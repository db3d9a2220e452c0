/*
 * Shows the app's saved photos full screen in a swipeable pager and lets the user share, print,
 * set as wallpaper or delete the photo on screen, then applies a stored colour skin. onCreate
 * picks a path from the "activity" extra and the Global application object, then builds pathArray
 * from the files in the photo folder in descending string order and hands it to
 * FullScreenImageAdapter on the ViewPager. Each button handler reads pathArray at the pager's
 * current item, so the list and the adapter must stay in step. The delete handler rebuilds the
 * adapter after changing the list. Back navigation starts GalleryActivity and finishes this
 * screen.
 */
package com.dratato.photoeditor.activities;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.print.PrintHelper;
import androidx.viewpager.widget.ViewPager;

import com.aldupport.image.Aldusso;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.adapters.FullScreenImageAdapter;
import com.dratato.photoeditor.util.AppConstant;
import com.dratato.photoeditor.util.Global;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

public class PreviewActivity extends AppCompatActivity {
    private ViewPager viewPager;
    ImageView iv;
    boolean isDeleted;

    ArrayList<String> pathArray=new ArrayList<String>();
    FullScreenImageAdapter adapter;
    ImageButton btn_save;
    ImageButton btn_share;
    ImageButton btn_delete, btn_wallpaper;
    Context context;

    ConstraintLayout constraintLayout;
    ConstraintLayout footer_preview;
    boolean isDrawerOpen;
    private ConstraintLayout drawerLayout;
    private TextView textTitle;
    ImageButton btn_more;
    private static final String TAG = "Touch";
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    Bitmap b;

    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;

    PointF start = new PointF();
    PointF mid = new PointF();
    float oldDist = 1f;
    private static final float MIN_ZOOM = 1f,MAX_ZOOM = 1f;
    /**
     * Holds the "activity" extra. "gallery" and "selected_image" choose where bitmapPath comes
     * from, and null sends the user back to the gallery.
     */
    String previous_activity;

    Global mGlobal;
    ImageButton print_image;
    /**
     * Starts empty and stays empty when the extra is null or holds any other value.
     */
    String bitmapPath;
    Uri uri;
    URL url;
    Uri myUri;
    File imageDir;
    File[] mediaFiles;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview);
        // The cast only succeeds when the manifest's application class is Global; otherwise it
        // throws ClassCastException.
        mGlobal=(Global) getApplicationContext();


        context=this;

        Intent i = getIntent();
        // The skin name is read here and applied by setSkin at the end of onCreate. "default" is
        // used when nothing is stored.
        SharedPreferences shared = getSharedPreferences("skin", MODE_PRIVATE);
        String color = shared.getString("color", "default");

        constraintLayout = findViewById(R.id.header_option);
        footer_preview=findViewById(R.id.footer_preview);
        ImageView more_new = findViewById(R.id.more_new);
        more_new.setVisibility(View.GONE);
        TextView more_new_text=findViewById(R.id.more_new_text);
        more_new_text.setVisibility(View.GONE);
        TextView btn_more_text=findViewById(R.id.btn_more_text);
        btn_more_text.setVisibility(View.GONE);
        TextView save_text=findViewById(R.id.save_text);
        save_text.setVisibility(View.GONE);

        // The drawer, title and header buttons are only looked up when the orientation is not
        // landscape. setSkin makes the same check, so drawerLayout and textTitle are set whenever
        // it uses them.
        int orientation = getResources().getConfiguration().orientation;
        if(orientation != Configuration.ORIENTATION_LANDSCAPE){
            drawerLayout = findViewById(R.id.drawer_layout);
            textTitle = findViewById(R.id.title);
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
            textTitle.setTypeface(typeface);
            textTitle.setText(getString(R.string.preview_activity));

            btn_more = findViewById(R.id.btn_more);
            // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
            btn_more.setVisibility(View.INVISIBLE);

            btn_save = findViewById(R.id.btn_save);
            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            // Replaces the layout's icon on the save button with the info_blanco image.
            btn_save.setImageResource(R.mipmap.info_blanco);

        }


        previous_activity=i.getStringExtra("activity");
        bitmapPath="";

        // finish() does not return from onCreate, so the rest of this method still runs, with
        // bitmapPath left empty.
        if(previous_activity==null){
            Intent intent = new Intent(PreviewActivity.this, GalleryActivity.class);
            startActivity(intent);
            finish();
        }else{
            // From the gallery, the gallery picture path is preferred, and the finished picture
            // path is used only when it is null.
            if (previous_activity.equals("gallery")){
                if(mGlobal.getGalleryPicturePath()!=null){
                    bitmapPath =mGlobal.getGalleryPicturePath();
                }else{
                    bitmapPath =mGlobal.getFinishedPicturePath();
                }


            }else if(previous_activity.equals("selected_image")){
                bitmapPath =mGlobal.getFinishedPicturePath();
            }
        }
        // If the path does not parse as a URL, uri keeps its previous value (null on first run).
        try {
            url = new URL(bitmapPath);
            uri = Uri.parse(url.toURI().toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        Aldusso.with(this).from(bitmapPath)
                .placeholder(R.drawable.app_loading)
                .into(iv);


        // Starting page index into the reverse-sorted list, defaulting to 0 when the caller sends
        // none.
        int position=i.getIntExtra("position", 0);

        viewPager = findViewById(R.id.slider_pager);
        btn_share = findViewById(R.id.slider_btn_share);
        btn_wallpaper = findViewById(R.id.done_wallpaper_btn);
        btn_delete= findViewById(R.id.delete_image);
        print_image= findViewById(R.id.print_image);

        // The default folder sits under the external storage root. On API levels above 29 it is
        // replaced by the folder of the same name inside this app's external files directory.
        imageDir = new File(Environment.getExternalStorageDirectory().toString()+"/"+ AppConstant.PHOTO_FOLDER_NAME);

        if (android.os.Build.VERSION.SDK_INT > 29) {
            imageDir = new File(getExternalFilesDir("").getAbsolutePath(),AppConstant.PHOTO_FOLDER_NAME);
        }

        // File.list() returns null when the path is not a directory or cannot be read, so both
        // checks are needed before listFiles.
        if (imageDir.exists() && imageDir.list()!=null ) {
            mediaFiles=imageDir.listFiles();

            for (File file : mediaFiles) {
                if (file.isFile()){
                    pathArray.add("file://" + file.getPath());
                }

            }
            Collections.sort(pathArray, Collections.reverseOrder());

            adapter=new FullScreenImageAdapter(PreviewActivity.this, pathArray);
            viewPager.setAdapter(adapter);

            viewPager.setCurrentItem(position);

        }else if (!imageDir.exists() || imageDir.list()==null ){
            // This return runs before any button listener is attached and before setSkin, so in
            // this case the buttons do nothing and the skin is not applied.
            Toast.makeText(context, "You don't have any pictures.", Toast.LENGTH_SHORT).show();
            return;
        }


        btn_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty folder the list is empty, and get() at the current item would
                // throw IndexOutOfBoundsException.
                if (pathArray.isEmpty()) return;
                String path=pathArray.get(viewPager.getCurrentItem());
                Intent intent1 = new Intent(context, WallpaperActivity.class);
                intent1.putExtra("wallpaper_image_path", path);
                startActivity(intent1);

            }
        });
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (pathArray.isEmpty()) return;
                String path=pathArray.get(viewPager.getCurrentItem());
                Uri image_path= Uri.parse(path);
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                File file = new File(image_path.getPath());
                // The authority is the package name plus ".provider". It must match a FileProvider
                // declared in the manifest whose paths cover the photo folder, or getUriForFile
                // throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(
                        PreviewActivity.this,
                        getApplicationContext()
                                .getPackageName() + ".provider", file);
                 // The content URI goes both in the data and in EXTRA_STREAM, with a wildcard
                 // image MIME type.
                 sharingIntent.setDataAndType(uri, "image/*");
                 sharingIntent.putExtra(Intent.EXTRA_STREAM,uri );
                 startActivity(sharingIntent);
            }
        });

        print_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (pathArray.isEmpty()) return;
                PrintHelper photoprint = new PrintHelper(PreviewActivity.this);
                // SCALE_MODE_FIT scales the whole image to fit the page without cropping.
                photoprint.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                String path=pathArray.get(viewPager.getCurrentItem());
                Uri image_path= Uri.parse(path);
                File file = new File(image_path.getPath());
                Uri uri = FileProvider.getUriForFile(
                        PreviewActivity.this,
                        getApplicationContext()
                                .getPackageName() + ".provider", file);
                try {
                    // The bitmap is decoded through the content resolver from the FileProvider
                    // URI, and "test print" is the print job name. Any exception from the lookup,
                    // the decoding or the print call lands in the catch and shows a toast.
                    photoprint.printBitmap("test print", MediaStore.Images.Media.getBitmap(getContentResolver(), uri));
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(PreviewActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pathArray.isEmpty()) return;
                // Reuses the exit_dialog layout for the confirmation and swaps its main text for
                // the delete message.
                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.exit_dialog);

                TextView nope = dialog.findViewById(R.id.no);
                TextView yeah = dialog.findViewById(R.id.yes);
                TextView main_text = dialog.findViewById(R.id.main_text);
                main_text.setText(R.string.gallery_delete);

                nope.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Removes the entry from the list first, then deletes the file. On success the
                // matching MediaStore row is removed and the adapter rebuilt; on failure the entry
                // goes back at the same index. The two branches differ only in how the MediaStore
                // row is found.
                yeah.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (android.os.Build.VERSION.SDK_INT > 29) {
                            String url = pathArray.get(viewPager.getCurrentItem());
                            // The pager has not moved since the previous line, so both reads of
                            // getCurrentItem give the same index.
                            pathArray.remove(viewPager.getCurrentItem());
                            URI fileUri = null;
                            try {
                                // checks that the path is a valid URL
                                Uri.parse(new URL(url).toString());
                                fileUri = URI.create(url.replace(" ", "%20"));

                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }

                            File f = new File(fileUri);
                            boolean deleted = f.delete();
                            if (deleted) {
                                // On API levels above 29, the MediaStore row is looked up by TITLE
                                // equal to the file name, and the first matching _ID is deleted
                                // through its content URI.
                                String needleOfUriFile = f.getName();
                                String[] projection = {MediaStore.Images.Media._ID};
                                ContentResolver mediaResolver = context.getContentResolver();
                                String where = MediaStore.Images.Media.TITLE+" = ?";
                                String[] needle = { needleOfUriFile };
                                Uri media =  MediaStore.Images.Media.EXTERNAL_CONTENT_URI ;
                                Cursor cursor = mediaResolver.query(media, projection, where, needle, null);

                                String LOG_TAG = "testTag";
                                Log.d(LOG_TAG,""+cursor.getCount());
                                // moveToFirst returns false when no row matches, in which case
                                // only the file itself is gone.
                                if(cursor.moveToFirst()) {
                                    int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                                    long idOfUriFile = cursor.getLong(idIndex);
                                    mediaResolver.delete(ContentUris.withAppendedId(media, idOfUriFile), null, null);
                                }
                                cursor.close();
                                // A fresh adapter over the shortened list replaces the old one, so
                                // the pager no longer shows the deleted page.
                                adapter =new FullScreenImageAdapter(PreviewActivity.this,pathArray);
                                viewPager.setAdapter(adapter);
                            } else {
                                // Putting the url back at the same index restores the list order.
                                // The adapter was not replaced, so it still matches.
                                pathArray.add(viewPager.getCurrentItem(), url);
                                Toast.makeText(PreviewActivity.this, "Remove unsuccessful.", Toast.LENGTH_SHORT).show();
                            }
                            isDeleted=true;
                            dialog.dismiss();
                        }else {
                            // On API 29 and below, the MediaStore row is matched on its DATA
                            // column, which holds the absolute file path.
                            String url = pathArray.get(viewPager.getCurrentItem());
                            pathArray.remove(viewPager.getCurrentItem());
                            URI fileUri = null;
                            try {
                                // checks that the path is a valid URL
                                Uri.parse(new URL(url).toString());
                                fileUri = URI.create(url.replace(" ", "%20"));

                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }

                            File f = new File(fileUri);
                            // The path is read before delete() so it can be used to find the
                            // MediaStore row afterwards.
                            String path_file = f.getPath();
                            boolean deleted = f.delete();
                            if (deleted) {
                                context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        MediaStore.Images.Media.DATA + "=?", new String[]{path_file});
                                adapter =new FullScreenImageAdapter(PreviewActivity.this,pathArray);
                                viewPager.setAdapter(adapter);
                            } else {
                                pathArray.add(viewPager.getCurrentItem(), url);
                                Toast.makeText(PreviewActivity.this, "Remove unsuccessful.", Toast.LENGTH_SHORT).show();
                            }
                            isDeleted=true;
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
                // The dim settings are changed after show(). The addFlags call makes the window
                // apply its changed attributes, including the 0.7 dim amount.
                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


            }
        });
        // Runs last and only when the photo folder was found, because of the early return above.
        setSkin(color, orientation);
    }

    /**
     * Maps a skin name to drawables. Landscape only changes the background_land layout, while
     * other orientations also set the header image and the title colour. Unknown names fall
     * through to the default case, and the title is black only for "cyan" and "yellow".
     */
    public void setSkin(String style,int orientation){
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            RelativeLayout backgroundLayout = findViewById(R.id.background_land);

            switch (style) {
                case "blue":
                    backgroundLayout.setBackgroundResource(R.drawable.app_bg_2_2);
                    break;
                case "cyan":
                    backgroundLayout.setBackgroundResource(R.drawable.app_bg_2_3);
                    break;
                case "green":
                    backgroundLayout.setBackgroundResource(R.drawable.app_bg_2_4);
                    break;
                case "yellow":
                    backgroundLayout.setBackgroundResource(R.drawable.app_bg_2_5);
                    break;
                case "orange":
                    backgroundLayout.setBackgroundResource(R.drawable.app_bg_2_6);
                    break;
                case "red":
                    backgroundLayout.setBackgroundResource(R.drawable.app_bg_2_7);
                    break;
                case "pink":
                    backgroundLayout.setBackgroundResource(R.drawable.app_bg_2_8);
                    break;
                case "purple":
                    backgroundLayout.setBackgroundResource(R.drawable.app_bg_2_9);
                    break;
                case "black":
                    backgroundLayout.setBackgroundResource(R.drawable.app_bg_2_10);
                    break;
                case "default":
                default:
                    backgroundLayout.setBackgroundResource(R.drawable.app_bg_2);
            }

        }else{
            switch (style) {
                case "blue":
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_2_2);
                    constraintLayout.setBackgroundResource(R.drawable.app_header_2);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    break;
                case "cyan":
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_2_3);
                    constraintLayout.setBackgroundResource(R.drawable.app_header_3);
                    textTitle.setTextColor(getResources().getColor(R.color.black));
                    break;
                case "green":
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_2_4);
                    constraintLayout.setBackgroundResource(R.drawable.app_header_4);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    break;
                case "yellow":
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_2_5);
                    constraintLayout.setBackgroundResource(R.drawable.app_header_5);
                    textTitle.setTextColor(getResources().getColor(R.color.black));
                    break;
                case "orange":
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_2_6);
                    constraintLayout.setBackgroundResource(R.drawable.app_header_6);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    break;
                case "red":
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_2_7);
                    constraintLayout.setBackgroundResource(R.drawable.app_header_7);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    break;
                case "pink":
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_2_8);
                    constraintLayout.setBackgroundResource(R.drawable.app_header_8);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    break;
                case "purple":
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_2_9);
                    constraintLayout.setBackgroundResource(R.drawable.app_header_9);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    break;
                case "black":
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_2_10);
                    constraintLayout.setBackgroundResource(R.drawable.app_header_10);
                    textTitle.setTextColor(getResources().getColor(R.color.white));
                    break;
                case "default":
                default:
                    drawerLayout.setBackgroundResource(R.drawable.app_bg_2);
                    constraintLayout.setBackgroundResource(R.drawable.app_header);
                    textTitle.setTextColor(getResources().getColor(R.color.white));

            }
        }
    }

    @Override
    public void onBackPressed() {
        backFunction();
    }

    public void backFunction(){


        // A new GalleryActivity is started without intent flags, and finish() removes this screen
        // from the back stack.
        Intent intentt = new Intent(this,GalleryActivity.class);
        startActivity(intentt);
        finish();
    }

}
