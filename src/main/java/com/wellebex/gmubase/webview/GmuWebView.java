/*
 * Builds a platform WebView with JavaScript enabled, connects a LightWebChromeClient through
 * GmuWebChromeClient, and sends downloads to LightWebViewDownloadListener.
 */
package com.wellebex.gmubase.webview;

import android.content.Context;
import android.view.ViewGroup;

import com.wellebex.gmubase.webview.chromeclient.GmuWebChromeClient;
import com.wellebex.gmubase.widget.LightWebChromeClient;
import com.wellebex.gmubase.widget.LightWebViewDownloadListener;

/**
 * 页面使用的 WebView：内核回调经 GmuWebChromeClient 交给 LightWebChromeClient，下载交给 LightWebViewDownloadListener
 */
public class GmuWebView extends android.webkit.WebView implements IWebviewInterface {
    /**
     * @param fullScreenParent 全屏视频放入的容器
     */
    public GmuWebView(Context context, ViewGroup fullScreenParent) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        LightWebChromeClient chromeClient = new LightWebChromeClient(this, true, 0, fullScreenParent);
        GmuWebChromeClient platformClient = new GmuWebChromeClient(this, chromeClient);
        // The two clients refer to each other: the platform client gets chromeClient, and
        // chromeClient gets the platform client back.
        chromeClient.setChromeClientInstance(platformClient);
        setWebChromeClient(platformClient);
        final IWebDownloadListener downloadListener = new LightWebViewDownloadListener(this);
        // The method reference adapts the listener to android.webkit.DownloadListener, whose
        // onDownloadStart takes the same parameters.
        setDownloadListener(downloadListener::onDownloadStart);
    }
}
