package com.dratato.photoeditor.neweditor.main.activity;

import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.neweditor.editor.featuresfoto.crop.CropDialogFragment;
import com.dratato.photoeditor.neweditor.editor.featuresfoto.splash.SplashDialog;
import com.dratato.photoeditor.neweditor.editor.filterscolor.FilterListener;
import com.dratato.photoeditor.neweditor.insta.InstaDialog;
import com.dratato.photoeditor.neweditor.main.BaseActivity;
import com.dratato.photoeditor.neweditor.main.adapter.AdjustTools;
import com.dratato.photoeditor.neweditor.main.adapter.EditingToolsAdapter;
import com.dratato.photoeditor.neweditor.main.adapter.ToolType;
import com.dratato.photoeditor.neweditor.uielements.PhotoSortrView;
import com.dratato.photoeditor.neweditor.view.OnPhotoEditorListener;
import com.dratato.photoeditor.neweditor.view.PhotoEditorView;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor screen that switches between tool panels. currentMode records the open panel, and okClick
 * uses it to decide what confirming commits.
 */
public class EditImageActivity extends BaseActivity implements OnPhotoEditorListener, View.OnClickListener, CropDialogFragment.OnCropPhoto, InstaDialog.InstaSaveListener, SplashDialog.SplashDialogListener, EditingToolsAdapter.OnItemSelected, AdjustTools.OnItemSelected, FilterListener {

    /**
     * Starts at NONE. Each confirm in okClick returns it to NONE, except the adjust sub-tools,
     * which return to ADJUST.
     */
    private ToolType currentMode = ToolType.NONE;

    PhotoEditorView mPhotoEditorView;
    private RecyclerView mRvTools, rvAdjustTools;
    RelativeLayout arrow_left_adjust, arrow_right_adjust;
    private ConstraintLayout linearSeekBar, linearSeekBarGlow, linearGlow, linearFilters, saveControl;
    private ImageButton okEditMode, cancelEditMode, saveBitmap, exitEditMode;
    private TextView textTitle;
    private Bitmap bitmap, tempBitmap = null;
    private PhotoSortrView pSortView;
    private ConstraintLayout undoRedoOptionsMenu;
    /**
     * Cleared on every commit into the history list. Only the adjust sub-tool confirms (except
     * inner glow) set adjustSubOptionsConfirm to true.
     */
    private boolean adjustSubOptions = false, adjustSubOptionsConfirm = false;
    Context context;
    private SeekBar seekBar;

    LinearLayout linearOrientation;
    LinearLayout linearAddPhoto;
    /**
     * counter goes up once per onAddPhotoClick call, and the ADD_PHOTO confirm calls unloadImages
     * that many times.
     */
    int counter = 0;
    /**
     * brojac goes up only in the Glide callback, so the limit check counts images already
     * delivered, not loads still pending.
     */
    int brojac = 0;

    /**
     * Animates translationY from the view's height back to 0. Before layout the height is 0, so
     * the view does not visibly move.
     */
    public void slideUp(View view) {
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
        slide.start();
    }

    /**
     * Each panel opener swaps Exit/Save for Cancel/OK and relabels them. Its closer swaps them
     * back.
     */
    public void slideUpOrientationMenu() {
        slideUp(linearOrientation);
        exitEditMode.setVisibility(View.GONE);
        cancelEditMode.setVisibility(View.VISIBLE);
        saveBitmap.setVisibility(View.GONE);
        okEditMode.setVisibility(View.VISIBLE);
        TextView txtExit = findViewById(R.id.exitText);
        TextView txtOk = findViewById(R.id.saveText);
        txtExit.setText(R.string.cancel);
        txtOk.setText(R.string.text_button_done);
        textTitle.setText(getString(R.string.text_orientation));
    }

    public void slideDownOrientationMenu() {
        slideDown(linearOrientation);
        exitEditMode.setVisibility(View.VISIBLE);
        cancelEditMode.setVisibility(View.GONE);
        saveBitmap.setVisibility(View.VISIBLE);
        okEditMode.setVisibility(View.GONE);
        TextView txtExit = findViewById(R.id.exitText);
        TextView txtOk = findViewById(R.id.saveText);
        txtExit.setText(R.string.exit);
        txtOk.setText(R.string.text_button_done);
    }

