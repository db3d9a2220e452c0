/*
 * Shows a grid of image file paths with Glide thumbnails and a multi-select mode for sharing and
 * deleting them. Selection state lives in statics: isLongPressed turns on selection mode, and
 * MySingleton.isAllSelected and MySingleton.indexOfSelectedImages hold the chosen positions. A
 * long press enters selection mode, later taps toggle positions, and the select-all button
 * switches between every position and none. Each bind rewires the shared share, select-all and
 * delete buttons, so their listeners capture the most recently bound holder's checkbox and
 * position. Share and delete turn myList indexes into pathArray entries, and delete finishes by
 * relaunching GalleryActivity.
 */
package com.dratato.photoeditor.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.GalleryActivity;
import com.dratato.photoeditor.activities.PreviewActivity;
import com.dratato.photoeditor.database.DbHandlerGallery;
import com.dratato.photoeditor.util.Global;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    /**
     * Static, so every GalleryAdapter instance reads the same indexes, including the replacement
     * adapters built after a delete. Share and delete read each value as an index into pathArray.
     */
    static ArrayList<Integer> myList = new ArrayList<Integer>();
    /**
     * Static selection-mode flag, read at bind time to show the checkbox and to set
     * isOptionsVisible, which picks how a thumbnail tap behaves.
     */
    private static boolean isLongPressed = false;
    private static boolean isOptionsVisible = false;
    /**
     * Static and replaced by each constructor call, so getDbHandlerGallery returns the handler of
     * the most recently built adapter.
     */
    private static DbHandlerGallery dbHandlerGallery;
    GalleryAdapter adapter;
    boolean isDeleted;
    String sharePath;
    Uri myUris;
    Uri bmpUris;
    LayoutInflater inflater = null;
    ArrayList<String> pathArray = new ArrayList<>();
    ArrayList<Uri> files = new ArrayList<>();
    ImageView share;
    ImageView delete;
    TextView tvSelectAll;
    ImageView select_all;
    private Context context;
    private Global global;
    private boolean selectedAll;
    private int currentId = -1;

    /**
     * Stores the toolbar views that every bind wires up. options, gridView and menuDiv are static
     * fields, so the static getters return whatever the last constructed adapter passed in.
     */
    public GalleryAdapter(Context context, ArrayList<String> pathArray, ConstraintLayout options, ImageView share,
                          ImageView delete, TextView tvSelectAll, ImageView select_all, RecyclerView gridView, Global global, ImageView menuDiv) {
        this.context = context;
        this.pathArray = pathArray;
        this.options = options;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.share = share;
        this.delete = delete;
        this.tvSelectAll = tvSelectAll;
        this.select_all = select_all;
        this.gridView = gridView;
        this.global = global;
        this.menuDiv = menuDiv;
        dbHandlerGallery = new DbHandlerGallery(this.context);
        selectedAll = false;
    }

    public static DbHandlerGallery getDbHandlerGallery() {
        return dbHandlerGallery;
    }

    public static ArrayList<Integer> getMyList() {
        return myList;
    }

    /**
     * Static and assigned in the constructor above. Delete uses it to install a replacement
     * adapter over the shortened path list.
     */
    private static RecyclerView gridView;

    private static ConstraintLayout options;

    public static ConstraintLayout getOptions() {
        return options;
    }

    private static ImageView menuDiv;

    public static ImageView getMenuDiv() {
        return menuDiv;
    }

    public static boolean isIsLongPressed() {
        return isLongPressed;
    }

    /**
     * Public and static, so the selection mode can be read or changed without holding an adapter
     * instance.
     */
    public static void setIsLongPressed(boolean isLongPressed) {
        GalleryAdapter.isLongPressed = isLongPressed;
    }

    @Override
    public int getItemCount() {
        // One grid cell per stored path.
        return pathArray.size();
    }

    @Override
    public GalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_gallery_grid_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GalleryAdapter.ViewHolder holder, int position) {
        ImageView imageView = holder.imageView;
        final ImageView checkBox = holder.checkBox;

        // renderGallery runs both before and after the checkbox image is reset, so whatever the
        // second call applies wins over the selectedAll-based image.
        dbHandlerGallery.renderGallery(checkBox, position);
        checkBox.setImageResource(R.drawable.my_work_select_all_normal);

        // da obojim checkbox ili nece, ako ga je kliknuo opet u isti
        if (selectedAll) {
            checkBox.setImageResource(R.drawable.my_work_select_all_pressed);
        } else {
            checkBox.setImageResource(R.drawable.my_work_select_all_normal);
        }

        dbHandlerGallery.renderGallery(checkBox, position);

        // isOptionsVisible is static and recomputed on every bind, then read further down to
        // choose the thumbnail click handler for this item.
        if (isLongPressed) {
            checkBox.setVisibility(View.VISIBLE);
            isOptionsVisible = true;
        } else {
            isOptionsVisible = false;
        }

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the bind-time position and this holder's checkbox to the handler, which
                // decides the checked look.
                dbHandlerGallery.checkGallery(position, checkBox);
            }
        });

        // This listener is set again on every bind, so the one that runs is the closure from the
        // last bound item.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each index in myList is mapped to a path and turned into a content URI. The
                // FileProvider authority is the package name plus ".provider", e.g. "a.b" gives
                // "a.b.provider".
                files.clear();
                for (int i = 0; i < myList.size(); i++) {
                    sharePath = pathArray.get(myList.get(i));
                    bmpUris = Uri.parse("file://" + sharePath);
                    File file = new File(bmpUris.getPath());
                    myUris = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName()
                            + ".provider", file);
                    files.add(myUris);
                }

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                // The data URI is the last one built in the loop; with an empty myList, files
                // stays empty and myUris keeps whatever the field held before.
                shareIntent.setDataAndType(myUris, "image/*");
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);

                // Selection is reset before the share chooser opens, so the gallery comes back
                // with nothing selected.
                MySingleton.isAllSelected = false;
                MySingleton.indexOfSelectedImages.clear();

                context.startActivity(shareIntent);
            }
        });

        // Toggles between every position selected and none. Example with 3 paths and selection
        // [1]: selecting all appends the missing 0 and 2, giving [1, 0, 2]; the next click clears
        // the list.
        select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning selection mode on here makes the rebinds triggered by
                // notifyDataSetChanged show checkboxes and switch taps to toggling.
                isLongPressed = true;
                Log.d("GalleryAdapter", "Select all clicked :)");

                if (MySingleton.isAllSelected) {
                    MySingleton.isAllSelected = false;

                    select_all.setBackgroundResource(R.drawable.my_work_select_all_normal);
                    tvSelectAll.setVisibility(View.VISIBLE);

                    for (int i = 0; i < pathArray.size(); i++) {
                        if (MySingleton.indexOfSelectedImages.contains(i)) {
                            // checkBox is the one captured by this bind, not the checkbox at index
                            // i, and notifyDataSetChanged runs once for each changed index.
                            dbHandlerGallery.checkGallery(i, checkBox);
                            checkBox.setVisibility(View.VISIBLE);
                            notifyDataSetChanged();
                        }
                    }

                    MySingleton.indexOfSelectedImages.clear();
                } else {
                    MySingleton.isAllSelected = true;

                    select_all.setBackgroundResource(R.drawable.my_work_select_all_pressed);
                    tvSelectAll.setVisibility(View.GONE);

                    for (int i = 0; i < pathArray.size(); i++) {
                        Log.d("GalleryAdapter", "Indeks: " + i);
                        Log.d("GalleryAdapter", "Kliknuta pozicija: " + currentId);

                        if (!MySingleton.indexOfSelectedImages.contains(i)) {
                            dbHandlerGallery.checkGallery(i, checkBox);
                            checkBox.setVisibility(View.VISIBLE);
                            MySingleton.indexOfSelectedImages.add(i);
                            notifyDataSetChanged();
                        }
                    }
                }

            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation dialog built from the exit_dialog layout with the delete message;
                // "no" only dismisses it.
                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.exit_dialog);

                TextView no = dialog.findViewById(R.id.no);
                TextView yes = dialog.findViewById(R.id.yes);
                TextView main_text = dialog.findViewById(R.id.main_text);

                main_text.setText(R.string.gallery_delete);

                no.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("GalleryAdapter", "Click delete yes in dialog");
                        // Selection state is reset before any file is touched, so the relaunched
                        // gallery starts outside selection mode.
                        isLongPressed = false;
                        isOptionsVisible = false;
                        MySingleton.isAllSelected = false;
                        MySingleton.indexOfSelectedImages.clear();

                        // On API 30 and above, the MediaStore row is found by TITLE equal to the
                        // file name and deleted by its id. Older versions delete rows whose DATA
                        // column equals the absolute path.
                        if (Build.VERSION.SDK_INT > 29) {

                            // A snapshot keeps the myList indexes valid while pathArray shrinks.
                            // Example: paths [a, b, c] and myList [0, 2] look up a and then c in
                            // the copy. Indexing the live list after removing a would call [b,
                            // c].get(2).
                            ArrayList<String> originalPaths = new ArrayList<>(pathArray);
                            for (int i = 0; i < myList.size(); i++) {
                                String myWPath = originalPaths.get(myList.get(i));
                                // remove(Object) drops the first path that is equal to this
                                // string.
                                pathArray.remove(myWPath);

                                URI fileUri = null;

                                // new URL requires a protocol in the stored string, and URI.create
                                // runs only when that succeeds; both failures are caught by the
                                // catch-all below.
                                try {
                                    // convert image file path to image uri
                                    Uri.parse(new URL(myWPath).toString());
                                    fileUri = URI.create(myWPath.replace(" ", "%20"));

                                } catch (Exception e) {
                                    Log.d("testTag", "test: " + e.getLocalizedMessage());
                                }

                                // convert image's uri path to Java file path
                                File photoFile = new File(fileUri);
                                final String path = photoFile.getPath();

                                // podesimo
                                File fileToDelete = new File(path);

                                // File.delete reports failure by returning false rather than
                                // throwing, and false leads to the toast below.
                                boolean deleted = fileToDelete.delete();

                                if (deleted) {
                                    // obrisimo iz galerije
                                    String projection[] = {MediaStore.Images.ImageColumns._ID,};

                                    // The file name is passed as a bound argument, not
                                    // concatenated into the selection.
                                    String selection = MediaStore.Images.ImageColumns.TITLE + " = ?";
                                    String selectionArgs[] = {photoFile.getName()};

                                    ContentResolver resolver = context.getContentResolver();

                                    Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            projection,
                                            selection,
                                            selectionArgs,
                                            null);

                                    Log.d("testTag", "" + cursor.getCount());

                                    // we found the file
                                    if (cursor.moveToFirst()) {
                                        Long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                                        resolver.delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), null, null);
                                    }

                                    cursor.close();

                                    checkBox.setImageResource(R.drawable.my_work_select_all_normal);

                                    // The replacement adapter shares this same pathArray list
                                    // object, and its constructor overwrites the static fields
                                    // with the same views.
                                    adapter = new GalleryAdapter(context, pathArray, options, share, delete, tvSelectAll, select_all, gridView, global, menuDiv);
                                    adapter.notifyDataSetChanged();
                                    gridView.setAdapter(adapter);

                                    // On this branch isDeleted is set and the dialog dismissed
                                    // only after a successful delete.
                                    isDeleted = true;
                                    dialog.dismiss();

                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.remove_unsuccessful), Toast.LENGTH_SHORT).show();
                                }
                            }

                            // After the loop the gallery activity restarts itself; the cast
                            // requires context to be a GalleryActivity.
                            Intent intent = new Intent(context.getApplicationContext(), GalleryActivity.class);
                            context.startActivity(intent);
                            ((GalleryActivity) context).finish();

                            notifyDataSetChanged();

                        } else {
                            // Same snapshot as above, so the indexes in myList keep pointing at
                            // the original order.
                            ArrayList<String> originalPaths = new ArrayList<>(pathArray);
                            for (int i = 0; i < myList.size(); i++) {
                                String myWPath = originalPaths.get(myList.get(i));
                                pathArray.remove(myWPath);

                                URI fileUri = null;
                                try {
                                    // convert image file path to image uri
                                    Uri.parse(new URL(myWPath).toString());
                                    fileUri = URI.create(myWPath.replace(" ", "%20"));
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                }

                                // convert image's uri path to Java file path
                                File photoFile = new File(fileUri);
                                final String path = photoFile.getPath();

                                // podesimo
                                File fileToDelete = new File(path);

                                boolean deleted = fileToDelete.delete();

                                if (deleted) {
                                    // obrisemo iz galerije
                                    context.getContentResolver().delete(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            MediaStore.Images.ImageColumns.DATA + "=?",
                                            new String[]{path});

                                    checkBox.setImageResource(R.drawable.my_work_select_all_normal);

                                    adapter = new GalleryAdapter(context, pathArray, options, share, delete, tvSelectAll, select_all, gridView, global, menuDiv);
                                    adapter.notifyDataSetChanged();
                                    gridView.setAdapter(adapter);
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.remove_unsuccessful), Toast.LENGTH_SHORT).show();
                                }

                                // Here isDeleted is set and the dialog dismissed on every pass,
                                // whether or not the file was removed.
                                isDeleted = true;
                                dialog.dismiss();
                            }

                            Intent intent = new Intent(context.getApplicationContext(), GalleryActivity.class);
                            context.startActivity(intent);
                            ((GalleryActivity) context).finish();

                            notifyDataSetChanged();
                        }
                    }
                });
                dialog.show();
                // The window is dimmed to 0.7 behind the dialog; FLAG_DIM_BEHIND is what makes
                // dimAmount take effect.
                dialog.getWindow().getAttributes().dimAmount = (float) 0.7;
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });

        // DiskCacheStrategy.ALL caches both the source and the center-cropped result on disk.
        // skipMemoryCache makes each bind load from the disk cache rather than from memory.
        Glide.with(context)
                .load(pathArray.get(position))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .placeholder(R.drawable.app_loading)
                .into(imageView);

        // provera da li ima options
        //false
        if (!isOptionsVisible) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("GalleryAdapter", "Image condition one clicked");
                    // cuvamo poziciju korisnikovog kliknutog pictura
                    global.setGalleryPicturePathPosition(position);
                    global.setGalleryPicturePath("file://" + pathArray.get(position));

                    Intent intent = new Intent(context, PreviewActivity.class);
                    intent.putExtra("activity", "gallery");
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            });
        } else {
            //true
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (MySingleton.isAllSelected) {
                        MySingleton.isAllSelected = false;

                        isLongPressed = true;

                        select_all.setBackgroundResource(R.drawable.my_work_select_all_normal);
                        tvSelectAll.setVisibility(View.VISIBLE);
                    }

                    Log.d("GalleryAdapter", "Image condition two clicked");

                    if (MySingleton.indexOfSelectedImages.contains(position)) {
                        Log.d("GalleryAdapter", "Slika je deselected i item je obrisan iz niza kliknutih.");
                        // The Integer cast selects remove(Object) over remove(int index). Example:
                        // with selection [5, 2] and position 2, this removes the value 2 and
                        // leaves [5]; remove(2) as an index would be out of bounds.
                        MySingleton.indexOfSelectedImages.remove((Integer) position);
                    } else {
                        Log.d("GalleryAdapter", "Dodata slika u niz. Nije postojala pre toga.");
                        MySingleton.indexOfSelectedImages.add(position);
                    }

                    dbHandlerGallery.checkGallery(position, checkBox);
                }
            });
        }

        // A long press enters selection mode and toggles this position like a tap.
        // notifyDataSetChanged rebinds every item so they all pick up the new mode.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.d("GalleryAdapter", "Image condition three clicked");
                if (MySingleton.isAllSelected) {
                    MySingleton.isAllSelected = false;
                    isLongPressed = true;

                    select_all.setBackgroundResource(R.drawable.my_work_select_all_normal);
                    tvSelectAll.setVisibility(View.VISIBLE);
                }

                isLongPressed = true;

                if (MySingleton.indexOfSelectedImages.contains(position)) {
                    Log.d("GalleryAdapter", "Slika je deselected i item je obrisan iz niza kliknutih.");
                    MySingleton.indexOfSelectedImages.remove((Integer) position);
                } else {
                    Log.d("GalleryAdapter", "Dodata slika u niz. Nije postojala pre toga.");
                    MySingleton.indexOfSelectedImages.add(position);
                }

                dbHandlerGallery.checkGallery(position, checkBox);
                checkBox.setVisibility(View.VISIBLE);
                notifyDataSetChanged();

                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public long getItemId(int i) {
        // Item ids are the adapter positions themselves.
        return i;
    }

    /**
     * Looks up the thumbnail and checkbox once per inflated item so binds can reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView checkBox;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.grid_picture);
            checkBox = itemView.findViewById(R.id.itemCheckBox);
        }
    }
}
