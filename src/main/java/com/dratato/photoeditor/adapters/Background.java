/*
 * Holds one background entry as six values that are fixed in the constructor and read only through
 * getters, since there are no setters. BackgroundAdapter reads the id to ask the database whether
 * the item is new, and it uses nameCheck as the image's file name inside the downloaded category
 * folder.
 */
package com.dratato.photoeditor.adapters;

public class Background {

    private int id;
    private String name;
    private String link;
    private String nameCheck;
    private String layoutMode;
    private String preview;

    public Background(int id, String name, String link, String nameCheck, String layoutMode, String preview) {
        this.id = id;
        this.name = name;
        this.link = link;
        this.nameCheck = nameCheck;
        this.layoutMode = layoutMode;
        this.preview = preview;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getNameCheck() {
        return nameCheck;
    }

    public String getLayoutMode() {
        return layoutMode;
    }

    public String getPreview() {
        return preview;
    }
}
