/*
 * Static helpers the start screen calls around one gallery pick: openGallery starts the system
 * picker, and the host activity forwards its permission and activity results here. Both result
 * handlers return at once for any other request code, so the host can pass every result through.
 */
package com.dratato.photoeditor.faceeditor.facewarper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import com.dratato.photoeditor.faceeditor.facewarper.activities.PreparingImageActivity;
import com.dratato.photoeditor.util.Global;

import static com.dratato.photoeditor.faceeditor.facewarper.utils.Utils.IMAGE_DATA;
import static com.dratato.photoeditor.faceeditor.facewarper.utils.Utils.IMAGE_SOURCE;
import static com.dratato.photoeditor.faceeditor.facewarper.utils.Utils.IMAGE_SOURCE_GALLERY;
import static com.dratato.photoeditor.faceeditor.facewarper.utils.Utils.WARP_MODE;
import static com.dratato.photoeditor.faceeditor.facewarper.utils.Utils.WARP_MODE_FACE;

/**
 * The face warper's way in from the home screen: the gallery pick, and the permission and pick
 * results, all under request code IMAGE_SOURCE_GALLERY.
 */
public class FaceWarper {

    /**
     * Callback for the outcome of a permission request made under IMAGE_SOURCE_GALLERY.
     */
    public interface OnFaceWarperPermissionResultListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * The context must be an Activity, since the pick comes back through startActivityForResult.
     */
    public static void openGallery(Context context) {
        ((Activity) context).startActivityForResult(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), IMAGE_SOURCE_GALLERY);
    }

    public static void setOnRequestPermissionsResultListener(int requestCode, int[] grantResults, OnFaceWarperPermissionResultListener listener) {
        if (requestCode != IMAGE_SOURCE_GALLERY) return;
        // Only the first result is checked, and an empty array, as when the request was
        // interrupted, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }

    /**
     * A picked photo opens PreparingImageActivity in face mode, as ChooseActivity's face warper
     * button does.
     */
    public static void setOnActivityResultListener(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != IMAGE_SOURCE_GALLERY || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Records the start screen as the warper's origin before it opens.
        Global.setFaceWarperFrom(Global.FaceWarperFrom.START);
        Intent intent = new Intent(activity, PreparingImageActivity.class);
        intent.putExtra(WARP_MODE, WARP_MODE_FACE);
        intent.putExtra(IMAGE_SOURCE, IMAGE_SOURCE_GALLERY);
        // The picked URI travels wrapped in its own Intent under IMAGE_DATA.
        intent.putExtra(IMAGE_DATA, new Intent().setData(data.getData()));
        activity.startActivity(intent);
    }
}
