// Stand-in for the aldupport image loader Aldusso: a small builder that hands the load on to Picasso.
package com.aldupport.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class Aldusso {
    private static final String ASSET_PATH = "/android_asset/";
    /** Picasso keeps its targets weakly; these are held until their load ends. */
    private static final Set<Target> PENDING = new HashSet<>();

    private String path;
    private int placeholder;
    private AldussoListener listener;

    private Aldusso() {
    }

    public static Aldusso with(Context context) {
        return new Aldusso();
    }

    /** A plain file path, "/android_asset/…", or a URI such as "file:///android_asset/…". */
    public Aldusso from(String path) {
        this.path = path;
        return this;
    }

    public Aldusso placeholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public Aldusso withListener(AldussoListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Loads the image into the view; with a listener, the listener gets the bitmap (the view may
     * then be null). With neither there is nowhere to put it, so nothing loads.
     */
    public void into(final ImageView target) {
        if (path == null || (target == null && listener == null)) {
            return;
        }
        // Edited pictures are saved again under the same path, so files are always read afresh.
        RequestCreator request = Picasso.get().load(toUri(path))
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        if (placeholder != 0 && target != null) {
            request.placeholder(placeholder);
        }
        if (listener == null) {
            request.into(target);
            return;
        }
        final AldussoListener callback = listener;
        Target picassoTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                PENDING.remove(this);
                if (target != null) {
                    target.setImageBitmap(bitmap);
                }
                callback.onImageListener(target, bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                PENDING.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeholderDrawable) {
                if (target != null && placeholderDrawable != null) {
                    target.setImageDrawable(placeholderDrawable);
                }
            }
        };
        PENDING.add(picassoTarget);
        request.into(picassoTarget);
    }

    static Uri toUri(String path) {
        if (path.startsWith(ASSET_PATH)) {
            return Uri.parse("file://" + path);
        }
        if (path.startsWith("/")) {
            return Uri.fromFile(new File(path));
        }
        return Uri.parse(path);
    }
}
