package com.dratato.photoeditor.freestyle;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The freestyle (scrapbook) collage editor: the picked photos placed freely on a background or
 * pattern colour. Started by the freestyle gallery with EXTRA_IMAGE_URIS, or with
 * "selected_image_path" for one camera photo.
 */
public class CollageActivity extends AppCompatActivity {

    public static final String EXTRA_IMAGE_URIS = "selected_image_uris";

    Context context;
    int defaultColor;
    View fs_colorpicker;
    CollageView collageView;
    boolean isRewarded;
    View viewGlobal;
    int positionGlobal;
    LinearLayout tempLinear, mainSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        throw new UnsupportedOperationException("issue 11: collage");
    }

    /**
     * Downloads the category at position of the pack list.
     */
    void downloadd(View view, int position) {
        throw new UnsupportedOperationException("issue 11: collage");
    }

    void loadRewardedAd() {
        throw new UnsupportedOperationException("issue 11: collage");
    }
}
