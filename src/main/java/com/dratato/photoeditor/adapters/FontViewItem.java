/*
 * Holds one font entry. The six-argument constructor sets name, nameCheck, link and number, while
 * the one-argument constructor sets only font, so the getters of fields a constructor did not set
 * return null. FontAdapter shows fontNumber as text and uses nameCheck as the file name under the
 * fonts folder.
 */
package com.dratato.photoeditor.adapters;

public class FontViewItem {
    public String font;
    private int fontId;
    private String fontName;
    private String fontLink;
    private String nameCheck;
    private String fontNumber;

    public FontViewItem(String link, String name, String nameCheck, String fontNumber, String preview, String style) {
        this.fontName = name;
        this.nameCheck = nameCheck;
        this.fontLink = link;
        this.fontNumber = fontNumber;
    }

    public String getFontNumber() {
        return fontNumber;
    }

    public String getFont() {
        return this.font;
    }

    public FontViewItem(String font) {
        this.font = font;
    }

    public String getFontLink() {
        return fontLink;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getNameCheck() {
        return nameCheck;
    }

    public String getFontName() {
        return fontName;
    }
}
