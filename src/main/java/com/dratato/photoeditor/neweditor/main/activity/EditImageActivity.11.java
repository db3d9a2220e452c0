package com.dratato.photoeditor.neweditor.main.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;
import com.dratato.MySingleton;
import com.dratato.photoeditor.R;
import com.dratato.photoeditor.neweditor.editor.featuresfoto.crop.CropDialogFragment;
import com.dratato.photoeditor.neweditor.editor.featuresfoto.splash.SplashDialog;
import com.dratato.photoeditor.neweditor.editor.filterscolor.FilterListener;
import com.dratato.photoeditor.neweditor.editor.filterscolor.FilterUtils;
import com.dratato.photoeditor.neweditor.editor.filterscolor.FilterViewAdapter;
import com.dratato.photoeditor.neweditor.helper.BitmapHelper;
import com.dratato.photoeditor.neweditor.insta.InstaDialog;
import com.dratato.photoeditor.neweditor.main.BaseActivity;
import com.dratato.photoeditor.neweditor.main.adapter.AdjustTools;
import com.dratato.photoeditor.neweditor.main.adapter.EditingToolsAdapter;
import com.dratato.photoeditor.neweditor.util.AppConstants;
import com.dratato.photoeditor.neweditor.util.FileUtils;
import com.dratato.photoeditor.neweditor.util.SystemUtil;
import com.dratato.photoeditor.neweditor.view.OnPhotoEditorListener;
import com.dratato.photoeditor.neweditor.view.OnSaveBitmap;
import com.dratato.photoeditor.neweditor.view.PhotoEditor;
import com.dratato.photoeditor.neweditor.view.PhotoEditorView;
import com.dratato.photoeditor.util.Global;
import com.dratato.photoeditor.util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Editing screen for a single photo. It implements the listener interfaces of its dialogs,
 * adapters and the editor view, so all of them report back to this activity.
 */