    public void slideUpFilterMenu() {
        slideUp(linearFilters);
        exitEditMode.setVisibility(View.GONE);
        cancelEditMode.setVisibility(View.VISIBLE);
        saveBitmap.setVisibility(View.GONE);
        okEditMode.setVisibility(View.VISIBLE);
        textTitle.setText(getString(R.string.text_filter));
        TextView txtExit = findViewById(R.id.exitText);
        TextView txtOk = findViewById(R.id.saveText);
        txtExit.setText(R.string.cancel);
        txtOk.setText(R.string.text_button_done);
    }

    public void slideDownFilterMenu() {
        slideDown(linearFilters);
        exitEditMode.setVisibility(View.VISIBLE);
        cancelEditMode.setVisibility(View.GONE);
        saveBitmap.setVisibility(View.VISIBLE);
        okEditMode.setVisibility(View.GONE);
        TextView txtExit = findViewById(R.id.exitText);
        TextView txtOk = findViewById(R.id.saveText);
        txtExit.setText(R.string.exit);
        // Unlike the orientation closer, this one restores the next-image label on the OK text.
        txtOk.setText(R.string.next_image);
    }

    public void slideUpSeekBar() {
        slideUp(linearSeekBar);
        exitEditMode.setVisibility(View.GONE);
        cancelEditMode.setVisibility(View.VISIBLE);
        saveBitmap.setVisibility(View.GONE);
        okEditMode.setVisibility(View.VISIBLE);
        TextView txtExit = findViewById(R.id.exitText);
        TextView txtOk = findViewById(R.id.saveText);
        txtExit.setText(R.string.cancel);
        txtOk.setText(R.string.text_button_done);
    }

    public void slideDownSeekBar() {
        slideDown(linearSeekBar);
        exitEditMode.setVisibility(View.VISIBLE);
        cancelEditMode.setVisibility(View.GONE);
        saveBitmap.setVisibility(View.VISIBLE);
        okEditMode.setVisibility(View.GONE);
        TextView txtExit = findViewById(R.id.exitText);
        TextView txtOk = findViewById(R.id.saveText);
        txtExit.setText(R.string.exit);
        txtOk.setText(R.string.next_image);
    }

    public void slideUpSeekBarGlow() {
        slideUp(linearSeekBarGlow);
        exitEditMode.setVisibility(View.GONE);
        cancelEditMode.setVisibility(View.VISIBLE);
        saveBitmap.setVisibility(View.GONE);
        okEditMode.setVisibility(View.VISIBLE);
        TextView txtExit = findViewById(R.id.exitText);
        TextView txtOk = findViewById(R.id.saveText);
        txtExit.setText(R.string.cancel);
        txtOk.setText(R.string.text_button_done);
    }

    /**
     * Swaps the buttons back but leaves both text labels as they are.
     */
    public void slideDownSeekBarGlow() {
        slideDown(linearSeekBarGlow);
        exitEditMode.setVisibility(View.VISIBLE);
        cancelEditMode.setVisibility(View.GONE);
        saveBitmap.setVisibility(View.VISIBLE);
        okEditMode.setVisibility(View.GONE);
    }

    /**
     * Only changes visibility. Nothing is animated, whatever the name says.
     */
    public void slideUpSaveControl() {
        saveControl.setVisibility(View.GONE);
    }

    public void slideDownSaveControl() {
        saveControl.setVisibility(View.VISIBLE);
    }

    public void slideDownSaveView() {
        saveControl.setVisibility(View.VISIBLE);
    }

