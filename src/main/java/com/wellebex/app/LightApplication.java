package com.wellebex.app;

import android.app.Application;

import com.wellebex.gmubase.manager.HybridCore;

/**
 * 应用入口：初始化混合框架
 */
public class LightApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        HybridCore.getInstance().init(this);
    }
}
