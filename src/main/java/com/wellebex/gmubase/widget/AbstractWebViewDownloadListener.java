/*
 * Wraps the download callback so that each call also carries the web view given at construction,
 * which is added in front of the other five arguments before the abstract six-argument
 * onDownloadStart runs.
 */
package com.wellebex.gmubase.widget;

import com.wellebex.gmubase.webview.IWebDownloadListener;
import com.wellebex.gmubase.webview.IWebviewInterface;

public abstract class AbstractWebViewDownloadListener implements IWebDownloadListener {
    public AbstractWebViewDownloadListener(IWebviewInterface webView) {
        mView = webView;
    }

    /**
     * Field initializers run before the constructor body, so this null never replaces the view
     * passed to the constructor.
     */
    private IWebviewInterface mView = null;

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        onDownloadStart(mView, url, userAgent, contentDisposition, mimetype, contentLength);
    }

    public abstract void onDownloadStart(IWebviewInterface webView, String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
