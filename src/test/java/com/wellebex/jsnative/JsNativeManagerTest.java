/*
 * Checks the Weex engine setup done by JsNativeManager: app options, the components and modules it
 * registers, and optional ones that depend on .gmu files in the app's files/gmu directory. It also
 * checks that Weex log calls reach LogUtils with their levels mapped. initAgain clears a private
 * static flag by reflection so init runs a second time in the same process. The log watcher set by
 * a test is removed after each test.
 */
package com.wellebex.jsnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.jsnative.extend.component.multiPicker.MultiPickerComponent;
import com.wellebex.jsnative.extend.module.LightJSBridge;
import com.wellebex.jsnative.extend.module.WXWebViewModuleEx;
import com.wellebex.jsnbaidumap.component.WXMapComponent;

import org.apache.weex.WXSDKEngine;
import org.apache.weex.utils.WXLogUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsNativeManagerTest {

    @After
    public void reset() {
        LogUtils.setLogWatcher(null);
    }

    /**
     * Clears isInit so the following init call runs its registration again instead of keeping what
     * the first setup did.
     */
    private static void initAgain() {
        ReflectionHelpers.setStaticField(JsNativeManager.class, "isInit", false);
        JsNativeManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void engineSetUpRegistersEveryComponentAndModule() throws Exception {
        // LightApplication has already set the engine up
        assertEquals("com.wellebex.app", WXSDKEngine.getCustomOption("appName"));
        assertEquals("wellebex", WXSDKEngine.getCustomOption("appGroup"));
        // No debugMode option is set in this setup.
        assertNull(WXSDKEngine.getCustomOption("debugMode"));
        assertEquals(MultiPickerComponent.class, WXSDKEngine.getComponentClass("picker"));
        assertEquals(LightJSBridge.class, WXSDKEngine.getModuleClass("LightJSBridge"));
        assertEquals(WXWebViewModuleEx.class, WXSDKEngine.getModuleClass("webview"));
        // binding and bindingx resolve to the same module class.
        assertEquals(WXSDKEngine.getModuleClass("binding"), WXSDKEngine.getModuleClass("bindingx"));
        for (String component : new String[]{"synccomponent", "fragmentview", "web", "canvas"}) {
            assertTrue(component, WXSDKEngine.getComponentClass(component) != null);
        }
        for (String module : new String[]{"gcanvas", "actionSheet", "event", "webgmu", "head", "system", "scrollerview",
                "geolocation", "navigator", "expressionBinding"}) {
            assertTrue(module, WXSDKEngine.getModuleClass(module) != null);
        }
        // the optional map only when its .gmu is listed, and the quote classes are not in this build
        assertNull(WXSDKEngine.getComponentClass("map"));
        File gmu = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gmu");
        gmu.mkdirs();
        // Empty files are enough, since only their names in the gmu directory are asserted to
        // matter.
        new File(gmu, "jsnativequote.gmu").createNewFile();
        new File(gmu, "jsnbaidumap.gmu").createNewFile();
        initAgain();
        // The quote marker alone registers no stockinfo component, while the map marker registers
        // the test-local WXMapComponent.
        assertNull(WXSDKEngine.getComponentClass("stockinfo"));
        assertEquals(WXMapComponent.class, WXSDKEngine.getComponentClass("map"));
    }

    @Test
    public void weexLogsReachLogUtilsByLevel() {
        List<String> seen = new ArrayList<>();
        LogUtils.setLogWatcher((level, tag, msg) -> seen.add(level + ":" + msg));
        WXLogUtils.e("weex", "render failed");
        WXLogUtils.LogWatcher watcher = ReflectionHelpers.getStaticField(WXLogUtils.class, "sLogWatcher");
        watcher.onLog("info", "weex", "i");
        watcher.onLog("warn", "weex", "w");
        watcher.onLog("verbose", "weex", "v");
        assertEquals(List.of("error:render failed", "info:i", "warn:w", "debug:v"), seen);
    }
}
