/*
 * Checks PreferencesHelper.read and write against Robolectric's application context, using a plain
 * Application so the program's own application class is not created. The type argument ("int",
 * "string", "boolean") picks how a value is stored and read. A read returns the given default
 * until a write under the same file and key, and writes to "prefs" do not show up in
 * "other_prefs".
 */
package com.dratato.photoeditor.livewallpapers.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferencesHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readGivesTheDefaultUntilAValueIsWritten() {
        assertEquals(-1, PreferencesHelper.read(context, "prefs", "int", "number", -1).intValue());
        assertEquals("none", PreferencesHelper.read(context, "prefs", "string", "text", "none"));
        assertTrue(PreferencesHelper.read(context, "prefs", "boolean", "flag", true).booleanValue());

        // Each write differs from its default (5 vs -1, "red" vs "none", false vs true), so the
        // reads below prove the stored value rather than the fallback.
        PreferencesHelper.write(context, "prefs", "int", "number", 5);
        PreferencesHelper.write(context, "prefs", "string", "text", "red");
        PreferencesHelper.write(context, "prefs", "boolean", "flag", false);

        assertEquals(5, PreferencesHelper.read(context, "prefs", "int", "number", -1).intValue());
        assertEquals("red", PreferencesHelper.read(context, "prefs", "string", "text", "none"));
        assertFalse(PreferencesHelper.read(context, "prefs", "boolean", "flag", true).booleanValue());
        // Same key under a different file name still gives the default.
        assertEquals(-1, PreferencesHelper.read(context, "other_prefs", "int", "number", -1).intValue());
    }
}
