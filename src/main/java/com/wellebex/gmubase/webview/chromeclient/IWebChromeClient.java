/*
 * Declares the callback contract through which app code receives WebView chrome events with no
 * android.webkit types in its method signatures. Views are IWebviewInterface, and results,
 * callbacks and messages are wrapper interfaces that return the platform object from getRealObject
 * or getObject. Methods whose platform counterpart has the same signature carry a Gmu prefix, so
 * one class can implement this interface and extend WebChromeClient with separate bodies for each
 * side. The nested FileChooserParams also offers parseResult, which turns a picker result into
 * Uris on API levels with and without the platform parser.
 */
package com.wellebex.gmubase.webview.chromeclient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;

import com.wellebex.gmubase.webview.IConsoleMessage;
import com.wellebex.gmubase.webview.IJsPromptResult;
import com.wellebex.gmubase.webview.IJsResult;
import com.wellebex.gmubase.webview.IPermissionRequest;
import com.wellebex.gmubase.webview.IWebviewInterface;
import com.wellebex.gmubase.webview.ValueCallback;

/**
 * 增强类对系统WebView的IWebChromeClient兼容
 */
public interface IWebChromeClient {
    /**
     * Every view parameter is the wrapper interface; an implementation that calls WebChromeClient
     * defaults must cast it to WebView.
     */
    void onProgressChanged(IWebviewInterface view, int newProgress);
    void onReceivedTitle(IWebviewInterface view, String title);
    void onReceivedIcon(IWebviewInterface view, Bitmap icon);
    void onReceivedTouchIconUrl(IWebviewInterface view, String url, boolean precomposed);
    void onShowCustomView(View view, final CustomViewCallback callback);
    @Deprecated
    void onShowCustomView(View view, int requestedOrientation, final CustomViewCallback callback);
    void onGmuHideCustomView();
    boolean onCreateWindow(IWebviewInterface view, boolean isDialog, boolean isUserGesture, Message resultMsg);
    void onRequestFocus(IWebviewInterface view);
    void onCloseWindow(IWebviewInterface window);
    boolean onJsAlert(IWebviewInterface view, String url, String message, IJsResult result);
    boolean onJsConfirm(IWebviewInterface view, String url, String message, IJsResult result);
    boolean onJsPrompt(IWebviewInterface view, String url, String message, String defaultValue, IJsPromptResult result);
    boolean onJsBeforeUnload(IWebviewInterface view, String url, String message, IJsResult result);
    void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback);
    void onGmuGeolocationPermissionsHidePrompt();
    void onPermissionRequest(IPermissionRequest request);
    void onPermissionRequestCanceled(IPermissionRequest request);
    @Deprecated
    boolean onGmuJsTimeout();
    boolean onGmuConsoleMessage(IConsoleMessage consoleMessage);
    @Deprecated
    void onGmuConsoleMessage(String message, int lineNumber, String sourceID);
    Bitmap getGmuDefaultVideoPoster();
    View getGmuVideoLoadingProgressView();
    void getVisitedHistory(ValueCallback<String[]> callback);
    boolean onShowFileChooser(IWebviewInterface webView, ValueCallback<Uri[]> filePathCallback,FileChooserParams fileChooserParams);
    void setChromeClientInstance(IWebChromeClient chromeClientInstance);
    /**
     * Wraps the platform custom-view callback. getObject returns that platform object so an
     * implementation can unwrap it before calling platform code.
     */
    interface CustomViewCallback{
        void onCustomViewHidden();
        Object getObject();
    }

    /**
     * Same pattern for geolocation prompts: invoke answers the prompt, and getObject exposes the
     * platform callback.
     */
    interface GeolocationPermissionsCallback{
        void invoke(String origin, boolean allow, boolean retain);
        Object getObject();
    }


    abstract class FileChooserParams{

        /**
         * Values getMode is compared against. The adapter in GmuWebChromeClient passes the
         * platform mode through as is.
         */
        public static final int MODE_OPEN = 0;
        public static final int MODE_OPEN_MULTIPLE = 1;
        public static final int MODE_OPEN_FOLDER = 2;
        public static final int MODE_SAVE = 3;

        public abstract int getMode();
        public abstract String[] getAcceptTypes() ;
        public abstract boolean isCaptureEnabled();
        public abstract CharSequence getTitle();
        public abstract String getFilenameHint();
        public abstract Intent createIntent();
        /**
         * Returns the wrapped platform params, for handing the object back to platform code.
         */
        public abstract Object getRealObject();

        public static Uri[] parseResult(int resultCode, Intent data) {
            // 兼容低版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, the platform parser is used, so its own rules for result codes
                // and intents apply; the fallback below yields at most one Uri.
                return WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            } else {
                // Any result code but RESULT_OK, or a null intent, yields null. For example,
                // RESULT_OK with a single picked file gives a one-element array, while extra
                // clip data items are ignored.
                return data != null && resultCode == Activity.RESULT_OK ? new Uri[]{data.getData()} : null;
            }

        }

    }
}
