/*
 * Checks LogUtils' level filter, its name-to-level mapping and the watcher hook. The watcher and
 * level are static in LogUtils, so reset clears the watcher and puts the level back to ERROR after
 * each test to keep the tests independent.
 */
package com.wellebex.gmubase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {

    @After
    public void reset() {
        LogUtils.setLogWatcher(null);
        LogUtils.setLogLevel(LogUtils.ERROR);
    }

    @Test
    public void levelFilterAndWatcherThatGetsEveryMessage() {
        List<String> seen = new ArrayList<>();
        // Each watched message is flattened to level|tag|message for plain string matching.
        LogUtils.setLogWatcher((level, tag, msg) -> seen.add(level + "|" + tag + "|" + msg));
        LogUtils.setLogLevel("WARN");
        assertEquals(LogUtils.WARN, LogUtils.getCurrentLogLevel());
        assertFalse(LogUtils.isLoggable(LogLevel.INFO));
        assertTrue(LogUtils.isLoggable(LogLevel.ERROR));

        LogUtils.d("T", "debug line");
        LogUtils.e("T", "error %s", "x");
        LogUtils.w("T", "with throwable", new RuntimeException("boom"));
        LogUtils.v("", "no tag");

        // The debug line is seen although the level is WARN, so the watcher is not limited by the
        // filter; the tagless verbose call adds no entry.
        assertEquals(3, seen.size());
        // The tag is extended with the caller's source file name after a bracket.
        assertTrue(seen.get(0).startsWith("debug|T[LogUtilsTest.java"));
        assertTrue(seen.get(0).endsWith("|debug line"));
        assertTrue(seen.get(1).startsWith("error|") && seen.get(1).endsWith("|error x"));
        assertTrue(seen.get(2).startsWith("warn|") && seen.get(2).contains("with throwable"));
    }

    @Test
    public void levelNames() {
        assertEquals(LogUtils.DEBUG, LogUtils.getLogLevel("debug"));
        // An unknown name maps to INFO.
        assertEquals(LogUtils.INFO, LogUtils.getLogLevel("nonsense"));
        LogUtils.setLogLevel("verbose");
        // Asking for verbose leaves the reported level at ERROR.
        assertEquals(LogUtils.ERROR, LogUtils.getCurrentLogLevel());
        for (LogLevel level : LogLevel.values()) {
            assertEquals(level.name().toLowerCase(), level.getName());
        }
        // These are the same numbers android.util.Log uses for VERBOSE and ERROR.
        assertEquals(2, LogLevel.VERBOSE.getPriority());
        assertEquals(6, LogLevel.ERROR.getPriority());
    }
}
