/*
 * Keeps one LightJSAPICallback per page and method in a concurrent map under the key
 * pageId.methodName.
 */
package com.wellebex.jsnative.extend.module;

import com.wellebex.jsnative.extend.module.lightJSBridge.LightJSAPICallback;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.JSCallback;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 常驻的 JS 回调：每个页面的每个方法保留一个，新的替换旧的
 */
public class LightJSCallbackManager {
    private static final LightJSCallbackManager sInstance = new LightJSCallbackManager();

    private final ConcurrentHashMap<String, LightJSAPICallback> mCallbacks = new ConcurrentHashMap<>();

    public static LightJSCallbackManager getInstance() {
        return sInstance;
    }

    public LightJSAPICallback getJSCallback(String pageId, String methodName, JSCallback callback, WXSDKInstance instance) {
        // Each call wraps the given JSCallback in a new object, replaces any entry under the same
        // key, and returns the new wrapper.
        LightJSAPICallback pluginCallback = new LightJSAPICallback(callback, instance);
        mCallbacks.put(pageId + "." + methodName, pluginCallback);
        return pluginCallback;
    }
}
