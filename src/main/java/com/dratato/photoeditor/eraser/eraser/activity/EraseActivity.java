package com.dratato.photoeditor.eraser.eraser.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.activities.ChooseActivity;
import com.dratato.photoeditor.eraser.BGChangerActivity;
import com.dratato.photoeditor.util.Global;

import java.util.ArrayDeque;

/**
 * Erases the background of the picture from BGChangerEditActivity.output with a finger: the
 * erased pixels become transparent. The brush size comes from the slider, and each stroke can be
 * undone and redone. Next hands the cut-out on to BackgroundActivity through highResolutionOutput.
 */
public class EraseActivity extends AppCompatActivity {

    private static final int MAX_UNDO = 10;

    /**
     * The cut-out. BackgroundActivity reads it; when BackgroundActivity goes back, erasing goes on
     * from it.
     */
    public static Bitmap highResolutionOutput;
    /**
     * The running eraser screen, which BackgroundActivity closes when it hands the result on.
     */
    public static Activity eraseActivity;

    private ImageView imageView;
    private SeekBar eraseSize;
    private Bitmap working;
    private Canvas canvas;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayDeque<Bitmap> undoStack = new ArrayDeque<>();
    private final ArrayDeque<Bitmap> redoStack = new ArrayDeque<>();
    private float lastX, lastY;

    public static void setHighResolutionOutput(Bitmap bitmap) {
        highResolutionOutput = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_erase);
        eraseActivity = this;

        TextView title = findViewById(R.id.title);
        title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf"));
        imageView = findViewById(R.id.imageView);
        eraseSize = findViewById(R.id.eraseSize);

        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);

        Bitmap source = highResolutionOutput != null ? highResolutionOutput : BGChangerEditActivity.output;
        if (source == null) {
            goBack();
            return;
        }
        setWorking(source.copy(Bitmap.Config.ARGB_8888, true));

        imageView.setOnTouchListener((v, event) -> erase(event));
        findViewById(R.id.undo).setOnClickListener(v -> step(undoStack, redoStack, R.string.no_more_undo));
        findViewById(R.id.redo).setOnClickListener(v -> step(redoStack, undoStack, R.string.no_more_redo));
        findViewById(R.id.btn_more).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            highResolutionOutput = working.copy(Bitmap.Config.ARGB_8888, false);
            startActivity(new Intent(this, BackgroundActivity.class));
            finish();
        });
    }

    private void setWorking(Bitmap bitmap) {
        working = bitmap;
        canvas = new Canvas(working);
        imageView.setImageBitmap(working);
    }

    /**
     * Erases along the finger. The touch point is mapped from the view into the bitmap, and the
     * brush keeps its size on screen however the picture is scaled.
     */
    private boolean erase(MotionEvent event) {
        Matrix inverse = new Matrix();
        imageView.getImageMatrix().invert(inverse);
        float[] p = {event.getX() - imageView.getPaddingLeft(), event.getY() - imageView.getPaddingTop()};
        inverse.mapPoints(p);
        float[] unit = {0, 0, 1, 0};
        inverse.mapPoints(unit);
        erasePaint.setStrokeWidth(Math.max(1, eraseSize.getProgress()) * Math.abs(unit[2] - unit[0]));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                push(undoStack, working.copy(Bitmap.Config.ARGB_8888, true));
                redoStack.clear();
                canvas.drawPoint(p[0], p[1], erasePaint);
                break;
            case MotionEvent.ACTION_MOVE:
                canvas.drawLine(lastX, lastY, p[0], p[1], erasePaint);
                break;
            default:
                break;
        }
        lastX = p[0];
        lastY = p[1];
        imageView.invalidate();
        return true;
    }

    private void push(ArrayDeque<Bitmap> stack, Bitmap bitmap) {
        stack.push(bitmap);
        if (stack.size() > MAX_UNDO) {
            stack.removeLast();
        }
    }

    /**
     * Undo or redo: the picture is taken from one stack and the current one goes on the other.
     */
    private void step(ArrayDeque<Bitmap> from, ArrayDeque<Bitmap> to, int emptyMessage) {
        if (from.isEmpty()) {
            Toast.makeText(this, emptyMessage, Toast.LENGTH_SHORT).show();
            return;
        }
        push(to, working);
        setWorking(from.pop());
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        highResolutionOutput = null;
        switch (Global.getEraserFrom()) {
            case CHOOSE_ACTIVITY:
                startActivity(new Intent(this, ChooseActivity.class));
                break;
            case START:
                startActivity(new Intent(this, BGChangerActivity.class));
                break;
            default:
                break;
        }
        finish();
    }
}
