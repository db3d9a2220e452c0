/*
 * Holds one background entry, filled either by Gson from the JSON keys id, name, link, name_check,
 * layout_name and preview, or by the constructor. With no setters, the values stay fixed after
 * construction.
 */
package com.dratato.photoeditor.eraser.adapter;

import com.google.gson.annotations.SerializedName;

public class BGChangerBackground {
    @SerializedName("id")
    private int backgroundId;
    @SerializedName("name")
    private String backgroundName;
    @SerializedName("link")
    private String backgroundLink;
    /**
     * A file name that includes its extension; the adapter uses it as the last path segment and,
     * with the extension stripped, to match newItemsList entries.
     */
    @SerializedName("name_check")
    private String backgrounNameCheck;
    @SerializedName("layout_name")
    private String layoutMode;
    @SerializedName("preview")
    private String backgroundPreview;

    public BGChangerBackground(int backgroundId, String backgroundName, String backgroundLink, String backgrounNameCheck, String layoutMode, String backgroundPreview) {
        this.backgroundId = backgroundId;
        this.backgroundName = backgroundName;
        this.backgroundLink = backgroundLink;
        this.backgrounNameCheck = backgrounNameCheck;
        this.layoutMode = layoutMode;
        this.backgroundPreview = backgroundPreview;
    }

    public int getBackgroundId() {
        return backgroundId;
    }


    public String getBackgroundName() {
        return backgroundName;
    }

    public String getBackgroundLink() {
        return backgroundLink;
    }

    public String getBackgrounNameCheck() {
        return backgrounNameCheck;
    }

    public String getLayoutMode() {
        return layoutMode;
    }


    public String getBackgroundPreview() {
        return backgroundPreview;
    }

}
