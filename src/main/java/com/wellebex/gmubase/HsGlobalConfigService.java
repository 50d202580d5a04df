/*
 * Bound service that exposes HybridCore's persistent string settings through the
 * HsGlobalConfigInterface binder, so a client in another process reads and writes the same store.
 */
package com.wellebex.gmubase;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.wellebex.gmubase.manager.HybridCore;

/**
 * 跨进程读写 HybridCore 持久配置的服务
 */
public class HsGlobalConfigService extends Service {
    /**
     * Each call goes straight to HybridCore, so HybridCore.init must already have run in this
     * service's process.
     */
    private final HsGlobalConfigInterface.Stub mBinder = new HsGlobalConfigInterface.Stub() {
        @Override
        public String readData(String key) {
            return HybridCore.getInstance().readConfig(key);
        }

        @Override
        public void setData(String key, String value) {
            HybridCore.getInstance().writeConfig(key, value);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
