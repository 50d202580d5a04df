/*
 * Delivers one asynchronous value, such as chosen file URIs or visited history.
 */
package com.wellebex.gmubase.webview;

/**
 * 与内核无关的值回调
 */
public interface ValueCallback<T> {
    void onReceiveValue(T value);

    Object getRealObject();
}
