/*
 * onCreate reads the "path" extra and decodes that file into a preview that takes the space above
 * a Share button. If the file cannot be opened, the activity finishes before any content is set.
 * Share wraps the file in a FileProvider content URI and offers it through a chooser with read
 * access granted.
 */
package com.dratato.photoeditor.neweditor.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Shows the picture saved at the "path" extra and offers to share it.
 */
public class SaveAndShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = getIntent().getStringExtra("path");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // try-with-resources closes the stream even when decoding fails.
        try (FileInputStream in = new FileInputStream(path)) {
            // decodeStream returns null for data it cannot decode, and the view then stays empty.
            preview.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            finish();
            return;
        }
        // Height 0 with weight 1 gives the preview all the height the button leaves.
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        Button share = new Button(this);
        share.setText("Share");
        share.setOnClickListener(v -> {
            // The authority must match a provider declared for this package. getUriForFile throws
            // IllegalArgumentException for a file outside that provider's configured paths.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Without this grant the receiving app cannot open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share"));
        });
        root.addView(share, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }
}
