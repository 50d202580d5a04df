/*
 * Stores plugin callbacks in a concurrent map keyed group.method. A later store replaces the
 * earlier one, and a null callback is ignored.
 */
package com.wellebex.plugin;

import com.wellebex.JSAPI.IPluginCallback;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 按 (分组, 方法) 保存的 JS API 回调
 */
public class HSJSCallbackManager {
    private static final HSJSCallbackManager sInstance = new HSJSCallbackManager();

    private final ConcurrentHashMap<String, IPluginCallback> mCallbacks = new ConcurrentHashMap<>();

    public static HSJSCallbackManager getInstance() {
        return sInstance;
    }

    public IPluginCallback getJSCallback(String group, String method) {
        // Returns null for a group and method that were never stored.
        return mCallbacks.get(group + "." + method);
    }

    public void storeJSCallback(String group, String method, Object params, IPluginCallback callback) {
        if (callback != null) {
            mCallbacks.put(group + "." + method, callback);
        }
    }
}
