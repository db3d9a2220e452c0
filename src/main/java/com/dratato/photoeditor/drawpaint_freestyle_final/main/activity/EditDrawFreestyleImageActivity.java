package com.dratato.photoeditor.drawpaint_freestyle_final.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.ChooseActivity;
import com.dratato.photoeditor.activities.DrawPaintChooseActivity;
import com.dratato.photoeditor.drawpaint_freestyle_final.main.adapter.EditingToolsAdapter;
import com.dratato.photoeditor.drawpaint_freestyle_final.main.adapter.ToolType;
import com.dratato.photoeditor.neweditor.view.PhotoEditorView;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.Utils;

/**
 * The drawing editor on a blank canvas: the canvas fitted into its wrapper by
 * FitPhotoViewRunnable, with the drawing tools of EditingToolsAdapter below it. Done hands the
 * picture on to ChooseActivity; back goes where Global.getDrawPaintForm() says.
 */
public class EditDrawFreestyleImageActivity extends AppCompatActivity implements EditingToolsAdapter.OnItemSelected {
    RelativeLayout wrapPhotoView;
    PhotoEditorView mPhotoEditorView;
    private View loadingView;
    protected Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_draw_image);
        wrapPhotoView = findViewById(R.id.wrap_photo_view);
        mPhotoEditorView = findViewById(R.id.photoEditorView);
        loadingView = findViewById(R.id.loadingView);
        RecyclerView tools = findViewById(R.id.rvConstraintTools);
        tools.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tools.setAdapter(new EditingToolsAdapter(this));
        findViewById(R.id.btn_save).setOnClickListener(v -> done());
        findViewById(R.id.btn_more).setOnClickListener(v -> onBackPressed());

        picture = loadPicture();
        if (picture == null) {
            finish();
            return;
        }
        showLoading(true);
        mPhotoEditorView.setImageSource(picture);
        wrapPhotoView.post(new FitPhotoViewRunnable(this));
    }

    /**
     * A white square canvas as wide as the screen.
     */
    protected Bitmap loadPicture() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Bitmap canvas = Bitmap.createBitmap(metrics.widthPixels, metrics.widthPixels, Bitmap.Config.ARGB_8888);
        canvas.eraseColor(Color.WHITE);
        return canvas;
    }

    void showLoading(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onToolSelected(ToolType toolType) {
        throw new UnsupportedOperationException("issue 10: drawing");
    }

    private void done() {
        Global global = (Global) getApplicationContext();
        MySingleton.bitmapPhoto.add(picture);
        global.setSelectedPicture(picture);
        String path = Utils.saveTempBitmap(picture, this);
        global.setIsSelectedPictureEdited(false);
        global.setSelectedPicturePath("file://" + path);
        MySingleton.isSubMenuChoosen = false;
        startActivity(new Intent(this, ChooseActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        if (Global.getDrawPaintForm() == Global.DrawPaintFrom.START) {
            startActivity(new Intent(this, DrawPaintChooseActivity.class));
        } else {
            startActivity(new Intent(this, ChooseActivity.class));
        }
        finish();
    }
}
