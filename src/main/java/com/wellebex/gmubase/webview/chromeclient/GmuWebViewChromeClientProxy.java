/*
 * Forwards every IWebChromeClient callback unchanged to the instance given to
 * setChromeClientInstance, returning its result. Subclasses override only what they handle, and
 * all other callbacks reach that target. The target must be set before the first callback, since
 * the field starts null and every method dereferences it.
 */
package com.wellebex.gmubase.webview.chromeclient;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;

import com.wellebex.gmubase.webview.IConsoleMessage;
import com.wellebex.gmubase.webview.IJsPromptResult;
import com.wellebex.gmubase.webview.IJsResult;
import com.wellebex.gmubase.webview.IPermissionRequest;
import com.wellebex.gmubase.webview.IWebviewInterface;
import com.wellebex.gmubase.webview.ValueCallback;

/**
 * 页面 chrome client 的基类：每个方法交给 setChromeClientInstance 保存的实例（GmuWebChromeClient），
 * 子类没有覆写的方法由此得到内核的默认行为
 */
public class GmuWebViewChromeClientProxy implements IWebChromeClient {
    /**
     * Null until setChromeClientInstance runs; setting it again redirects every later callback.
     */
    private IWebChromeClient chromeClientInstance;

    @Override
    public void setChromeClientInstance(IWebChromeClient chromeClientInstance) {
        this.chromeClientInstance = chromeClientInstance;
    }

    @Override
    public void onProgressChanged(IWebviewInterface view, int newProgress) {
        chromeClientInstance.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(IWebviewInterface view, String title) {
        chromeClientInstance.onReceivedTitle(view, title);
    }

    @Override
    public void onReceivedIcon(IWebviewInterface view, Bitmap icon) {
        chromeClientInstance.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTouchIconUrl(IWebviewInterface view, String url, boolean precomposed) {
        chromeClientInstance.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // In the platform contract the callback is kept and called to leave the custom full-screen
        // view.
        chromeClientInstance.onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        chromeClientInstance.onShowCustomView(view, requestedOrientation, callback);
    }

    @Override
    public void onGmuHideCustomView() {
        chromeClientInstance.onGmuHideCustomView();
    }

    @Override
    public boolean onCreateWindow(IWebviewInterface view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // In the platform contract, true means the handler will create the window and send
        // resultMsg, and false means no window is created.
        return chromeClientInstance.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onRequestFocus(IWebviewInterface view) {
        chromeClientInstance.onRequestFocus(view);
    }

    @Override
    public void onCloseWindow(IWebviewInterface window) {
        chromeClientInstance.onCloseWindow(window);
    }

    @Override
    public boolean onJsAlert(IWebviewInterface view, String url, String message, IJsResult result) {
        // Returning true means the handler owns the dialog and must call confirm or cancel on
        // result; false leaves the default dialog.
        return chromeClientInstance.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(IWebviewInterface view, String url, String message, IJsResult result) {
        return chromeClientInstance.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(IWebviewInterface view, String url, String message, String defaultValue, IJsPromptResult result) {
        // Returning true means the handler must answer result with confirm or cancel.
        return chromeClientInstance.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsBeforeUnload(IWebviewInterface view, String url, String message, IJsResult result) {
        // As with alerts, true means the handler must confirm or cancel result to let the page
        // leave or stay.
        return chromeClientInstance.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        // The platform expects the callback to be invoked with an allow or deny decision for this
        // origin.
        chromeClientInstance.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onGmuGeolocationPermissionsHidePrompt() {
        chromeClientInstance.onGmuGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onPermissionRequest(IPermissionRequest request) {
        // The request is expected to end in grant with a subset of getResources, or in deny.
        chromeClientInstance.onPermissionRequest(request);
    }

    @Override
    public void onPermissionRequestCanceled(IPermissionRequest request) {
        chromeClientInstance.onPermissionRequestCanceled(request);
    }

    @Override
    public boolean onGmuJsTimeout() {
        return chromeClientInstance.onGmuJsTimeout();
    }

    @Override
    public boolean onGmuConsoleMessage(IConsoleMessage consoleMessage) {
        return chromeClientInstance.onGmuConsoleMessage(consoleMessage);
    }

    @Override
    public void onGmuConsoleMessage(String message, int lineNumber, String sourceID) {
        chromeClientInstance.onGmuConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public Bitmap getGmuDefaultVideoPoster() {
        // A null return leaves the poster choice to the engine.
        return chromeClientInstance.getGmuDefaultVideoPoster();
    }

    @Override
    public View getGmuVideoLoadingProgressView() {
        return chromeClientInstance.getGmuVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        chromeClientInstance.getVisitedHistory(callback);
    }

    @Override
    public boolean onShowFileChooser(IWebviewInterface webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // When true is returned, filePathCallback must later receive the chosen URIs or null on
        // cancel, or later file chooser requests will not be offered again.
        return chromeClientInstance.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
