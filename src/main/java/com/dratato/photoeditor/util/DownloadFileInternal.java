/*
 * Downloads one URL into the app's internal files directory, optionally in a subfolder, on the
 * calling thread, and reports progress through an optional listener. The listener gets
 * onDownloadStarted once the connection is made and onDownloadFinished after the body is written.
 * Any IOException is caught and printed rather than thrown, and the listener gets
 * onDownloadFailed.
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

public class DownloadFileInternal {

  private static final String TAG = "testt";

  public static void download(final Context context, final String urlString,
                              String folderName, final String fileName,
                              final String extension, OnDownloadListener onDownloadListener) {

    final File folder;

    //use and internal storage directory. no need for write external permission
    if(folderName.equals("")) {
      //context.getFilesDir() returns an internal storage directory. we can use that one
      folder = new File(context.getFilesDir().getAbsolutePath());
    }
    else {
      folder = new File(context.getFilesDir().getAbsolutePath() + "/" + folderName);
    }

    if(!folder.exists()) {
      folder.mkdirs();
    }
    StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    StrictMode.setThreadPolicy(tp);

      try {
        URL url = new URL(urlString);
        URLConnection conn = url.openConnection();
        conn.connect();

        // A connect failure skips this call, so the listener can get onDownloadFailed without
        // onDownloadStarted. A bad file name or a read error after this point yields started and
        // then failed.
        if (onDownloadListener != null) {
          onDownloadListener.onDownloadStarted();
        }

        // With folderName "fonts", fileName "a" and extension "ttf", the target is
        // <filesDir>/fonts/a.ttf. Names that resolve outside filesDir are turned into an
        // IOException.
        File target = new File(folder.getAbsolutePath() + "/" + fileName + "." + extension);
        if (!target.getCanonicalPath().startsWith(context.getFilesDir().getCanonicalPath() + File.separator)) {
          throw new IOException("Invalid file name: " + fileName);
        }

        // try-with-resources closes both streams even when a read or write throws.
        try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
             OutputStream output = new FileOutputStream(target)) {
          byte data[] = new byte[1024];
          int count;

          while ((count = input.read(data)) != -1) {
            output.write(data, 0, count);
          }

          output.flush();
        }

        if (onDownloadListener != null) {
          onDownloadListener.onDownloadFinished();
        }

      } catch (IOException g) {
        g.printStackTrace();
        if(onDownloadListener != null) {
          onDownloadListener.onDownloadFailed();
        }
      }
  }

  public interface OnDownloadListener {
    void onDownloadStarted();
    void onDownloadFinished();
    void onDownloadFailed();
  }
}
