/*
 * Runs a drawing editor whose picture comes from loadPicture, which subclasses override; when it
 * returns null the screen finishes before anything is shown. The strokes live in the brush drawing
 * view's layer, apart from picture, until flatten merges them, which happens on Orientation and on
 * Done. onToolSelected is the single place where the brush paint is built. The colour dialog and
 * the size and opacity bars call it again with the remembered brush, so every change applies to
 * the next strokes. An adjustment recomputes picture from adjustBase each time its bar moves.
 */
package com.dratato.photoeditor.drawpaint_freestyle_final.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.ChooseActivity;
import com.dratato.photoeditor.activities.DrawPaintChooseActivity;
import com.dratato.photoeditor.drawpaint_freestyle_final.main.adapter.AdjustTools;
import com.dratato.photoeditor.drawpaint_freestyle_final.main.adapter.EditingToolsAdapter;
import com.dratato.photoeditor.drawpaint_freestyle_final.main.adapter.ToolType;
import com.dratato.photoeditor.neweditor.helper.BitmapHelper;
import com.dratato.photoeditor.neweditor.view.PhotoEditor;
import com.dratato.photoeditor.neweditor.view.PhotoEditorView;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.Utils;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The drawing editor on a blank canvas: the canvas fitted into its wrapper by
 * FitPhotoViewRunnable, with the brushes of EditingToolsAdapter (and Orientation, which turns the
 * picture), the adjustments of AdjustTools, undo, redo, eraser, colour, size and opacity below it.
 * Done hands the drawn picture on to ChooseActivity; back goes where Global.getDrawPaintFrom() says.
 */
