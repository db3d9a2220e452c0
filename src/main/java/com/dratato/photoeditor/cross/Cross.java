package com.dratato.photoeditor.cross;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for the cross-promotion service of the home screen. Promotions come from an outside ad
 * service that is not rebuilt here: none is ever available, so the slot stays hidden and there is
 * nothing to load or release.
 */
public final class Cross {

    private Cross() {
    }

    public static void initCross(Activity activity) {
    }

    public static void showCross(Activity activity, ImageView view) {
        view.setVisibility(View.GONE);
    }

    public static void clean() {
    }
}
