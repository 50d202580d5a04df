/*
 * Listener with empty callbacks, so a caller can override only onHttpStart or onHttpFinish.
 */
package com.wellebex.gmubase.network;

/**
 * 按需覆写的 HTTP 监听
 */
public class DefaultOnHttpListener implements IGMUHttpAdapter.OnHttpListener {
    @Override
    public void onHttpStart() {
    }

    @Override
    public void onHttpFinish(GMUHTTPResponse response) {
    }
}
