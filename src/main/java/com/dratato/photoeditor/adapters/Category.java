/*
 * Holds one category's id, display name, item count, layout mode, icon image, info image,
 * nameCheck and link, all fixed in the constructor and exposed only through getters.
 * CategoryAdapter treats the name "ads" as an ad slot and uses id to query unlock, new and updated
 * state.
 */
package com.dratato.photoeditor.adapters;

public class Category {

    private int id;
    private String categoryName;
    /**
     * Shown by CategoryAdapter with a per-application suffix, and halved and rounded up for
     * application 20.
     */
    private int numberOfFramesPerCategory;
    private String layoutMode;
    private String iconImage;
    private String infoImage;
    private String nameCheck;
    private String link;

    public Category(int id, String categoryName, int numberOfFramesPerCategory, String layoutMode, String iconImage, String infoImage, String nameCheck, String link) {
        this.id = id;
        this.categoryName = categoryName;
        this.numberOfFramesPerCategory = numberOfFramesPerCategory;
        this.layoutMode = layoutMode;
        this.iconImage = iconImage;
        this.infoImage = infoImage;
        this.nameCheck = nameCheck;
        this.link = link;
    }

    public int getId() {
        return id;
    }

    public String getNameCheck() {
        return nameCheck;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getNumberOfFramesPerCategory() {
        return numberOfFramesPerCategory;
    }

    public String getLayoutMode() {
        return layoutMode;
    }

    public String getIconImage() {
        return iconImage;
    }

    public String getInfoImage() {
        return infoImage;
    }

    public String getLink() {
        return link;
    }
}
