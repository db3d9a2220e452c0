/*
 * Downloads a file and reads it back. A ContentServer serving stubs/content is started with port
 * 0. The applications script is downloaded into the scripts folder as applications with extension
 * json, then read back by the same folder and name. The test passes only if the stored text
 * contains the server's base followed by /scripts/. The finally block stops the server even when
 * the download or the assertion fails.
 */
package com.dratato.photoeditor.util;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import contentserver.ContentServer;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentDownloadTest {

    @Test
    public void downloadFromStandInLandsWhereReadFromJsonInternalReads() throws Exception {
        ContentServer server = ContentServer.start(new File("stubs/content"), 0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            DownloadFileInternal.download(app,
                    server.base() + "/scripts/general/11_28_Enjoy_Photo_Editor/applications.json",
                    "scripts", "applications", "json", null);
            String json = ReadFromJsonInternal.asString(app, "scripts", "applications");
            // The JSON itself is used as the failure message, so a mismatch shows what was stored.
            assertTrue(json, json.contains(server.base() + "/scripts/"));
        } finally {
            server.stop();
        }
    }
}
