/*
 * Decides whether a page may call a JS API module, using the permissions in the main GMU
 * configuration.
 */
package com.wellebex.gmubase.manager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JS API 权限：主 GMU 配置的 jsapiPermissions 按页面 bundle 地址列出可调用的模块，
 * 未列出的页面（或没有配置时）可调用所有模块
 */
public class JSAPIManager {
    public static final String CONFIG_KEY = "jsapiPermissions";

    private static final JSAPIManager sInstance = new JSAPIManager();

    public static JSAPIManager getInstance() {
        return sInstance;
    }

    /**
     * Example: with {"jsapiPermissions":{"p.js":["camera"]}}, ("p.js","camera") returns true,
     * ("p.js","file") returns false, and ("q.js","file") returns true because q.js is not listed.
     */
    public boolean requestAction(String bundleUrl, String module) {
        // Reads and parses main.gmu on every call, so edits to the file take effect on the next
        // check.
        GmuConfig mainConfig = GmuManager.getInstance().getMainGmuConfig();
        JSONObject permissions = mainConfig == null || mainConfig.getConfig() == null ? null : mainConfig.getConfig().optJSONObject(CONFIG_KEY);
        JSONArray allowed = permissions == null || bundleUrl == null ? null : permissions.optJSONArray(bundleUrl);
        if (allowed == null) {
            return true;
        }
        for (int i = 0; i < allowed.length(); i++) {
            // The match is exact and case-sensitive; a null module never matches.
            if (allowed.optString(i).equals(module)) {
                return true;
            }
        }
        return false;
    }
}
