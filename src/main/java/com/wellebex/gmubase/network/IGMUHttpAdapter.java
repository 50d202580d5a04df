package com.wellebex.gmubase.network;

/**
 * 应用的 HTTP 适配器
 */
public interface IGMUHttpAdapter {

    /**
     * 把 request 的内容下载到 saveFilePath，过程告诉 listener
     */
    void download(GMUHTTPRequest request, String saveFilePath, OnHttpListener listener);

    /**
     * The default adapter calls both methods on a background thread.
     */
    interface OnHttpListener {
        void onHttpStart();

        void onHttpFinish(GMUHTTPResponse response);
    }
}
