package com.dratato.photoeditor.neweditor.main.activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.CroppingFreehandActivity;
import com.dratato.photoeditor.activities.CroppingShapeshiftingActivity;
import com.dratato.photoeditor.neweditor.editor.featuresfoto.ColorSplashDialog;
import com.dratato.photoeditor.neweditor.editor.featuresfoto.crop.CropDialogFragment;
import com.dratato.photoeditor.neweditor.editor.featuresfoto.splash.SplashDialog;
import com.dratato.photoeditor.neweditor.editor.filterscolor.FilterListener;
import com.dratato.photoeditor.neweditor.editor.filterscolor.FilterUtils;
import com.dratato.photoeditor.neweditor.insta.InstaDialog;
import com.dratato.photoeditor.neweditor.main.BaseActivity;
import com.dratato.photoeditor.neweditor.main.adapter.AdjustTools;
import com.dratato.photoeditor.neweditor.main.adapter.EditingToolsAdapter;
import com.dratato.photoeditor.neweditor.main.adapter.ToolType;
import com.dratato.photoeditor.neweditor.view.OnPhotoEditorListener;
import com.dratato.photoeditor.neweditor.view.PhotoEditorView;
import com.dratato.photoeditor.util.Global;

/**
 * Main editing screen. It dispatches tool picks, keeps the bitmap history in MySingleton in step,
 * and receives results from the crop, insta, splash and filter callbacks it implements.
 */
