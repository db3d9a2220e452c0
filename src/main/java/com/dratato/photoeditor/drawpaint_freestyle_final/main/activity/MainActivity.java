/*
 * Home screen that lets the user pick a gallery image and hands its file path to the drawing
 * editor. A click on editFunction checks write-storage permission and, if it passes, starts a pick
 * intent with request code 10000. The matching result is turned into a filesystem path through the
 * media content resolver. The path is sent as the "SELECTED_PHOTOS" extra, and this activity
 * finishes so that Back does not return to it.
 */
package com.dratato.photoeditor.drawpaint_freestyle_final.main.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.dratato.photoeditor.R;
import com.dratato.photoeditor.drawpaint.editor.featuresfoto.picker.utils.PermissionsUtils;
import com.dratato.photoeditor.drawpaint.main.activity.EditDrawImageActivity;

public class MainActivity extends AppCompatActivity {
    private ViewGroup viewGroup;

    View.OnClickListener onClickListener = view -> {
        if (view.getId() == R.id.editFunction) {
            // When permission is not granted, nothing is launched.
            if (!PermissionsUtils.checkWriteStoragePermission(this)) {
                return;
            }
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 10000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_1);
        viewGroup = findViewById(android.R.id.content);
        findViewById(R.id.editFunction).setOnClickListener(onClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both checks are needed: a cancelled pick returns a non-OK code with no data, and 10000
        // ties the result to the pick started above.
        if (resultCode == RESULT_OK && requestCode == 10000) {
            Intent intent2 = new Intent(this, EditDrawImageActivity.class);
            intent2.putExtra("SELECTED_PHOTOS", getPath(intent.getData()));
            startActivity(intent2);
            finish();
        }
    }

    /**
     * Reads the "_data" column of the first row of the URI's query, which holds the file path for
     * media-store images. The result of moveToNext is not checked, so the URI must resolve to at
     * least one row. The string is read before the finally block closes the cursor.
     */
    private String getPath(Uri uri) {
        String[] strArr = new String[]{"_data"};
        Cursor query = getContentResolver().query(uri, strArr, null, null, null);
        try {
            query.moveToNext();
            return query.getString(query.getColumnIndex(strArr[0]));
        } finally {
            query.close();
        }
    }
}
