/*
 * Inflates every layout resource of the app under the app theme and collects each failure instead
 * of stopping at the first. A single run reports all broken layouts, custom views included.
 */
package com.dratato.photoeditor.res;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import com.dratato.photoeditor.R;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** Every layout inflates with the app's theme, custom views and all. */
    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        // R.layout's public static int fields are the layout ids, so getInt(null) reads each
        // static value.
        for (Field f : R.layout.class.getFields()) {
            try {
                // Attaching to a throwaway FrameLayout gives each layout root real parent layout
                // params, as in normal use.
                inflater.inflate(f.getInt(null), new FrameLayout(activity), true);
            } catch (RuntimeException e) {
                failed.add(f.getName() + ": " + e);
            }
        }
        // The failure message lists each failing layout name with its exception, one per line.
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
