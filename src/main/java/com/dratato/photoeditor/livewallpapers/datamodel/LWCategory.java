/*
 * Holds one category as values set once through the constructor and read through getters; there
 * are no setters. LWAdapter treats an id of -1 as an ad slot. It loads iconImage as the row icon
 * and shows numberOfFramesPerCategory in the count label.
 */
package com.dratato.photoeditor.livewallpapers.datamodel;

public class LWCategory {
    private int id;
    private String nameCheck;
    private String categoryName;
    private String layoutMode;
    private String iconImage;
    private String infoImage;
    private String link;
    private int numberOfFramesPerCategory;

    /**
     * The parameter order differs from the field order: the count is third, and nameCheck and link
     * come last. Both of those are Strings, so swapping them still compiles.
     */
    public LWCategory(int id, String categoryName, int numberOfFramesPerCategory, String layoutMode, String iconImage, String infoImage, String nameCheck, String link) {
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
