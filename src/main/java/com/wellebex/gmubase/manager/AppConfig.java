/*
 * Application identity and a process-wide in-memory string map. The identity getters read from
 * HybridCore, so they need HybridCore.init to have run.
 */
package com.wellebex.gmubase.manager;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用信息与应用级内存配置
 */
public class AppConfig {
    /**
     * Held only in memory, so it is empty again in every new process.
     */
    private static final ConcurrentHashMap<String, String> sConfig = new ConcurrentHashMap<>();

    public static String getAppId() {
        return HybridCore.getInstance().getContext().getPackageName();
    }

    public static String getAppName() {
        Context context = HybridCore.getInstance().getContext();
        // Returns the label shown for the app, resolved through the package manager.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getConfig(String key) {
        return key == null ? null : sConfig.get(key);
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so a null key is ignored and a null value
     * removes the entry.
     */
    public static void setConfig(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            sConfig.remove(key);
        } else {
            sConfig.put(key, value);
        }
    }
}
