package com.dratato.photoeditor.util;

import contentserver.ContentServer;
import java.io.File;
import java.io.IOException;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The application Robolectric creates for the tests (it picks Test + the manifest's application class):
 * the host's codec stand-in knows the app's sounds, and the content stand-in serves on localhost.
 */
public class TestGlobal extends Global {

    private static ContentServer server;

    @Override
    public void onCreate() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        if (server == null) {
            try {
                server = ContentServer.start(new File("stubs/content"), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("content.host", server.base());
        }
        super.onCreate();
    }
}
