package com.dratato.photoeditor.adapters;

/**
 * One item of a sticker category JSON. It has the same fields as a background item.
 */
public class Sticker extends Background {

    public Sticker(int id, String name, String link, String nameCheck, String layoutMode, String preview) {
        super(id, name, link, nameCheck, layoutMode, preview);
    }
}