public class EditImageActivity extends BaseActivity implements OnPhotoEditorListener, View.OnClickListener, CropDialogFragment.OnCropPhoto, InstaDialog.InstaSaveListener,
        SplashDialog.SplashDialogListener, EditingToolsAdapter.OnItemSelected, AdjustTools.OnItemSelected  , FilterListener {
    private LinearLayout allFilters;
    private TextView textTitle;
    private ImageButton exitEditMode, saveBitmap, saveOverlay, cancelOverlay;
    private RecyclerView mRvTools, mRvOverlays;
     PhotoEditorView mPhotoEditorView;
    private PhotoEditor mPhotoEditor;
    private SeekBar overlayIntensity;
    private List<Bitmap> lstBitmapWithOverlay = new ArrayList<>();
    private Bitmap bitmap, temp;
    private ImageView compareOverlay;
    ConstraintLayout overlayOptionMenu;
    private InterstitialAd interstitialAdsNext;
    private InterstitialAd interstitialAdsBack;
    protected SharedPreferences prefs;
    boolean nextPressed = false;
    boolean backPressed = false;

    Global global;
    Context context;
 
    /**
     * Sets up two AdMob interstitials with the same unit id and one IronSource interstitial.
     * Closing an AdMob ad reloads it and then continues to the next or previous screen. The
     * IronSource listener uses nextPressed and backPressed to decide where to go.
     */
    private void loadAds() {
        IronSource.loadInterstitial();
        interstitialAdsNext = new InterstitialAd(this);
        interstitialAdsNext.setAdUnitId(getResources().getString(R.string.admob_interstitial_19));
        interstitialAdsNext.loadAd(new AdRequest.Builder().build());
        interstitialAdsNext.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                // The ad is reloaded before navigating, so a fresh ad is requested for the next
                // time.
                EditImageActivity.this.interstitialAdsNext.loadAd(new AdRequest.Builder().build());
                EditImageActivity.this.goNext();
            }
        });

        interstitialAdsBack = new InterstitialAd(this);
        interstitialAdsBack.setAdUnitId(getResources().getString(R.string.admob_interstitial_19));
        interstitialAdsBack.loadAd(new AdRequest.Builder().build());
        interstitialAdsBack.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                EditImageActivity.this.interstitialAdsBack.loadAd(new AdRequest.Builder().build());
                EditImageActivity.this.goBack();
            }
        });

        IronSource.setInterstitialListener(new InterstitialListener() {
            public void onInterstitialAdClicked() {

            }

            public void onInterstitialAdClosed() {
                IronSource.loadInterstitial();
                // nextPressed is checked first. If both flags are true, this path goes next and
                // never back.
                if (EditImageActivity.this.nextPressed) {
                    EditImageActivity.this.goNext();
                } else if (EditImageActivity.this.backPressed) {
                    EditImageActivity.this.goBack();
                }
            }

            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

            }

            public void onInterstitialAdOpened() {

            }

            public void onInterstitialAdReady() {

            }

            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

            }

            public void onInterstitialAdShowSucceeded() {

            }
        });
    }

    /**
     * Two nested 300 ms delays give about 600 ms before the view is measured against its bitmap.
     * The view's height is then set to the bitmap's width in pixels. For example, a 1080x1920
     * bitmap gives a view 1080 px tall.
     */
    public void updateLayout() {
        new Handler().postDelayed(() -> {
            mPhotoEditorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int width = mPhotoEditorView.getCurrentBitmap().getWidth();
                    mPhotoEditorView.getCurrentBitmap().getHeight();
                    mPhotoEditorView.getLayoutParams().height = width;
                    // The same layout params object, after the height change, is stored in global.
                    global.setCurrentLayoutParams(mPhotoEditorView.getLayoutParams());
                }
            }, 300);
        }, 300);
    }

    @Override
    public void onEditTextChangeListener(View rootView, String text, int colorCode) {

    }

    public void slideUpSaveView() {

    }

    /**
     * The GL surface delivers its bitmap through a callback. doInBackground polls every 100 ms and
     * returns only once a non-null bitmap has arrived.
     */
    class SaveFilterAsBitmap extends AsyncTask<Void, Void, Bitmap> {
        public void onPreExecute() {
            showLoading(true);
        }

        public Bitmap doInBackground(Void... voids) {
            // A one-element array lets the anonymous callback write a value that the enclosing
            // method can read.
            final Bitmap[] bitmap = {null};
            mPhotoEditorView.saveGLSurfaceViewAsBitmap(new OnSaveBitmap() {
                public void onBitmapReady(Bitmap saveBitmap) {
                    bitmap[0] = saveBitmap;
                }

                public void onFailure(Exception e) {
                }
            });
            while (true) {
                if (bitmap[0] != null) {
                    return bitmap[0];
                }
                try {
                    // An interrupt is logged and does not end the wait.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The filtered result becomes a new entry in MySingleton.photoEditorBitmaps.
         * indexOfPicture -1 means "use the view's current bitmap"; the other tasks check this
         * value before choosing a source.
         */
        public void onPostExecute(Bitmap result) {
            mPhotoEditorView.setImageSource(result);
            EditImageActivity.this.bitmap = Bitmap.createBitmap(mPhotoEditorView.getCurrentBitmap());
            MySingleton.photoEditorBitmaps.add(result);
            MySingleton.indexOfPicture = -1;
            MySingleton.brojKlika = 0;
            MySingleton.isFirstTry = false;
            // The filter is now part of the saved bitmap, so the live effect is reset to empty.
            mPhotoEditorView.setFilterEffect("");
            showLoading(false);
        }
    }

    /**
     * Builds the input list for SplashDialog. Index 0 is the source bitmap. Index 1 is a
     * black-and-white copy in splash mode, or a copy blurred with radius 3 otherwise. The source
     * is the view's current bitmap when indexOfPicture is -1; otherwise it is that history entry.
     */
    class ShowSplashDialog extends AsyncTask<Void, List<Bitmap>, List<Bitmap>> {

        boolean isSplash;

        public ShowSplashDialog(boolean isSplash) {
            this.isSplash = isSplash;
        }

        public void onPreExecute() {
            showLoading(true);
        }

        public List<Bitmap> doInBackground(Void... voids) {
            Bitmap bitmap;
            if (MySingleton.indexOfPicture == -1) {
                bitmap = mPhotoEditorView.getCurrentBitmap();
            } else {
                bitmap = MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture);
            }
            if (MySingleton.indexOfPicture == -1) {
                bitmap = mPhotoEditorView.getCurrentBitmap();
            } else {
                bitmap = MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture);
            }
            List<Bitmap> lstBitmap = new ArrayList<>();
            lstBitmap.add(bitmap);
            if (isSplash) {
                Bitmap blackwhite = FilterUtils.getBlackAndWhiteImageFromBitmap(bitmap);
                lstBitmap.add(blackwhite);
            } else {
                Bitmap blurRadial = FilterUtils.getBlurImageFromBitmap(bitmap, 3);
                lstBitmap.add(blurRadial);
            }
            return lstBitmap;
        }

        @Override
        public void onPostExecute(List<Bitmap> lstSelectedPhoto) {
            // The derived bitmap goes into the fourth argument in splash mode and the third in
            // blur mode. The unused slot gets null.
            if (isSplash) {
                SplashDialog.show(EditImageActivity.this, lstSelectedPhoto.get(0), null, lstSelectedPhoto.get(1), EditImageActivity.this, true);
            } else {
                SplashDialog.show(EditImageActivity.this, lstSelectedPhoto.get(0), lstSelectedPhoto.get(1), null, EditImageActivity.this, false);
            }
            showLoading(false);
        }
    }

    /**
     * Builds overlay previews from a 150x150 center-cropped thumbnail, not from the full bitmap.
     * The overlay menu is shown only after all previews exist.
     */
    class LoadOverlayBitmap extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            showLoading(true);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The list is cleared on every run, so reopening the overlay menu does not stack up
            // old previews.
            lstBitmapWithOverlay.clear();
            Bitmap mainBitmap;
            if (MySingleton.indexOfPicture == -1) {
                mainBitmap = ThumbnailUtils.extractThumbnail(mPhotoEditorView.getCurrentBitmap(), 150, 150);
            } else {

                mainBitmap = ThumbnailUtils.extractThumbnail(MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture), 150, 150);
            }


            lstBitmapWithOverlay.addAll(FilterUtils.getLstBitmapWithOverlay(mainBitmap));
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            FilterViewAdapter adapter = new FilterViewAdapter(lstBitmapWithOverlay, EditImageActivity.this, EditImageActivity.this, Arrays.asList(FilterUtils.OVERLAY_CONFIG));
            mRvOverlays.setAdapter(adapter);
            slideDown(mRvTools);
            slideUp(overlayOptionMenu);
            textTitle.setText(getString(R.string.text_overlay));
            saveBitmap.setVisibility(View.GONE);
            exitEditMode.setVisibility(View.GONE);
            saveOverlay.setVisibility(View.VISIBLE);
            cancelOverlay.setVisibility(View.VISIBLE);
            compareOverlay.setVisibility(View.VISIBLE);
            // Overlay intensity starts at 100 each time the menu opens.
            overlayIntensity.setProgress(100);
            showLoading(false);
            ((TextView) findViewById(R.id.exitText)).setText(R.string.cancel);
            ((TextView) findViewById(R.id.saveText)).setText(R.string.text_button_done);
        }
    }

     /**
      * The blurred background always comes from the view's current bitmap. Only the foreground
      * passed to InstaDialog follows indexOfPicture.
      */
     class ShowInstaDialog extends AsyncTask<Void, Bitmap, Bitmap> {
        @Override
        public void onPreExecute() {
            showLoading(true);
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            return FilterUtils.getBlurImageFromBitmap(mPhotoEditorView.getCurrentBitmap(), 5);
        }

        @Override
        public void onPostExecute(Bitmap blurBitmap) {
            // The loading indicator is hidden before the dialog is shown.
            showLoading(false);
            if (MySingleton.indexOfPicture == -1) {
                InstaDialog.show(EditImageActivity.this, EditImageActivity.this, mPhotoEditorView.getCurrentBitmap(), blurBitmap);
            } else {
                InstaDialog.show(EditImageActivity.this, EditImageActivity.this, MySingleton.photoEditorBitmaps.get(MySingleton.indexOfPicture), blurBitmap);
            }
        }
    }

    /**
     * Paints using the OVERLAY transfer mode. strokePaint starts with the same color as paint, and
     * setPaintColor keeps the two in step.
     */
    public class MyView extends View {
        private Paint paint;
        private Paint strokePaint;
        public MyView(Context context) {
            super(context);
            this.paint = new Paint();
            this.paint.setColor(getResources().getColor(R.color.color001));
            this.paint.setAntiAlias(true);
            this.paint.setDither(true);
            this.paint.setFilterBitmap(true);
            this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
            this.strokePaint = new Paint();
            this.strokePaint.setColor(this.paint.getColor());
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
            this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        }
        /**
         * The color is persisted under "SelectedColor" with commit, which writes synchronously.
         * The method returns the argument n, so a caller passing black gets black back while the
         * paints hold the near-black substitute.
         */
        public int setPaintColor(int n) {
            int color = n;
            // Pure black is replaced by a near-black color
            if (n == -16777216) {
                color = Color.parseColor("#ff010101");
            }
                final SharedPreferences.Editor sharedPreferences = EditImageActivity.this.prefs.edit();
                sharedPreferences.putInt("SelectedColor", color);
                sharedPreferences.commit();
                this.paint.setColor(color);
                this.strokePaint.setColor(color);
            return n;
        }
        public int getPaintColor() {
            return this.paint.getColor();
        }
    }

    /**
     * The GL view is made fully transparent while the stickers are flattened into a bitmap. Its
     * alpha is restored to 1 in onPostExecute.
     */
    class SaveStickerAsBitmap extends AsyncTask<Void, Void, Bitmap> {
        public void onPreExecute() {
            mPhotoEditorView.getGLSurfaceView().setAlpha(0.0f);
            showLoading(true);
        }

        public Bitmap doInBackground(Void... voids) {
            // Copy to 1 element final array to overcome limitation
            final Bitmap[] bitmap = {null};
            // The outer loop exits only with a non-null bitmap. An exception thrown by
            // saveStickerAsBitmap is ignored, and the save is started again.
            while (bitmap[0] == null) {
                try {
                    mPhotoEditor.saveStickerAsBitmap(new OnSaveBitmap() {
                        @Override
                        public void onBitmapReady(Bitmap saveBitmap) {
                            bitmap[0] = saveBitmap;
                        }

                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
                    while (true) {
                        if (bitmap[0] != null) {
                            break;
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                }
            }
            return bitmap[0];
        }

        public void onPostExecute(Bitmap result) {
            mPhotoEditorView.setImageSource(result);
            // The stickers are now part of the image source, so the sticker list is cleared.
            mPhotoEditorView.getStickers().clear();
            mPhotoEditorView.getGLSurfaceView().setAlpha(1.0f);
            showLoading(false);
            updateLayout();
        }
    }

    /**
     * params[0] is a plain file path. Any exception makes doInBackground return null, and
     * onPostExecute passes that null to setImageSource.
     */
    class OnLoadBitmapFromUri extends AsyncTask<String, Bitmap, Bitmap> {
        public void onPreExecute() {
            showLoading(true);
        }

        public Bitmap doInBackground(String... params) {
            try {
                Uri uri = Uri.fromFile(new File(params[0]));
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(EditImageActivity.this.getContentResolver(), uri);
                int bitmapHeight = bitmap.getHeight();
                int bitmapWidth = bitmap.getWidth();
                boolean isLandscape = bitmapWidth > bitmapHeight;
                // Scale down so that the shorter side is at most 1920 pixels
                if (1920 < Math.min(bitmapHeight, bitmapWidth)) {

                    // Divides by the shorter side. For 4000x3000 the factor is 1920/3000 = 0.64,
                    // giving 2560x1920. For 3000x4000 the result is 1920x2560. Square images use
                    // the width.
                    float scaleFactor = 1920f / (isLandscape ? bitmapHeight : (float) bitmapWidth);
                    bitmap = FileUtils.getResizedBitmap(bitmap, (int) (bitmapWidth * scaleFactor), (int) (bitmapHeight * scaleFactor));
                }
                // EXIF orientation is read from a second stream on the same file and applied after
                // scaling.
                InputStream input = EditImageActivity.this.getContentResolver().openInputStream(uri);
                ExifInterface ei = new ExifInterface(input);

                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                Bitmap rotatedBitmap = SystemUtil.rotateBitmap(bitmap, orientation);

                // The pre-rotation bitmap is recycled only when rotateBitmap returned a different
                // object. Recycling the same instance would destroy the returned result.
                if (rotatedBitmap != bitmap) {
                    bitmap.recycle();
                }
                return rotatedBitmap;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(Bitmap bitmap) {
            mPhotoEditorView.setImageSource(bitmap);
            // This field holds a reference to the view's current bitmap, not a copy.
            EditImageActivity.this.bitmap = mPhotoEditorView.getCurrentBitmap();
            // After a free-hand crop, the newest history entry replaces the loaded image. The flag
            // is reset so this happens only once.
            if (MySingleton.isFreeHandCropSelected) {
                Log.d("EditImageState", "Crop yes");
                mPhotoEditorView.setImageSource(MySingleton.photoEditorBitmaps.get(MySingleton.photoEditorBitmaps.size() - 1));
                MySingleton.isFreeHandCropSelected = false;
            }
            updateLayout();
        }
    }

    /**
     * Adds one preview ImageView per filter, for indices 0 to filterArrayLength-1 of
     * AppConstants.ALL_FILTERS. The length passed in therefore cannot exceed that array's length.
     */
    private class LoadFilter extends AsyncTask<Void, Integer, Void> {
        private final int filterArrayLength;
        private final ProgressDialog pDialog;

        LoadFilter(EditImageActivity context, int filterArrayLength) {
            this.filterArrayLength = filterArrayLength;
            this.pDialog = new ProgressDialog(context);
            this.pDialog.setTitle("Loading filters");
            this.pDialog.setMessage("Preparing filter, please wait.");
            this.pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.pDialog.setMax(filterArrayLength);
            this.pDialog.setProgress(0);
            this.pDialog.setIndeterminate(true);
            this.pDialog.setCancelable(false);
        }

        public void onPostExecute(Void aVoid) {
            this.pDialog.dismiss();
            super.onPostExecute(aVoid);
        }

        public void onPreExecute() {
            this.pDialog.show();
            super.onPreExecute();
        }

        public void onProgressUpdate(Integer... values) {
            pDialog.setProgress(values[0]);
        }

        public Void doInBackground(Void... params) {
            float width = (float) mPhotoEditorView.getCurrentBitmap().getWidth();
            float height = (float) mPhotoEditorView.getCurrentBitmap().getHeight();
            final float filterSize = EditImageActivity.this.getResources().getDimension(R.dimen.filter_element_size);
            final int filterSpace = (int) EditImageActivity.this.getResources().getDimension(R.dimen.filter_element_margin);
            // Previews are filterSize tall, with the width scaled to keep the aspect ratio. For
            // example, a 1000x2000 bitmap with filterSize 100 px gives 50x100.
            int resizedWidth = (int) (width * (filterSize / height));
            // A single scaled copy is the input for every filter preview. Clicking a preview
            // applies the filter to temp, not to this copy.
            final Bitmap resize = Bitmap.createScaledBitmap(mPhotoEditorView.getCurrentBitmap(), resizedWidth, (int) filterSize, false);
            final LinearLayout.LayoutParams glFilterParam = new LinearLayout.LayoutParams(resizedWidth, (int) filterSize);
            // There is no bottom margin, so spacing comes from the left, top and right only.
            glFilterParam.setMargins(filterSpace, filterSpace, filterSpace, 0);
            int i = 0;
            while (i < this.filterArrayLength) {
                final Bitmap filteredBitmap = BitmapHelper.setColorMatrix(resize, AppConstants.ALL_FILTERS[i]);
                final int finalI = i;
                // Views may only be created and added on the UI thread. Each preview is therefore
                // posted there as soon as it is computed.
                runOnUiThread(new Runnable() {
                    public void run() {
                        ImageView filterElement = new ImageView(EditImageActivity.this);
                        filterElement.setImageBitmap(filteredBitmap);
                        filterElement.setBackgroundColor(0);
                        filterElement.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        filterElement.setAdjustViewBounds(true);
                        filterElement.setLayoutParams(glFilterParam);
                        allFilters.addView(filterElement);
                        filterElement.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The chosen index is stored globally before the filtered image is
                                // shown.
                                AppConstants.SELECTED_FILTER = finalI;
                                mPhotoEditorView.setImageSource(BitmapHelper.setColorMatrix(temp, AppConstants.ALL_FILTERS[finalI]));
                            }
                        });
                    }
                });
                // Progress reports the index just queued, so the last value reported is
                // filterArrayLength-1.
                publishProgress(new Integer[]{Integer.valueOf(i)});
                i++;
            }
            return null;
        }
    }

    private class Save extends AsyncTask<Bitmap, Void, Void> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(EditImageActivity.this);
            pDialog.setTitle(getResources().getString(R.string.saving_image));
            pDialog.setMessage(getResources().getString(R.string.wait_image_saving));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Bitmap... params) {
            String pictureName = Utils.saveTempBitmap(params[0], EditImageActivity.this);
            global.setIsSelectedPictureEdited(false);
            global.setSelectedPicturePath("file://" + pictureName);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pDialog.dismiss();
            nextBtnClicked();
        }
    }

    /**
     * Saves the current bitmap and asks the media scanner to index it. A null result means the
     * scan request threw, and the user sees a toast instead of the share screen.
     */
    class SaveBitmapAsFile extends AsyncTask<Void, String, String> {
        public void onPreExecute() {
            showLoading(true);
        }

        public String doInBackground(Void... voids) {
            final String path = FileUtils.saveBitmapAsFile(mPhotoEditorView.getCurrentBitmap(), EditImageActivity.this).getAbsolutePath();
            try {
                MediaScannerConnection.scanFile(EditImageActivity.this, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
                return path;
            } catch (Exception e) {
                return null;
            }
        }

        public void onPostExecute(String path) {
            showLoading(false);
            if (path == null) {
                // The duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(EditImageActivity.this, "Oop! Something went wrong", 1).show();
                return;
            }
            Intent intent = new Intent(EditImageActivity.this, SaveAndShareActivity.class);
            // SaveAndShareActivity receives the absolute file path under the extra key "path".
            intent.putExtra("path", path);
            startActivity(intent);
        }
    }
}
