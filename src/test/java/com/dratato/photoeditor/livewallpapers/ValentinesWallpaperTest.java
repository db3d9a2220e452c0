/*
 * Runs ValentinesWallpaper's engine with no system host: the test builds the engine, fills the
 * fields the framework would set, then calls the lifecycle and tap methods itself. Each frame is
 * drawn on a fresh recording canvas from Holder, so the test can read the last frame's draw
 * operations and count posted frames. The choices the engine draws come from lw_settings_prefs and
 * are read again on later frames. Files the choices point to are prepared before each test, so a
 * saved name either resolves to a downloaded file or falls back to the defaults copied from the
 * assets.
 */
package com.dratato.photoeditor.livewallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import com.android.internal.view.BaseSurfaceHolder;
import com.dratato.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.dratato.photoeditor.util.DownloadFileInternal;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

/**
 * The wallpaper service's engine as the system drives it: created on a surface of 360x640 px, sized, shown, tapped.
 * The host's surface is stood in for by a holder whose canvas records what is drawn (legacy graphics: decoding
 * files in native graphics needs java.io opened to the test JVM).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ValentinesWallpaperTest {

    /**
     * Because lockCanvas makes a new canvas on every call, canvas always holds only the latest
     * frame, while posted counts every frame handed back.
     */
    static class Holder extends BaseSurfaceHolder {
        Canvas canvas;
        int posted;

        @Override public void onUpdateSurface() {}
        @Override public void onRelayoutContainer() {}
        /**
         * Returning true lets every lock request go ahead, so each frame the engine draws reaches
         * the recording canvas.
         */
        @Override public boolean onAllowLockCanvas() { return true; }
        @Override public boolean isCreating() { return false; }
        @Override public void setKeepScreenOn(boolean on) {}
        /** A canvas that records what is drawn on it (the host's graphics stand-in), 360 px wide. */
        @Override public Canvas lockCanvas() {
            return canvas = new Canvas() {
                @Override public int getWidth() { return 360; }
            };
        }
        /**
         * The posted count is how the visibility test tells whether frames are still running.
         */
        @Override public void unlockCanvasAndPost(Canvas canvas) { posted++; }
    }

    /**
     * JUnit makes a new test instance per test, so each test starts with a fresh holder at zero
     * frames.
     */
    private final Holder holder = new Holder();
    private WallpaperService.Engine engine;

    @Before
    public void choices() throws Exception {
        // The default wallpaper and sprite must exist in files/ before a fallback to them can be
        // drawn.
        LW.defaultsCopied();
        // For both kinds, section 1's categories.json, festive.json and the image festive_2.png
        // are fetched, so a saved choice of category 2 and festive_2.png resolves to a real file.
        for (String kind : new String[]{"wallpapers_christmas", "moving_objects_christmas"}) {
            String scripts = "scripts/" + kind + "/section_1";
            String base = System.getProperty("content.host") + "/";
            DownloadFileInternal.download(LW.app(), base + scripts + "/categories.json", scripts, "categories", "json", null);
            DownloadFileInternal.download(LW.app(), base + scripts + "/festive.json", scripts, "festive", "json", null);
            DownloadFileInternal.download(LW.app(), base + "files/" + kind + "/section_1/festive/festive_2.png",
                    "downloaded_categories/" + kind + "/section_1/festive", "festive_2", "png", null);
        }
    }

    /** The system's side: the service bound, an engine made, attached to its surface, created and sized. */
    private void create() throws Exception {
        // setupService creates the service and runs its onCreate before an engine is requested.
        ValentinesWallpaper service = Robolectric.setupService(ValentinesWallpaper.class);
        engine = service.onCreateEngine();
        // allocateInstance builds the engine wrapper without running its constructor, and the
        // object is placed in mIWallpaperEngine. The holder is placed in mSurfaceHolder before the
        // lifecycle calls below.
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object wrapper = ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(
                Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
        ReflectionHelpers.setField(engine, "mSurfaceHolder", holder);
        engine.onCreate(holder);
        // The surface is sized 360 by 640. A frame already exists once create() returns, as the
        // first test reads it straight away.
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 360, 640);
    }

    /**
     * Reads the engine's live particle set, so sizes taken at different times can be compared.
     */
    private Set<Heart> hearts() {
        return ReflectionHelpers.getField(engine, "hearts");
    }

    private void set(String type, String key, Object value) {
        PreferencesHelper.write(LW.app(), "lw_settings_prefs", type, key, value);
    }

    private String frame() {
        return shadowOf(holder.canvas).getDescription();
    }

    @Test
    public void drawsTheChosenBackgroundAndTitleAndFollowsChanges() throws Exception {
        create();
        // A 640-pixel image scaled to 640 by 640 on a 360-pixel-wide canvas is centred at x = (360
        // - 640) / 2 = -140.
        assertTrue(frame(), frame().contains("/files/wallpaper_1.jpg scaled to 640 x 640 with filter true at (-140,0)"));
        assertEquals("", ((ShadowLegacyCanvas) Shadow.extract(holder.canvas)).getDrawnTextEvent(0).text);

        set("int", "sec_id_wp", 1);
        set("int", "category_id_wp", 2);
        set("string", "key_lp_wall", "festive_2.png");
        set("string", "title_color", "#00FF00");
        set("string", "title", "Merry\nChristmas");
        // drawFrame is called directly to show that the engine picks up the changed preferences on
        // the next frame.
        ReflectionHelpers.callInstanceMethod(engine, "drawFrame");

        assertTrue(frame(), frame().contains("/section_1/festive/festive_2.png scaled to 640 x 640 with filter true at (-140,0)"));
        ShadowLegacyCanvas canvas = Shadow.extract(holder.canvas);
        // The title is split at the newline into one text draw per line. Its x of 180 is half the
        // canvas width of 360.
        assertEquals("Merry", canvas.getDrawnTextEvent(0).text);
        assertEquals(180f, canvas.getDrawnTextEvent(0).x, 0f);
        assertEquals(150f, canvas.getDrawnTextEvent(0).y, 0f);
        assertEquals("Christmas", canvas.getDrawnTextEvent(1).text);
    }

    @Test
    public void savedWallpaperNoLongerListedFallsBackToTheDefault() throws Exception {
        set("int", "sec_id_wp", 1);
        set("int", "category_id_wp", 2);
        set("string", "key_lp_wall", "gone.png");
        create();
        assertTrue(frame(), frame().contains("/files/wallpaper_1.jpg scaled to 640 x 640 with filter true at (-140,0)"));
    }

    @Test
    public void savedSpriteNoLongerListedFallsBackToTheDefault() throws Exception {
        set("boolean", "touch", true);
        set("int", "sect_id_mo", 1);
        set("int", "category_id_mo", 2);
        set("string", "particleSprite", "gone.png");
        create();
        int before = hearts().size();
        engine.onCommand(WallpaperManager.COMMAND_TAP, 100, 200, 0, null, false);
        assertEquals(before + 10, hearts().size());
    }

    @Test
    public void spawnsParticlesEachFrameAndOnTaps() throws Exception {
        set("boolean", "touch", true);
        create();
        int before = hearts().size();
        set("int", "nrHearts", 3);
        ReflectionHelpers.callInstanceMethod(engine, "drawFrame");
        assertEquals(before + 3, hearts().size());

        set("int", "sect_id_mo", 1);
        set("int", "category_id_mo", 2);
        set("string", "particleSprite", "festive_2.png");
        // A tap adds 10 particles, bringing the total to before plus 3 plus 10.
        engine.onCommand(WallpaperManager.COMMAND_TAP, 100, 200, 0, null, false);
        assertEquals(before + 13, hearts().size());
        int chosen = 0;
        for (Heart heart : hearts()) {
            if (shadowOf(heart.bmpHeart).getDescription().contains("moving_objects_christmas/section_1/festive/festive_2.png")) chosen++;
        }
        // Only the 10 tap-spawned particles carry the new sprite; the 3 spawned earlier keep the
        // one chosen before.
        assertEquals(10, chosen);
    }

    @Test
    public void framesRunWhileVisibleAndParticlesDie() throws Exception {
        set("int", "heartLife", 40);
        create();
        // Becoming visible starts frames on the main looper, so 3 s of idle time posts more than
        // 50 of them. Fewer than 40 particles remain, showing that particles with a heartLife of
        // 40 have died.
        engine.onVisibilityChanged(true);
        int frames = holder.posted;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(holder.posted > frames + 50);
        assertTrue(hearts().size() < 40);

        // After hiding, a further second of idle time posts no frames.
        engine.onVisibilityChanged(false);
        frames = holder.posted;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(frames, holder.posted);
        engine.onDestroy();
    }
}
