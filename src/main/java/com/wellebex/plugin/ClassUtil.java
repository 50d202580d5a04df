/*
 * Resolves a JS action name to an implementation class name stored as a string resource, or
 * returns null when neither resource exists.
 */
package com.wellebex.plugin;

import android.content.Context;

import com.wellebex.gmubase.manager.HybridCore;

/**
 * 由 JS 调用名（module.method）找实现类：先查字符串资源 jsapi_&lt;module&gt;_&lt;method&gt;，再查 jsapi_&lt;module&gt;
 */
public class ClassUtil {

    public static String getClassFromName(String action) {
        if (action == null) {
            return null;
        }
        // For example, device.getInfo looks up jsapi_device_getInfo and then jsapi_device. Every
        // dot becomes an underscore, but the fallback keeps only the text before the first dot.
        String name = "jsapi_" + action.replace('.', '_');
        String className = getString(name);
        if (className == null && action.contains(".")) {
            className = getString("jsapi_" + action.substring(0, action.indexOf('.')));
        }
        return className;
    }

    private static String getString(String name) {
        Context context = HybridCore.getInstance().getContext();
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when no such resource exists, and that maps to null.
        return id == 0 ? null : context.getString(id);
    }
}
