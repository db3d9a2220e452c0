package com.dratato.photoeditor.neweditor.editor.featuresfoto.crop;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.dratato.photoeditor.R;
import com.edmodo.cropper.CropImageView;

/**
 * Full-screen crop of a picture: the user drags the crop window; Done hands the cropped part to
 * OnCropPhoto.finishCrop, Cancel closes with no change.
 */
public class CropDialogFragment extends DialogFragment {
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
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (bitmap == null) {
            // Recreated by the system without its picture: nothing to crop.
            dismissAllowingStateLoss();
            return null;
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        final CropImageView cropImageView = new CropImageView(getContext());
        cropImageView.setImageBitmap(bitmap);
        root.addView(cropImageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(getContext());
        Button cancel = new Button(getContext());
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(v -> dismiss());
        Button done = new Button(getContext());
        done.setText(R.string.text_button_done);
        done.setOnClickListener(v -> {
            onCropPhoto.finishCrop(cropImageView.getCroppedImage());
            dismiss();
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(done, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }
}
