/*
 * Singleton that reads cookies for a URL from the process-wide platform CookieManager; getCookie
 * returns null when none are stored.
 */
package com.wellebex.gmubase.webview.manager;

import android.webkit.CookieManager;

/**
 * WebView 的 Cookie
 */
public class GmuCookieManager {
    private static final GmuCookieManager sInstance = new GmuCookieManager();

    public static GmuCookieManager getInstance() {
        return sInstance;
    }

    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }
}
