// Stand-in for the aldupport gallery's GalleryBuilder: fills a GalleryView with images from paths
// such as "/android_asset/dir/1.png" and reports taps on them.
package com.aldupport.gallery;

public class GalleryBuilder {
    private final String[] paths;
    private int height = -1;
    private int placeholder;
    private int frame;
    private GalleryView view;
    private OnGalleryImageClick listener;

    private GalleryBuilder(String[] paths) {
        this.paths = paths;
    }

    public static GalleryBuilder from(String[] paths) {
        return new GalleryBuilder(paths);
    }

    /** Height of each cell in pixels; zero or less makes square cells. */
    public GalleryBuilder height(int height) {
        this.height = height;
        return this;
    }

    public GalleryBuilder placeholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    /** Space in pixels kept around each image. */
    public GalleryBuilder frame(int frame) {
        this.frame = frame;
        return this;
    }

    public GalleryBuilder to(GalleryView view) {
        this.view = view;
        return this;
    }

    public GalleryBuilder withListener(OnGalleryImageClick listener) {
        this.listener = listener;
        return this;
    }

    public void build() {
        view.show(paths, height, placeholder, frame, listener);
    }
}
