/*
 * Downloads one URL into the app's external files directory, optionally inside a named subfolder,
 * on the calling thread. It creates the folder and allows network access on the current thread
 * through StrictMode. It then builds the target name as fileName plus a dot plus extension and
 * copies the response body to it. Any error is printed and the method returns normally, so callers
 * cannot tell success from failure.
 */
package com.dratato.photoeditor.util;

import android.content.Context;
import android.os.StrictMode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFile {
  public static void download(Context context, String urlString, String folderName, String fileName, String extension) {
    File folder;
    if (folderName.equals("")) {
      folder = new File(context.getExternalFilesDir(null).getAbsolutePath());
    }
    else {
      folder = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/" + folderName);
    }

    // create the target folder if it does not exist yet
    if (!folder.exists()) {
      folder.mkdirs();
    }

    StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    StrictMode.setThreadPolicy(tp);

    try {
      URL url = new URL(urlString);
      URLConnection conn = url.openConnection();
      conn.connect();

      File target = new File(folder.getAbsolutePath() + "/" + fileName + "." + extension);
      // Appending the separator to the root keeps a sibling directory whose name merely begins
      // with the root's name from passing. A fileName of "../x" with an empty folderName resolves
      // outside the root and is rejected.
      if (!target.getCanonicalPath().startsWith(context.getExternalFilesDir(null).getCanonicalPath() + File.separator)) {
        throw new IOException("Invalid file name: " + fileName);
      }

      InputStream input = new BufferedInputStream(url.openStream(), 8192);

      OutputStream output = new FileOutputStream(target);

      byte data[] = new byte[1024];

      int count;

      while ((count = input.read(data)) != -1)
        output.write(data, 0, count);

      // flushing output
      output.flush();

      // closing streams
      output.close();
      input.close();
    }
    catch (MalformedURLException e) {
      e.printStackTrace();
    }
    catch (FileNotFoundException f) {
      f.printStackTrace();
    }
    catch (IOException g) {
      g.printStackTrace();
    }
  }
}
