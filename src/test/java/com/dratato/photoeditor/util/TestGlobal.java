package com.dratato.photoeditor.util;

import com.squareup.picasso.PicassoProvider;
import contentserver.ContentServer;
import java.io.File;
import java.io.IOException;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The application Robolectric creates for the tests (it picks Test + the manifest's application class):
 * the host's codec stand-in knows the app's sounds, the manifest's Picasso provider is created as the host would,
 * and the content stand-in serves on localhost.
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
        Robolectric.setupContentProvider(PicassoProvider.class);
        super.onCreate();
    }
}
