package com.dratato.photoeditor.neweditor.editor.featuresfoto.crop;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.dratato.photoeditor.neweditor.FullScreenDialog;
import com.edmodo.cropper.CropImageView;

/**
 * Full-screen crop of a picture: the user drags the crop window; Done hands the cropped part to
 * OnCropPhoto.finishCrop, Cancel closes with no change.
 */
public class CropDialogFragment extends FullScreenDialog {
    public static final String TAG = "CropDialogFragment";

    public interface OnCropPhoto {
        void finishCrop(Bitmap bitmap);
    }

    private Bitmap bitmap;
    private OnCropPhoto onCropPhoto;

    public static CropDialogFragment show(AppCompatActivity activity, OnCropPhoto onCropPhoto, Bitmap bitmap) {
        CropDialogFragment fragment = new CropDialogFragment();
        fragment.bitmap = bitmap;
        fragment.onCropPhoto = onCropPhoto;
        fragment.show(activity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (bitmap == null) {
            // Recreated by the system without its picture: nothing to crop.
            dismissAllowingStateLoss();
            return null;
        }
        final CropImageView cropImageView = new CropImageView(getContext());
        cropImageView.setImageBitmap(bitmap);
        return addButtons(column(cropImageView), () -> onCropPhoto.finishCrop(cropImageView.getCroppedImage()));
    }
}