    /**
     * Shifts the view down by its own height. It stays VISIBLE and is simply pushed out of its
     * resting place.
     */
    public void slideDown(View view) {
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight());
        slide.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled here. Cancelled results do nothing beyond the super call.
        if (requestCode != 1) return;
        if (resultCode == RESULT_OK) {
            Log.d("AddPhotoState", "Rezultat...");
            undoRedoOptionsMenu.setVisibility(View.GONE);
            RelativeLayout rLayout = findViewById(R.id.dp_main_layout);
            ImageView imageView = rLayout.findViewById(R.id.image);
            // Puts the current edit under the composition layout, so added photos are placed over
            // it and captured with it on confirm.
            imageView.setImageBitmap(mPhotoEditorView.getCurrentBitmap());
            List<Bitmap> imagesUri = new ArrayList<>();

            ClipData clipData = data.getClipData();
            if (clipData != null) {
                // Multi-select is accepted only up to 9 items. A larger selection shows a toast
                // and adds nothing.
                if (data.getClipData().getItemCount() <= 9) {
                    Bitmap scaledBitmap;
                    for (int count = 0; count < clipData.getItemCount(); count++) {
                        Uri imageData = clipData.getItemAt(count).getUri();
                        try {
                            InputStream is = getContentResolver().openInputStream(imageData);
                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                            // Scales to exactly 1024x768 without keeping the aspect ratio, and
                            // with filtering off. From API 26 the decoded original is kept
                            // instead, and this copy goes unused.
                            scaledBitmap = Bitmap.createScaledBitmap(bitmap, 1024, 768, false);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                imagesUri.add(bitmap);
                            else
                                imagesUri.add(scaledBitmap);
                        } catch (FileNotFoundException e) {
                            // An item that cannot be opened is skipped; the rest of the selection
                            // is still loaded.
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.max_photo_count), Toast.LENGTH_SHORT).show();
                }
            } else {
                Bitmap scaledBitmap;
                Uri imageData = data.getData();
                try {
                    InputStream is = getContentResolver().openInputStream(imageData);
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    scaledBitmap = Bitmap.createScaledBitmap(bitmap, 1024, 768, false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        imagesUri.add(bitmap);
                    else
                        imagesUri.add(scaledBitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }
            for (Bitmap myBitmap : imagesUri) {
                // Caps added photos at 8 delivered images. Each extra one gets its own toast.
                if (brojac < 8) {
                    counter++;
                    onAddPhotoClick();
                    // fitCenter into the 1024x1024 target keeps the aspect ratio. For example, a
                    // 4000x3000 source arrives as 1024x768.
                    Glide.with(context)
                            .asBitmap()
                            .load(myBitmap)
                            .fitCenter()
                            .skipMemoryCache(true)
                            .dontAnimate()
                            .placeholder(R.drawable.app_loading)
                            .into(new CustomTarget<Bitmap>(1024, 1024) {
                                @Override
                                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                    // Runs once the load finishes. Here the panel swaps to the
                                    // add-photo controls, and only then does brojac rise.
                                    pSortView.loadImages(context, bitmap);
                                    slideDown(mRvTools);
                                    slideUp(linearAddPhoto);
                                    brojac++;
                                }

                                // The bitmap was handed to pSortView, and this target keeps no
                                // reference, so there is nothing to release.
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                } else
                    Toast.makeText(context, context.getString(R.string.add_photo_limit), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void okClick() {
        // Snapshot taken before any branch runs. Most branches push it as the new history entry.
        bitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
        TextView txtExit = findViewById(R.id.exitText);
        TextView txtOk = findViewById(R.id.saveText);
        Log.d("PhotoEditorState", "Cuvaj sliku u niz");
        switch (currentMode) {
            case ORIENTATION:
                slideDown(linearOrientation);
                slideUp(mRvTools);
                showArrows();
                setZoomOn();

                currentMode = ToolType.NONE;
                textTitle.setText(getString(R.string.text_photo_editor));

                // Each commit into photoEditorBitmaps is followed by the same reset of
                // indexOfPicture, brojKlika and isFirstTry. Keep these four steps together.
                MySingleton.photoEditorBitmaps.add(bitmap);
                MySingleton.indexOfPicture = -1;
                MySingleton.brojKlika = 0;
                MySingleton.isFirstTry = false;
                adjustSubOptionsConfirm = false;
                adjustSubOptions = false;
                undoRedoOptionsMenu.setVisibility(View.VISIBLE);
                slideDownOrientationMenu();
                break;
            case ROUND:
                slideDown(linearSeekBar);
                slideUp(mRvTools);
                showArrows();
                setZoomOn();
                currentMode = ToolType.NONE;
                textTitle.setText(getString(R.string.text_photo_editor));
                undoRedoOptionsMenu.setVisibility(View.VISIBLE);
                // Takes a fresh copy instead of the earlier snapshot. Both come from the same
                // current bitmap at this point.
                MySingleton.photoEditorBitmaps.add(Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap()));
                MySingleton.indexOfPicture = -1;
                MySingleton.brojKlika = 0;
                MySingleton.isFirstTry = false;
                adjustSubOptionsConfirm = false;
                adjustSubOptions = false;
                slideDownSeekBar();
                break;
            case FILTER:
                slideDown(linearFilters);
                slideUp(mRvTools);
                showArrows();
                setZoomOn();
                currentMode = ToolType.NONE;
                textTitle.setText(getString(R.string.text_photo_editor));
                undoRedoOptionsMenu.setVisibility(View.VISIBLE);
                MySingleton.photoEditorBitmaps.add(bitmap);
                MySingleton.indexOfPicture = -1;
                MySingleton.brojKlika = 0;
                MySingleton.isFirstTry = false;
                adjustSubOptions = false;
                adjustSubOptionsConfirm = false;
                slideDownFilterMenu();
                break;
            case BRIGHTNESS:
            case CONTRAST:
            case VIGNETTE:
            case SATURATION:
            case EXPOSURE:
            case WARMTH:
            case HUE:
            case SHARPNESS:
            case PIXELATE:
                // Confirming a sub-tool returns to the adjust list without touching the history.
                // The entry is pushed only when ADJUST itself is confirmed.
                currentMode = ToolType.ADJUST;
                slideDown(linearSeekBar);
                slideUp(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.VISIBLE);
                arrow_right_adjust.setVisibility(View.VISIBLE);
                textTitle.setText(getString(R.string.text_adjust));
                okEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.VISIBLE);
                exitEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.GONE);
                adjustSubOptionsConfirm = true;
                // Keeps a copy of the image as it stands after this sub-tool was confirmed.
                tempBitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
                break;

            // Goes back to the adjust list like the other sub-tools, but also hides the glow
            // panel. Unlike them, it does not set adjustSubOptionsConfirm.
            case INNERGLOW:
                slideDown(linearSeekBarGlow);
                slideUp(rvAdjustTools);
                arrow_left_adjust.setVisibility(View.VISIBLE);
                arrow_right_adjust.setVisibility(View.VISIBLE);
                currentMode = ToolType.ADJUST;
                textTitle.setText(getString(R.string.text_adjust));
                okEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.VISIBLE);
                exitEditMode.setVisibility(View.GONE);
                tempBitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
                saveBitmap.setVisibility(View.GONE);
                linearGlow.setVisibility(View.GONE);
                break;
            // Confirming the whole adjust session commits the snapshot taken at the top, which
            // already includes every confirmed sub-tool.
            case ADJUST:
                currentMode = ToolType.NONE;
                slideDown(rvAdjustTools);
                slideUp(mRvTools);
                setZoomOn();
                arrow_left_adjust.setVisibility(View.GONE);
                arrow_right_adjust.setVisibility(View.GONE);
                showArrows();
                textTitle.setText(getString(R.string.text_photo_editor));
                undoRedoOptionsMenu.setVisibility(View.VISIBLE);
                MySingleton.photoEditorBitmaps.add(bitmap);
                MySingleton.indexOfPicture = -1;
                MySingleton.brojKlika = 0;
                MySingleton.isFirstTry = false;
                adjustSubOptions = false;
                adjustSubOptionsConfirm = false;
                exitEditMode.setVisibility(View.VISIBLE);
                cancelEditMode.setVisibility(View.GONE);
                saveBitmap.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);
                txtExit.setText(R.string.exit);
                txtOk.setText(R.string.next_image);
                break;
            case ADD_PHOTO:
                slideDown(linearAddPhoto);
                slideUp(mRvTools);
                textTitle.setText(getString(R.string.text_photo_editor));
                currentMode = ToolType.NONE;
                setZoomOn();
                saveBitmap.setVisibility(View.VISIBLE);
                exitEditMode.setVisibility(View.VISIBLE);
                okEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.GONE);
                txtExit.setText(R.string.exit);
                txtOk.setText(R.string.next_image);
                undoRedoOptionsMenu.setVisibility(View.VISIBLE);
                // Runs before the capture below, so the layout is drawn with every added image
                // deselected.
                pSortView.deseletAllImages();
                RelativeLayout rLayout = findViewById(R.id.dp_main_layout);
                // Flattens the base image and the placed photos into one bitmap at the layout's
                // current size. This must happen before the layout is hidden and the photos are
                // unloaded.
                bitmap = loadBitmapFromView(rLayout, rLayout.getWidth(), rLayout.getHeight());
                MySingleton.photoEditorBitmaps.add(bitmap);
                MySingleton.indexOfPicture = -1;
                MySingleton.brojKlika = 0;
                MySingleton.isFirstTry = false;
                adjustSubOptionsConfirm = false;
                adjustSubOptions = false;
                // Removes one loaded image per add-photo request counted in counter.
                for (int i = 0; i < counter; i++)
                    pSortView.unloadImages();
                mPhotoEditorView.setVisibility(View.VISIBLE);
                rLayout.setVisibility(View.GONE);
                // The flattened capture replaces the editor's source, so later tools work on the
                // merged result.
                mPhotoEditorView.setImageSource(bitmap);
                break;
            default:
                break;
        }
        // Detaches whichever tool listener was attached, so seek bar changes reach no earlier tool
        // until a new listener is set.
        seekBar.setOnSeekBarChangeListener(null);
    }


}
