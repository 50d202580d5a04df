/*
 * Receives download requests with the same parameters as the platform DownloadListener.
 */
package com.wellebex.gmubase.webview;

/**
 * 网页下载
 */
public interface IWebDownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
