package com.dratato.photoeditor.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Internal-storage twin of ReadFromJson, matching what DownloadFileInternal writes.
 */
public class ReadFromJsonInternal {

    /**
     * Returns the text of <files dir>/[folder/]file.json with each line ended by "\n", or "" when
     * the file is missing or unreadable. A folder of "" means the directory root.
     */
    public static String asString(Context context, String folder, String file) {
        File myFile = folder.equals("")
                ? new File(context.getFilesDir(), file + ".json")
                : new File(context.getFilesDir().getAbsolutePath() + "/" + folder, file + ".json");

        StringBuilder sb = new StringBuilder();
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(myFile))) {
            String line = bufferedReader.readLine();
            while (line != null) {
                sb.append(line).append("\n");
                line = bufferedReader.readLine();
            }
            return sb.toString();
        } catch (IOException e) {
            return "";
        }
    }
}
