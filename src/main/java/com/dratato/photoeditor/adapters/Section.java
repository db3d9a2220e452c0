package com.dratato.photoeditor.adapters;

/**
 * Immutable description of one sections.json row. An id of -1 marks an entry that opens
 * packageLink in the store instead of a category list.
 */
public class Section {

    private int sectionId;
    private String name;
    private String nameCheck;
    private int number;
    private String link;
    private String iconImg;
    private String packageLink;

    public Section(int sectionId, String name, String nameCheck, int number, String link, String iconImg, String packageLink) {
        this.sectionId = sectionId;
        this.name = name;
        this.nameCheck = nameCheck;
        this.number = number;
        this.link = link;
        this.iconImg = iconImg;
        this.packageLink = packageLink;
    }

    public int getSectionId() {
        return sectionId;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getIconImg() {
        return iconImg;
    }

    public String getPackageLink() {
        return packageLink;
    }
}
