// Stand-in for the aldupport gallery's OnGalleryImageClick: taps on a gallery image.
package com.aldupport.gallery;

public interface OnGalleryImageClick {
    void onImageClick(int position, String path);

    void onImageLongClick(int position, String path);
}
