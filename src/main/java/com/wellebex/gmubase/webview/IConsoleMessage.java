/*
 * A page console message with its level, text, source and line, independent of the WebView engine.
 */
package com.wellebex.gmubase.webview;

/**
 * 网页控制台消息
 */
public interface IConsoleMessage {
    enum MessageLevel {
        TIP, LOG, WARNING, ERROR, DEBUG
    }

    MessageLevel messageLevel();

    String message();

    String sourceId();

    int lineNumber();

    Object getRealObject();
}
