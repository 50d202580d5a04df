/*
 * Checks that Robolectric starts LightApplication from the manifest and that HybridCore is bound
 * to it. It covers the app id and name, the persistent and in-memory config stores kept apart
 * under one key, int config with a default, and how the current activity is tracked through the
 * lifecycle.
 */
package com.wellebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.robolectric.RuntimeEnvironment;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.HybridCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LightApplicationTest {

    @Test
    public void appStartsFromManifestAndSetsUpHybridCore() {
        HybridCore core = HybridCore.getInstance();
        assertTrue(RuntimeEnvironment.getApplication() instanceof LightApplication);
        assertSame(RuntimeEnvironment.getApplication(), core.getContext());
        assertEquals("com.wellebex.app", AppConfig.getAppId());
        assertEquals("Light", AppConfig.getAppName());

        // The same key is written to both stores; the reads below show that each store keeps its
        // own value.
        core.writeConfig("k", "persistent");
        core.writeMemoryConfig("k", "memory");
        assertEquals("persistent", core.readConfig("k"));
        assertEquals("memory", core.readMemoryConfig("k"));
        core.deleteConfig("k");
        core.deleteMemoryConfig("k");
        assertNull(core.readConfig("k"));
        assertNull(core.readMemoryConfig("k"));

        core.getConfig().setIntConfig("camera", 2);
        assertEquals(2, core.getConfig().getIntConfig("camera", -1));
        // A key that was never set returns the default that was passed in.
        assertEquals(-1, core.getConfig().getIntConfig("none", -1));

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), core.getCurrentActivity());
        controller.pause().stop().destroy();
        // Once the activity is destroyed, no current activity is reported.
        assertNull(core.getCurrentActivity());
    }
}