public class EditImageActivity extends BaseActivity implements OnPhotoEditorListener,
        View.OnClickListener, CropDialogFragment.OnCropPhoto, InstaDialog.InstaSaveListener,
        SplashDialog.SplashDialogListener, EditingToolsAdapter.OnItemSelected, AdjustTools.OnItemSelected, FilterListener {

    PhotoEditorView mPhotoEditorView;
    private Bitmap temp;
    Global m_global;
    /**
     * When non-null, the adjust sub-tools start from this bitmap instead of the history list. It
     * is reset to null each time adjust is entered.
     */
    private Bitmap tempBitmap = null;

    private TextView textTitle;

    private RecyclerView mRvTools;

    private ImageButton exitEditMode;
    private ImageButton cancelEditMode;
    private ImageButton okEditMode;
    private ImageButton saveBitmap;
    private ImageView fitImageButton;
    private TextView fitText;
    RelativeLayout arrow_left_adjust;
    RelativeLayout arrow_right_adjust;
    private RecyclerView rvAdjustTools;
    private ConstraintLayout undoRedoOptionsMenu;
    /**
     * Set true by every adjust sub-tool branch.
     */
    private boolean adjustSubOptions = false;
    /**
     * When true, the adjust sub-tools take their source from the held bitmap before looking at the
     * history list.
     */
    private boolean adjustSubOptionsConfirm = false;
    /**
     * Starts as NONE and is overwritten on every tool pick.
     */
    private ToolType currentMode = ToolType.NONE;


    @Override
    public void onToolSelected(ToolType toolType) {
        // currentMode records the chosen tool first. The branches for ordinals 34, 33, 6, 7 and 5
        // then overwrite it with their own ToolType.
        currentMode = toolType;
        // Tools are matched by the ordinal of their ToolType
        switch (toolType.ordinal()) {
            // Branches key on the ordinal, so inserting or reordering ToolType constants silently
            // sends a tool to a different branch. The numbers here must follow the enum's
            // declaration order.
            case 34:
                setZoomOff();
                if (MySingleton.isFirstTry) {
                    // A tool stores a bitmap made from the current image in photoEditorBitmaps
                    // before it opens, but only while MySingleton.isFirstTry is set. The same
                    // guard repeats in most branches below.
                    MySingleton.photoEditorBitmaps.add(Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap()));
                }
                currentMode = ToolType.ADD_PHOTO;
                // The picked image returns through onActivityResult with request code 1. That code
                // must stay in step with the handler.
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1);
                break;
            case 33:
                slideDown(mRvTools);
                slideUp(rvAdjustTools);
                setZoomOff();
                // Entering adjust hides undo/redo and the fit control, and swaps exit/save for
                // cancel/ok. The arrows are made visible and then passed to hideArrows.
                undoRedoOptionsMenu.setVisibility(android.view.View.GONE);
                fitImageButton.setVisibility(android.view.View.GONE);
                fitText.setVisibility(View.GONE);
                arrow_left_adjust.setVisibility(android.view.View.VISIBLE);
                arrow_right_adjust.setVisibility(android.view.View.VISIBLE);
                hideArrows();
                currentMode = ToolType.ADJUST;
                textTitle.setText(getString(R.string.text_adjust));
                exitEditMode.setVisibility(View.GONE);
                cancelEditMode.setVisibility(View.VISIBLE);
                saveBitmap.setVisibility(View.GONE);
                okEditMode.setVisibility(View.VISIBLE);
                // The exit and save labels are relabelled here to cancel and done for the adjust
                // session.
                TextView textCancel = findViewById(R.id.exitText);
                textCancel.setText(R.string.cancel);
                TextView textSaveCancel = findViewById(R.id.saveText);
                textSaveCancel.setText(R.string.text_button_done);
                // Clearing tempBitmap on entering adjust makes the sub-tools fall back to
                // photoEditorBitmaps instead of a bitmap left from an earlier adjust session.
                tempBitmap = null;
                // While isFirstTry is set, this add gives the sub-tool branches a non-empty
                // history to read from.
                if (MySingleton.isFirstTry) {
                    MySingleton.photoEditorBitmaps.add(Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap()));
                }

                break;
            case 23:
                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(android.view.View.GONE);
                arrow_right_adjust.setVisibility(android.view.View.GONE);
                // Unlike ordinals 25 to 32, brightness and contrast open their control before
                // adjustSubOptions is set.
                onBrightnessClick();
                adjustSubOptions = true;
                // Every adjust sub-tool picks its source in the same order: a confirmed adjust
                // result first, then any non-null tempBitmap, then the history list. An
                // indexOfPicture of -1 means the newest entry, so with one stored bitmap size() -
                // 1 is 0. An empty list makes get(-1) throw.
                if (adjustSubOptionsConfirm)
                {
                    Log.d("PhotoEditorState", "Treba da uzima sliku bitmap");
                    mPhotoEditorView.setImageSource(tempBitmap);
                } else if (tempBitmap!=null) {
                    mPhotoEditorView.setImageSource(tempBitmap);
                }
                else if (MySingleton.indexOfPicture==-1) {
                    Log.d("PhotoEditorState", "Uslov 2");
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                }
                else {
                    Log.d("PhotoEditorState", "Uslov 3");
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                }
                break;
            case 24:
                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(android.view.View.GONE);
                arrow_right_adjust.setVisibility(android.view.View.GONE);
                onContrastClick();
                adjustSubOptions = true;
                if (adjustSubOptionsConfirm)
                {
                    Log.d("PhotoEditorState", "Treba da uzima sliku bitmap!");
                    mPhotoEditorView.setImageSource(tempBitmap);
                } else if (tempBitmap!=null){
                    mPhotoEditorView.setImageSource(tempBitmap);
                }
                else if (MySingleton.indexOfPicture==-1){
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                }
                else {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                }
                break;
            case 25:
                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(android.view.View.GONE);
                arrow_right_adjust.setVisibility(android.view.View.GONE);
                adjustSubOptions = true;
                onVignetteClick();
                // adjustSubOptions was set true just above, so only adjustSubOptionsConfirm
                // decides this branch.
                if (adjustSubOptions && adjustSubOptionsConfirm) {
                    Log.d("PhotoEditorState", "Treba da uzima sliku bitmap!");
                    mPhotoEditorView.setImageSource(tempBitmap);
                } else if (tempBitmap!=null){
                    mPhotoEditorView.setImageSource(tempBitmap);
                }
                else if  (MySingleton.indexOfPicture==-1) {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                }
                else {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                }
                break;
            case 26:
                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(android.view.View.GONE);
                arrow_right_adjust.setVisibility(android.view.View.GONE);
                adjustSubOptions = true;
                onSaturationClick();
                if (adjustSubOptions && adjustSubOptionsConfirm) {
                    Log.d("PhotoEditorState", "Treba da uzima sliku bitmap!");
                    mPhotoEditorView.setImageSource(temp);
                } else if (tempBitmap!=null){
                    mPhotoEditorView.setImageSource(tempBitmap);
                }
                else if (MySingleton.indexOfPicture==-1) {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                }
                else {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                }
                break;
            case 27:
                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(android.view.View.GONE);
                arrow_right_adjust.setVisibility(android.view.View.GONE);
                adjustSubOptions = true;
                onExposureClick();
                if (adjustSubOptions && adjustSubOptionsConfirm) {
                    Log.d("PhotoEditorState", "Treba da uzima sliku bitmap!");
                    mPhotoEditorView.setImageSource(tempBitmap);
                } else if (tempBitmap!=null){
                    mPhotoEditorView.setImageSource(tempBitmap);
                }
                else if (MySingleton.indexOfPicture==-1) {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                }
                else {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                }
                break;
            case 28:
                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(android.view.View.GONE);
                arrow_right_adjust.setVisibility(android.view.View.GONE);
                adjustSubOptions = true;
                onWarmthClick();
                if (adjustSubOptions && adjustSubOptionsConfirm) {
                    Log.d("PhotoEditorState", "Treba da uzima sliku bitmap!");
                    mPhotoEditorView.setImageSource(tempBitmap);
                } else if (tempBitmap!=null){
                    mPhotoEditorView.setImageSource(tempBitmap);
                }
                else if (MySingleton.indexOfPicture==-1) {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                }
                else {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                }
                break;
            case 29:
                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(android.view.View.GONE);
                arrow_right_adjust.setVisibility(android.view.View.GONE);
                adjustSubOptions = true;
                onHUEClick();
                if (adjustSubOptions && adjustSubOptionsConfirm) {
                    Log.d("PhotoEditorState", "Treba da uzima sliku bitmap");
                    mPhotoEditorView.setImageSource(tempBitmap);
                } else if (tempBitmap!=null){
                    mPhotoEditorView.setImageSource(tempBitmap);
                }
                else if (MySingleton.indexOfPicture==-1) {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                }
                else {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                }
                break;
            case 30:
                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(android.view.View.GONE);
                arrow_right_adjust.setVisibility(android.view.View.GONE);
                adjustSubOptions = true;
                onSharpnessClick();
                if (adjustSubOptions && adjustSubOptionsConfirm) {
                    Log.d("PhotoEditorState", "Treba da uzima sliku bitmap!");
                    mPhotoEditorView.setImageSource(tempBitmap);
                } else if (tempBitmap!=null){
                    mPhotoEditorView.setImageSource(tempBitmap);
                }
                else if (MySingleton.indexOfPicture==-1) {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                }
                else {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                }
                break;
            case 31:
                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(android.view.View.GONE);
                arrow_right_adjust.setVisibility(android.view.View.GONE);
                adjustSubOptions = true;
                onPixelateClick();
                if (adjustSubOptions && adjustSubOptionsConfirm) {
                    Log.d("PhotoEditorState", "Treba da uzima sliku bitmap!");
                    mPhotoEditorView.setImageSource(tempBitmap);
                } else if (tempBitmap!=null){
                    mPhotoEditorView.setImageSource(tempBitmap);
                }
                else if (MySingleton.indexOfPicture==-1) {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                }
                else {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                }
                break;
            case 32:
                slideDown(rvAdjustTools);
                arrow_left_adjust.setVisibility(android.view.View.GONE);
                arrow_right_adjust.setVisibility(android.view.View.GONE);
                adjustSubOptions = true;
                onInnerGlowClick();
                if (adjustSubOptionsConfirm && adjustSubOptions) {
                    Log.d("PhotoEditorState", "Treba da uzima sliku bitmap!");
                    mPhotoEditorView.setImageSource(tempBitmap);
                } else if (tempBitmap!=null){
                    mPhotoEditorView.setImageSource(tempBitmap);
                }
                else if (MySingleton.indexOfPicture==-1) {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                }
                else {
                    mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                }
                break;
            case 4:
                setZoomOff();
                // The overlay bitmap loads asynchronously. The lines after execute() run before it
                // finishes.
                new LoadOverlayBitmap().execute();
                hideArrows();
                undoRedoOptionsMenu.setVisibility(android.view.View.GONE);
                if (MySingleton.isFirstTry) {
                    MySingleton.photoEditorBitmaps.add(Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap()));
                }
                break;
            case 20:
                setZoomOff();
                fitImageButton.setVisibility(android.view.View.GONE);
                fitText.setVisibility(View.GONE);
                slideDown(mRvTools);
                hideArrows();
                Log.d("PhotoEditorState", "Rotate clicked");
                onOrientationClick();
                undoRedoOptionsMenu.setVisibility(android.view.View.GONE);
                if (MySingleton.isFirstTry) {
                    MySingleton.photoEditorBitmaps.add(Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap()));
                }
                break;
            // The history add here comes before the menu is hidden and onRoundClick runs. In the
            // rotate branch, it comes after onOrientationClick.
            case 21:
                setZoomOff();
                fitImageButton.setVisibility(android.view.View.GONE);
                fitText.setVisibility(View.GONE);
                if (MySingleton.isFirstTry) {
                    MySingleton.photoEditorBitmaps.add(Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap()));
                }
                undoRedoOptionsMenu.setVisibility(android.view.View.GONE);
                slideDown(mRvTools);
                hideArrows();
                onRoundClick();
                break;
            case 18:
                // Unlike the other dialog tools, this branch stores nothing in photoEditorBitmaps
                // and leaves the zoom as it is.
                ColorSplashDialog.show(this, mPhotoEditorView.getCurrentBitmap());
                break;
            case 6: {
                if (MySingleton.isFirstTry) {
                    MySingleton.photoEditorBitmaps.add(Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap()));
                }
                // execute() returns at once, so currentMode is set before the dialog appears. true
                // and false pick the variant that the SPLASH and BLUR mode lines record.
                new ShowSplashDialog(true).execute();
                currentMode = ToolType.SPLASH;
            }
            break;
            case 7: {
                if (MySingleton.isFirstTry) {
                    MySingleton.photoEditorBitmaps.add(Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap()));
                }
                new ShowSplashDialog(false).execute();
                currentMode = ToolType.BLUR;
            }
            break;
            case 5: {
                if (MySingleton.isFirstTry) {
                    Log.d("PhotoEditorState", "Prosao ovde.");
                    MySingleton.photoEditorBitmaps.add(Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap()));
                }
                new ShowInstaDialog().execute();
                currentMode = ToolType.INSTA;
            }
            break;
            case 22: {
                setZoomOff();
                slideDown(mRvTools);
                hideArrows();
                if (MySingleton.isFirstTry) {
                    MySingleton.photoEditorBitmaps.add(Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap()));
                }
                onFilterClick();
                undoRedoOptionsMenu.setVisibility(android.view.View.GONE);
            }
            break;
            case 35: {
                // This branch and the one for ordinal 36 differ only in the activity they launch.
                // Any change to the save-and-query steps must be made in both.
                Intent croppingFreehand = new Intent(this, CroppingFreehandActivity.class);
                m_global.setIsSelectedPictureModified(true);
                Bitmap toShare = mPhotoEditorView.getCurrentBitmap();
                Uri uri = getImageUri(getApplicationContext(),toShare);
                String res = null;
                String[] proj = { MediaStore.Images.Media.DATA };
                // The bitmap was just written through getImageUri, and the DATA column gives its
                // file path. If the cursor has no row, res stays null and null is passed to
                // setModifiedPicturePath.
                Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                if (cursor.moveToFirst()){
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    res = cursor.getString(column_index);
                }
                // The uri is kept in MySingleton.uriToDelete, and the cursor is closed only after
                // that.
                MySingleton.uriToDelete = uri;
                cursor.close();
                m_global.setModifiedPicturePath(res);
                if (MySingleton.isFirstTry) {
                    MySingleton.photoEditorBitmaps.add(Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap()));
                }
                // All shared state in m_global and MySingleton is written before startActivity, so
                // nothing changes after the crop screen is launched.
                MySingleton.isFreeHandCropSelected=true;
                startActivity(croppingFreehand);
            }
            break;
            case 36: {
                Intent croppingShapeShifting = new Intent(this, CroppingShapeshiftingActivity.class);
                m_global.setIsSelectedPictureModified(true);
                Bitmap toShare = mPhotoEditorView.getCurrentBitmap();
                Uri uri = getImageUri(getApplicationContext(),toShare);
                String res = null;
                String[] proj = { MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                if (cursor.moveToFirst()){
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    res = cursor.getString(column_index);
                }
                MySingleton.uriToDelete = uri;
                cursor.close();
                m_global.setModifiedPicturePath(res);
                if (MySingleton.isFirstTry) {
                    Log.d("EditImageState","Sacuvao bitmapu");
                    MySingleton.photoEditorBitmaps.add(Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap()));
                }
                else
                {
                    Log.d("EditImageState","Nije sacuvao bitmapu");
                }
                MySingleton.isFreeHandCropSelected=true;
                startActivity(croppingShapeShifting);
            }
            break;
            case 3: {
                Log.d("PhotoEditorState", "Crop clicked");

                if (MySingleton.isFirstTry) {
                    Log.d("PhotoEditorState", "First try from crop true");
                    MySingleton.photoEditorBitmaps.add(Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap()));
                }
                // Crop works on the stored entry at indexOfPicture when one is selected, and on
                // the live bitmap when the index is -1.
                if (MySingleton.indexOfPicture==-1) {
                    CropDialogFragment.show(this, this, mPhotoEditorView.getCurrentBitmap());
                }
                else {
                    CropDialogFragment.show(this, this, MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture));
                }
            }
            break;
            default:
                break;
        }

        // This runs after every branch, including unmatched ordinals, so any sticker selection is
        // cleared whenever a tool is chosen.
        mPhotoEditorView.setHandlingSticker(null);
    }

    /**
     * Blurs the current image off the main thread, then opens InstaDialog with a foreground image
     * and the blurred copy. As an inner class, it holds the activity until the task ends.
     */
    class ShowInstaDialog extends AsyncTask<Void, Bitmap, Bitmap> {
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the loading indicator stays
            // visible for the whole blur.
            showLoading(true);
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap blurredImage = FilterUtils.getBlurImageFromBitmap(mPhotoEditorView.getCurrentBitmap(), 5.0F);
            return blurredImage;
        }

        @Override
        protected void onPostExecute(Bitmap blurredImage) {
            // Hiding the loading indicator before showing the dialog keeps it from staying up
            // behind the dialog.
            showLoading(false);
            // The blurred background always comes from the current bitmap, while the foreground
            // follows indexOfPicture: -1 picks the live bitmap, and any other value picks the
            // stored entry.
            if (MySingleton.indexOfPicture==-1) {
                InstaDialog.show(EditImageActivity.this, EditImageActivity.this, mPhotoEditorView.getCurrentBitmap(), blurredImage);
            }
            else {
                InstaDialog.show(EditImageActivity.this, EditImageActivity.this, MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture), blurredImage);
            }
        }
    }
}
