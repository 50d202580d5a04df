/*
 * Answers a JavaScript alert or confirm dialog by confirming or cancelling.
 */
package com.wellebex.gmubase.webview;

/**
 * JS 对话框（alert/confirm）的结果
 */
public interface IJsResult {
    void cancel();

    void confirm();

    Object getRealObject();
}
