/*
 * Shape crop of the picture stored at the app's modified-picture path. The picture is decoded once
 * in onCreate, and each shape tap masks it into a fresh bitmap shown in the preview. The circle is
 * applied first, so a crop exists before Done. Done adds the crop to
 * MySingleton.photoEditorBitmaps and opens the editor on a temp file of it. Cancel and back undo
 * the shared state instead. Both delete the file at MySingleton.uriToDelete.
 */
package com.dratato.photoeditor.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.neweditor.main.activity.EditImageActivity;
import com.dratato.photoeditor.neweditor.shape_cropper.ShapeCropAdapter;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.Utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Shape crop of the picture at Global.getModifiedPicturePath(): the picture masked by the shape picked with
 * neweditor.shape_cropper.ShapeCropAdapter. It returns to the editor like CroppingFreehandActivity.
 */
public class CroppingShapeshiftingActivity extends Activity implements ShapeCropAdapter.OnShapeCropItemClick {
    /**
     * List positions here match the adapter's positions, and the grid shows them all in one row of
     * shapes.size() columns.
     */
    private final List<Integer> shapes = Arrays.asList(R.drawable.shape_crop_circle, R.drawable.shape_crop_square,
            R.drawable.shape_crop_triangle);
    private Bitmap picture;
    private Bitmap cropped;
    private ImageView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A read error and an undecodable file both leave picture null, which leads to cancel().
        try (FileInputStream in = new FileInputStream(((Global) getApplicationContext()).getModifiedPicturePath())) {
            picture = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            picture = null;
        }
        if (picture == null) {
            cancel();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A height of 0 with weight 1 gives the preview all the height left after the shape row
        // and the buttons.
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        RecyclerView shapeList = new RecyclerView(this);
        shapeList.setLayoutManager(new GridLayoutManager(this, shapes.size()));
        shapeList.setAdapter(new ShapeCropAdapter(shapes, this));
        root.addView(shapeList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout bar = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(v -> cancel());
        Button done = new Button(this);
        done.setText(R.string.text_button_done);
        done.setOnClickListener(v -> done());
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(done, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // Preselects the first shape so cropped is set before Done can be tapped.
        onShapeCropItemClick(0);
    }

    /**
     * Masks the picture by the shape at position: only the pixels under the shape's opaque part stay.
     */
    @Override
    public void onShapeCropItemClick(int position) {
        // A negative position is ignored and the previous crop stays shown.
        if (position < 0) return;
        // A new transparent ARGB_8888 bitmap of the picture's size for each tap; the old crop is
        // simply replaced.
        cropped = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        Drawable shape = getDrawable(shapes.get(position));
        // The shape is stretched to the whole picture, so on a non-square picture the circle
        // becomes an ellipse.
        shape.setBounds(0, 0, cropped.getWidth(), cropped.getHeight());
        shape.draw(canvas);
        Paint paint = new Paint();
        // SRC_IN keeps the picture only where the shape has drawn, scaled by the shape's alpha.
        // Example: a pixel with shape alpha 128 shows the picture at half opacity, and one with
        // alpha 0 stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(picture, 0, 0, paint);
        preview.setImageBitmap(cropped);
    }

    private void done() {
        // Clearing isFirstTry keeps a later cancel from removing a history entry.
        MySingleton.isFirstTry = false;
        MySingleton.indexOfPicture = -1;
        MySingleton.brojKlika = 0;
        MySingleton.photoEditorBitmaps.add(cropped);
        getContentResolver().delete(MySingleton.uriToDelete, null, null);
        Intent intent = new Intent(getApplicationContext(), EditImageActivity.class);
        // The editor receives a path to a temp file, not the bitmap itself; the bitmap travels
        // through photoEditorBitmaps.
        intent.putExtra("SELECTED_PHOTOS", Utils.saveTempBitmap(cropped, this));
        startActivity(intent);
        finish();
    }

    private void cancel() {
        MySingleton.isFreeHandCropSelected = false;
        getContentResolver().delete(MySingleton.uriToDelete, null, null);
        // Only while isFirstTry holds, cancelling drops the newest entry of the editor history.
        if (MySingleton.isFirstTry)
            MySingleton.photoEditorBitmaps.remove(MySingleton.photoEditorBitmaps.size() - 1);
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }
}
