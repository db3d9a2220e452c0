/*
 * Tells whether a path names an existing file, answering false instead of throwing.
 */
package com.dratato.photoeditor.uielements.picker.utils;

import java.io.File;

public class FileUtils {

    public static boolean fileIsExists(String strFile) {
        // Whitespace-only paths count as empty, so they are rejected like null.
        if (strFile == null || strFile.trim().length() <= 0) {
            return false;
        }
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            // Any exception from building the File or calling exists() is reported as absence.
            return false;
        }
        return true;
    }
}
