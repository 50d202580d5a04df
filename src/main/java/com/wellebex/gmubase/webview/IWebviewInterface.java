/*
 * The WebView surface the chrome clients use: context, current URL and adding child views.
 */
package com.wellebex.gmubase.webview;

import android.content.Context;
import android.view.View;

/**
 * 与内核无关的 WebView；实现类为 android.webkit.WebView 的子类
 */
public interface IWebviewInterface {
    Context getContext();

    String getUrl();

    void addView(View view);
}
