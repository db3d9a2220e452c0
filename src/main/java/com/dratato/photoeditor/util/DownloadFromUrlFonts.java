/*
 * Downloads a list of fonts into the fonts folder of the internal files directory as soon as the
 * object is constructed, blocking the calling thread until every entry has been tried. The
 * constructor stores the URL list, the matching file-name list and the context, then runs the
 * loop. Afterwards it calls Utils.writeToFile with "3" and "coming_from".
 */
package com.dratato.photoeditor.util;

import android.content.Context;
import android.os.StrictMode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownloadFromUrlFonts {

  ArrayList<String> fonts;
  ArrayList<String> nameCheck;
  Context context;

  public DownloadFromUrlFonts(ArrayList<String> f, ArrayList<String> nc, Context c) {
    fonts = f;
    nameCheck = nc;
    context = c;
    DownloadFonts();
  }

  private void DownloadFonts() {

    StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    StrictMode.setThreadPolicy(tp);
    // Entry d pairs fonts.get(d) with nameCheck.get(d), so nameCheck needs at least as many
    // entries as fonts. A failure on one font is printed and the loop moves on to the next.
    for (int d = 0; d < fonts.size(); d++) {
      String url = fonts.get(d);
      String fileName = nameCheck.get(d);

      try {
        URL url2 = new URL(url);
        URLConnection conn = url2.openConnection();
        conn.connect();

        int fileSize = conn.getContentLength();

        File fontsDir = new File(context.getFilesDir().getAbsolutePath() + "/fonts");
        File fontFile = new File(fontsDir, fileName);
        if (!fontFile.getCanonicalPath().startsWith(fontsDir.getCanonicalPath() + File.separator)) {
          throw new IOException("Invalid font file name: " + fileName);
        }

        try (InputStream input = new BufferedInputStream(url2.openStream(), 8192);
            OutputStream output = new FileOutputStream(fontFile)) {

          byte data[] = new byte[1024];
          int count;

          while ((count = input.read(data)) != -1) {
            output.write(data, 0, count);
          }

          output.flush();
        }

      } catch (IOException g) {
        g.printStackTrace();
      }
    }

    Utils.writeToFile(context, "3", "coming_from");
  }
}
