// Stand-in for the aldupport image loader's AldussoListener: hears the loaded bitmap.
package com.aldupport.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface AldussoListener {
    void onImageListener(ImageView target, Bitmap bmp);
}
