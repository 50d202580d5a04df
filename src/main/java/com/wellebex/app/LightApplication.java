/*
 * Application entry point that, when the process starts, initializes HybridCore and then
 * JsNativeManager with this application.
 */
package com.wellebex.app;

import android.app.Application;

import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.jsnative.JsNativeManager;

/**
 * 应用入口：初始化混合框架与 Weex 引擎
 */
public class LightApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // HybridCore comes first because AppConfig, GmuManager and the other managers read their
        // context and settings from it.
        HybridCore.getInstance().init(this);
        JsNativeManager.getInstance().init(this);
    }
}
