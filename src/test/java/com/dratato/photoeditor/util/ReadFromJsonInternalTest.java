/*
 * Checks that asString returns an empty string instead of failing for a file that does not exist,
 * both under a named folder and with an empty folder name.
 */
package com.dratato.photoeditor.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReadFromJsonInternalTest {

    @Test
    public void missingFileReadsAsEmpty() {
        assertEquals("", ReadFromJsonInternal.asString(RuntimeEnvironment.getApplication(), "controls", "missing"));
        assertEquals("", ReadFromJsonInternal.asString(RuntimeEnvironment.getApplication(), "", "missing"));
    }
}
