/*
 * Answers a JavaScript prompt: confirm with text, confirm, or cancel.
 */
package com.wellebex.gmubase.webview;

/**
 * JS prompt 的结果
 */
public interface IJsPromptResult {
    void confirm(String result);

    void confirm();

    void cancel();

    Object getRealObject();
}
