package com.wellebex.app;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.HybridCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start of the app, as README shows it: {@code mvn -q test -Dtest=Launch}. Robolectric starts
 * LightApplication from the manifest; this prints what it set up.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() {
        HybridCore core = HybridCore.getInstance();
        System.out.println("application: " + core.getContext().getClass().getName());
        System.out.println("app id: " + AppConfig.getAppId() + ", name: " + AppConfig.getAppName());
        System.out.println("persistent config: " + (core.getConfig() != null));
    }
}