public class EditDrawFreestyleImageActivity extends AppCompatActivity implements EditingToolsAdapter.OnItemSelected, AdjustTools.OnItemSelected {
    RelativeLayout wrapPhotoView;
    PhotoEditorView mPhotoEditorView;
    private PhotoEditor mPhotoEditor;
    private View loadingView;
    private SeekBar brushSize, brushOpacity, adjustAmount;
    /**
     * The bitmap under the strokes. Orientation, each move of the adjustment bar, and done replace
     * it.
     */
    protected Bitmap picture;
    /**
     * The picture as it was when the adjustment was chosen. Each bar move adjusts from this copy,
     * not from the last result, so the effects do not pile up.
     */
    private Bitmap adjustBase;
    /**
     * brush is the last brush tool, kept so colour, size and opacity changes can rebuild its
     * paint. adjustTool is null while no adjustment is active.
     */
    private ToolType brush = ToolType.BRUSH, adjustTool;
    /**
     * Also the colour of the PATTERN squares and of the INNERGLOW adjustment.
     */
    private int brushColor = Color.RED;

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
        RecyclerView adjust = findViewById(R.id.rvAdjust);
        adjust.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adjust.setAdapter(new AdjustTools(this));
        findViewById(R.id.btn_save).setOnClickListener(v -> done());
        findViewById(R.id.btn_more).setOnClickListener(v -> onBackPressed());
        mPhotoEditor = new PhotoEditor.Builder(this, mPhotoEditorView).build();
        findViewById(R.id.undo).setOnClickListener(v -> mPhotoEditor.undoBrush());
        findViewById(R.id.redo).setOnClickListener(v -> mPhotoEditor.redoBrush());
        findViewById(R.id.eraser).setOnClickListener(v -> {
            mPhotoEditor.setBrushDrawingMode(true);
            mPhotoEditorView.getBrushDrawingView().brushEraser();
        });
        // The dialog opens at the current colour. OK stores the new colour and rebuilds the paint
        // of the last brush.
        findViewById(R.id.color_picker).setOnClickListener(v -> new AmbilWarnaDialog(this, brushColor,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        brushColor = color;
                        onToolSelected(brush);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                }).show());
        brushSize = findViewById(R.id.brush_size);
        brushOpacity = findViewById(R.id.brush_opacity);
        adjustAmount = findViewById(R.id.adjust_amount);
        // Both bars share this listener, and fromUser is ignored, so changes made from code also
        // rebuild the paint of the current brush.
        SeekBar.OnSeekBarChangeListener brushChange = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onToolSelected(brush);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        brushSize.setOnSeekBarChangeListener(brushChange);
        brushOpacity.setOnSeekBarChangeListener(brushChange);
        // Does nothing while no adjustment is active. Otherwise each change recomputes from
        // adjustBase and shows the result at once.
        adjustAmount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (adjustTool != null) {
                    picture = adjust(adjustTool, adjustBase, progress);
                    mPhotoEditorView.setImageSource(picture);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The listeners are already attached, but nothing has been drawn yet, so finishing here on
        // null leaves no half-built editor on screen.
        picture = loadPicture();
        if (picture == null) {
            finish();
            return;
        }
        showLoading(true);
        mPhotoEditorView.setImageSource(picture);
        // Drawing starts with the default brush in red, so the canvas is usable without picking a
        // tool.
        onToolSelected(ToolType.BRUSH);
        // Posted so that fitting runs after the wrapper has been laid out and has a size.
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

    /**
     * Orientation turns the picture a quarter to the right, with what is drawn on it; an
     * adjustment shows its amount bar (the middle leaves the picture as it is); any other tool is
     * the brush drawn from then on, in the chosen colour, size and opacity.
     */
    @Override
    public void onToolSelected(ToolType toolType) {
        // Choosing any tool ends the running adjustment. Its last result stays, because the bar
        // listener already stored it in picture.
        adjustTool = null;
        adjustAmount.setVisibility(View.GONE);
        switch (toolType) {
            case ORIENTATION:
                // The strokes are merged first so they turn with the picture; the result becomes
                // the new picture.
                picture = BitmapHelper.setRotation(flatten(), 90);
                mPhotoEditorView.setImageSource(null); // the strokes are in the picture now: empty the layer
                mPhotoEditorView.setImageSource(picture);
                // Fitted again because a non-square picture swaps its width and height.
                wrapPhotoView.post(new FitPhotoViewRunnable(this));
                return;
            case BRIGHTNESS:
            case CONTRAST:
            case SATURATION:
            case EXPOSURE:
            case WARMTH:
            case HUE:
            case SHARPNESS:
            case PIXELATE:
            case VIGNETTE:
            case INNERGLOW:
                // Drawing is turned off so that touches do not draw while an adjustment is shown.
                mPhotoEditor.setBrushDrawingMode(false);
                adjustBase = picture;
                // This runs while adjustTool is still null from the top of the method, so the
                // listener ignores this change and nothing is recomputed until the user moves the
                // bar.
                adjustAmount.setProgress(50);
                adjustTool = toolType;
                adjustAmount.setVisibility(View.VISIBLE);
                return;
        }
        brush = toolType;
        // The width follows the picture, not the screen: progress 10 on a 1000-pixel-wide picture
        // gives 10 * 1000 / 500 = 20 pixels. Progress 0 counts as 1.
        float size = Math.max(1, brushSize.getProgress()) * picture.getWidth() / 500f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(brushColor);
        paint.setStrokeWidth(size);
        switch (toolType) {
            case NEON:
                // A solid blur as wide as the stroke keeps the stroke opaque and adds a glow
                // around it.
                paint.setMaskFilter(new BlurMaskFilter(size, BlurMaskFilter.Blur.SOLID));
                break;
            case MAGIC:
                // The gradient spans the picture's diagonal and mirrors beyond it, so the colour
                // depends on where the stroke is, not on the stroke itself.
                paint.setShader(new LinearGradient(0, 0, picture.getWidth(), picture.getHeight(),
                        new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA},
                        null, Shader.TileMode.MIRROR));
                break;
            case PATTERN:
                // A checker tile with cells half the stroke width, at least 2 pixels. Size 20
                // gives cell 10 and a 20 x 20 tile with two coloured squares on one diagonal; the
                // other two squares stay transparent.
                int cell = Math.max(2, (int) size / 2);
                Bitmap tile = Bitmap.createBitmap(cell * 2, cell * 2, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(tile);
                Paint square = new Paint();
                square.setColor(brushColor);
                canvas.drawRect(0, 0, cell, cell, square);
                canvas.drawRect(cell, cell, cell * 2, cell * 2, square);
                paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                break;
            case BLUR:
                paint.setMaskFilter(new BlurMaskFilter(size / 2, BlurMaskFilter.Blur.NORMAL));
                break;
            case SHARP:
                paint.setAntiAlias(false);
                break;
            case COLORIZE:
                // This alpha is overwritten below. What stays in effect for COLORIZE is the
                // opacity scaled by 96/255.
                paint.setAlpha(96);
                break;
        }
        // The opacity bar's progress is the alpha. For COLORIZE it is scaled: 255 gives 96, and
        // 128 gives 128 * 96 / 255 = 48.
        if (toolType != ToolType.COLORIZE) paint.setAlpha(brushOpacity.getProgress());
        else paint.setAlpha(brushOpacity.getProgress() * 96 / 255);
        mPhotoEditorView.getBrushDrawingView().setBrushPaint(paint);
        mPhotoEditor.setBrushDrawingMode(true);
    }

    /**
     * The picture after the adjustment at progress 0..100, 50 being none.
     */
    private Bitmap adjust(ToolType tool, Bitmap base, int progress) {
        // d runs from -50 to 50 and is 0 at the middle of the bar.
        int d = progress - 50;
        switch (tool) {
            case BRIGHTNESS:
                // The brightness offset runs from -100 to 100.
                return BitmapHelper.setBrightness(base, d * 2);
            case CONTRAST:
                return BitmapHelper.setContrast(base, d / 100f);
            case SATURATION:
                // The saturation factor runs from 0 to 2 and is 1 at the middle.
                return BitmapHelper.setSaturation(base, progress / 50f);
            case EXPOSURE:
                // Integer division gives an exposure from 0 to 20, with 10 at the middle.
                return BitmapHelper.setExposure(base, progress / 5);
            case WARMTH:
                // The right half of the bar warms and the left half cools, each by an amount from
                // 0 to 0.5.
                return d >= 0 ? BitmapHelper.setWarmth(base, d / 100f) : BitmapHelper.setCold(base, -d / 100f);
            case HUE:
                return BitmapHelper.setHue(base, d * 3 / 50f);
            case SHARPNESS:
                // Only the distance from the middle counts, so both ends sharpen alike, up to 10.
                return BitmapHelper.setSharpness(this, base, Math.abs(d) / 5f);
            case PIXELATE:
                // The block size grows with the distance from the middle. On a 1000-pixel side at
                // d = 50 it is 1 + 50 * 1000 / 1000 = 51, so 1000 pixels shrink to 19 and are
                // scaled back up without filtering, which keeps the blocks hard. At d = 0 the
                // block is 1 and the size is unchanged.
                int block = 1 + Math.abs(d) * Math.max(base.getWidth(), base.getHeight()) / 1000;
                Bitmap small = Bitmap.createScaledBitmap(base, Math.max(1, base.getWidth() / block), Math.max(1, base.getHeight() / block), true);
                return Bitmap.createScaledBitmap(small, base.getWidth(), base.getHeight(), false);
            case VIGNETTE:
                // The vignette strength runs from -70 to 70.
                return BitmapHelper.setVignette(base, d * 70 / 50);
            default:
                // Only INNERGLOW reaches this branch, because the other nine adjustments have
                // their own cases. The radius is |d| * short side / 200, so a 1000-pixel short
                // side at d = 50 gives 250.
                return BitmapHelper.setInnerGlow(base, brushColor, Math.abs(d) * Math.min(base.getWidth(), base.getHeight()) / 200);
        }
    }

    /**
     * The picture with the brush strokes drawn into it.
     */
    private Bitmap flatten() {
        // A mutable copy, so the canvas can draw into it while picture itself stays unchanged.
        Bitmap result = picture.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap layer = mPhotoEditorView.getBrushDrawingView().getLayer();
        // When the drawing view has no layer, the plain copy is returned.
        if (layer != null) new Canvas(result).drawBitmap(layer, 0, 0, null);
        return result;
    }

    private void done() {
        // The strokes are merged first, so the picture handed on includes them.
        picture = flatten();
        Utils.handOnToChooseActivity(this, picture);
    }

    @Override
    public void onBackPressed() {
        // Back returns to the screen the drawing editor was entered from, and finish keeps this
        // editor off the back stack.
        if (Global.getDrawPaintFrom() == Global.DrawPaintFrom.START) {
            startActivity(new Intent(this, DrawPaintChooseActivity.class));
        } else {
            startActivity(new Intent(this, ChooseActivity.class));
        }
        finish();
    }
}
