// Stand-in for the Weex engine (org.apache.weex), which no registry serves in a form that runs here: it records the options and the components and modules registered, so a page's module name finds its class.
package org.apache.weex;

import android.app.Application;

import org.apache.weex.common.WXException;
import org.apache.weex.common.WXModule;
import org.apache.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, String> customOptions = new HashMap<>();
    private static final Map<String, Class<?>> components = new HashMap<>();
    private static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();

    public static void addCustomOptions(String key, String value) {
        customOptions.put(key, value);
    }

    /**
     * Does nothing, unlike Weex, which sets up its engine here.
     */
    public static void initialize(Application application, InitConfig initConfig) {
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        if (type == null || clazz == null) {
            throw new WXException("component type and class are required");
        }
        components.put(type, clazz);
        return true;
    }

    public static boolean registerModule(String name, Class<? extends WXModule> clazz) throws WXException {
        return registerModule(name, clazz, false);
    }

    public static <T extends WXModule> boolean registerModule(String name, Class<T> clazz, boolean global) throws WXException {
        if (name == null || clazz == null) {
            throw new WXException("module name and class are required");
        }
        modules.put(name, clazz);
        return true;
    }

    // What a page sees of the engine: its options, and the classes behind the names it uses.
    public static String getCustomOption(String key) {
        return customOptions.get(key);
    }

    public static Class<?> getComponentClass(String type) {
        return components.get(type);
    }

    public static Class<? extends WXModule> getModuleClass(String name) {
        return modules.get(name);
    }
}
