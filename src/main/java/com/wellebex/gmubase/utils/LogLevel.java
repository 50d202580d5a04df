/*
 * Pairs each level with a lowercase name and its android.util.Log priority; priorities rise from
 * VERBOSE to ERROR.
 */
package com.wellebex.gmubase.utils;

import android.util.Log;

/**
 * 日志级别：优先级与 android.util.Log 一致，名称为交给 LogWatcher 的小写级别名
 */
public enum LogLevel {
    VERBOSE("verbose", Log.VERBOSE),
    DEBUG("debug", Log.DEBUG),
    INFO("info", Log.INFO),
    WARN("warn", Log.WARN),
    ERROR("error", Log.ERROR);

    /**
     * getName returns this lowercase text, while Enum.name() still gives the constant, such as
     * "WARN".
     */
    private final String name;
    private final int priority;

    LogLevel(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }
}
