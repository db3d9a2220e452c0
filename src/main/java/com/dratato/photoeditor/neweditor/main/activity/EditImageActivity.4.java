package com.dratato.photoeditor.neweditor.main.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.neweditor.editor.featuresfoto.crop.CropDialogFragment;
import com.dratato.photoeditor.neweditor.editor.featuresfoto.splash.SplashDialog;
import com.dratato.photoeditor.neweditor.editor.filterscolor.FilterListener;
import com.dratato.photoeditor.neweditor.insta.InstaDialog;
import com.dratato.photoeditor.neweditor.main.BaseActivity;
import com.dratato.photoeditor.neweditor.main.adapter.AdjustTools;
import com.dratato.photoeditor.neweditor.main.adapter.EditingToolsAdapter;
import com.dratato.photoeditor.neweditor.main.adapter.ToolType;
import com.dratato.photoeditor.neweditor.view.OnPhotoEditorListener;
import com.dratato.photoeditor.neweditor.view.PhotoEditor;
import com.dratato.photoeditor.neweditor.view.PhotoEditorView;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

public class EditImageActivity extends BaseActivity implements OnPhotoEditorListener, View.OnClickListener,CropDialogFragment.OnCropPhoto, InstaDialog.InstaSaveListener, SplashDialog.SplashDialogListener, EditingToolsAdapter.OnItemSelected, AdjustTools.OnItemSelected, FilterListener {

    PhotoEditorView mPhotoEditorView;
    private PhotoEditor mPhotoEditor;
    private SeekBar overlayIntensity;

    private ToolType currentMode = ToolType.NONE;


    ConstraintLayout overlayOptionMenu;
    private TextView textTitle;



    private ImageButton saveOverlay;
    private ImageButton cancelOverlay;
    private ImageView compareOverlay;
    private ImageButton saveBitmap;
    private ImageButton exitEditMode;
    private SeekBar filterIntensity;
    private ConstraintLayout undoRedoOptionsMenu;
    private RecyclerView mRvTools;




    @Override
    public void onClick(View view) {
        switch (view.getId()) {


            case R.id.saveOverlay:
                // The save runs as a background task; the layout below returns to the main tool
                // state at once without waiting for it to finish.
                new SaveFilterAsBitmap().execute();

                setZoomOn();
                slideDown(overlayOptionMenu);
                slideUp(mRvTools);
                slideDownSaveView();
                textTitle.setText(getString(R.string.text_photo_editor));
                compareOverlay.setVisibility(View.GONE);
                // Resetting the mode to NONE means later filter picks no longer apply the overlay
                // intensity.
                currentMode = ToolType.NONE;
                saveBitmap.setVisibility(View.VISIBLE);
                exitEditMode.setVisibility(View.VISIBLE);
                saveOverlay.setVisibility(View.GONE);
                cancelOverlay.setVisibility(View.GONE);
                undoRedoOptionsMenu.setVisibility(View.VISIBLE);
                break;

            // Cancelling the overlay hides the save controls and then takes the same path as the
            // back button.
            case R.id.cancelOverlay:
                slideDownSaveView();
                onBackPressed();
                break;

            case R.id.undo:
                mPhotoEditor.undoBrush();
                break;

            case R.id.redo:
                mPhotoEditor.redoBrush();
                break;

            case R.id.imgCloseFilter:
                slideDownSaveView();
                onBackPressed();
                break;


            default:
                break;
        }


    }

    @Override
    public void isPermissionGranted(boolean isGranted, String permission) {
        // If permission is denied, nothing is saved and no message is shown here.
        if (isGranted) {
            new SaveBitmapAsFile().execute();
        }
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // The title is "IMG_" followed by the current time's text form, so each save gets a
        // different name.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "IMG_" + Calendar.getInstance().getTime(), null);
        return Uri.parse(path);
    }

    @Override
    public void onFilterSelected(String filterName) {
        mPhotoEditor.setFilterEffect(filterName);
        // A newly chosen filter resets both sliders: filter strength to 100 and overlay strength
        // to 70.
        filterIntensity.setProgress(100);
        overlayIntensity.setProgress(70);
        if (currentMode == ToolType.OVERLAY) {
            // The 0.7f intensity equals the overlay seek bar's progress of 70 set above, so the
            // overlay slider and the rendered overlay start out in step.
            mPhotoEditorView.getGLSurfaceView().setFilterIntensity(0.7f);

        }
    }
}
