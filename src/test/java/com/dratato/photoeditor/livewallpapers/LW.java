package com.dratato.photoeditor.livewallpapers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.dratato.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.dratato.photoeditor.util.DownloadFileInternal;
import com.dratato.photoeditor.util.Global;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The state the program leaves before the live-wallpaper screens, and waiting for their background steps. */
final class LW {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** What the wallpaper menu and SectionActivity leave on a section tap: kind and section chosen, categories.json fetched. */
    static void inSection(String application, int section) {
        boolean wp = application.equals("wallpapers");
        Global.setChosenApplication(wp ? 17 : 18);
        Global.setChosenSection(section);
        PreferencesHelper.write(app(), "chosen_lwa_prefs", "string", "application", application);
        String folder = "scripts/" + (wp ? "wallpapers_christmas" : "moving_objects_christmas") + "/section_" + section;
        DownloadFileInternal.download(app(), System.getProperty("content.host") + "/" + folder + "/categories.json",
                folder, "categories", "json", null);
    }

    /** The splash copies the default wallpaper and sprite from the assets into files/. */
    static void defaultsCopied() throws Exception {
        for (String name : new String[]{"wallpaper_1.jpg", "moving_object_1.png"}) {
            try (InputStream in = app().getAssets().open(name);
                 FileOutputStream out = new FileOutputStream(new File(app().getFilesDir(), name))) {
                in.transferTo(out);
            }
        }
    }

    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().visible().get();
    }

    static void click(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Idles the main looper until the next screen is started (background steps post back to it). */
    static Intent next(Activity from) throws InterruptedException {
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 40_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
