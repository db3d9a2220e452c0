package com.dratato.photoeditor.util;

import androidx.core.content.FileProvider;
import com.squareup.picasso.PicassoProvider;
import contentserver.ContentServer;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The application Robolectric creates for the tests (it picks Test + the manifest's application class):
 * the host's codec stand-in knows the app's sounds, the manifest's providers are created as the host does (FileProvider
 * forgets the roots of the last test's app folders),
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
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(FileProvider.class);
        super.onCreate();
    }
}
