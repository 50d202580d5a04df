/*
 * Integer settings kept in a private SharedPreferences file with the given name.
 */
package com.wellebex.gmubase.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 持久化的整型配置
 */
public class HybridConfig {
    private final SharedPreferences preferences;

    public HybridConfig(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getIntConfig(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setIntConfig(String key, int value) {
        // apply writes to disk in the background, but a get right after already sees the new
        // value.
        preferences.edit().putInt(key, value).apply();
    }
}
