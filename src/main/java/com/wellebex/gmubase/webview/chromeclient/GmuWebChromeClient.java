/*
 * Bridges the platform WebView chrome callbacks to an IWebChromeClient, so app code sees
 * IWebviewInterface and wrapper types instead of android.webkit classes. Each overridden platform
 * callback is forwarded to chromeClientProxy, with the stored iWebview in place of the WebView
 * argument. Platform result and callback objects are wrapped in anonymous adapters that delegate
 * to them and hand them back from getRealObject or getObject. The IWebChromeClient methods run the
 * other way: they unwrap those objects, cast the view to WebView and call the WebChromeClient
 * superclass, so a proxy that holds this instance can fall back to the platform default. Both
 * fields are set once in the constructor, and chromeClientProxy is read by every platform
 * override.
 */
package com.wellebex.gmubase.webview.chromeclient;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.wellebex.gmubase.webview.IConsoleMessage;
import com.wellebex.gmubase.webview.IJsPromptResult;
import com.wellebex.gmubase.webview.IJsResult;
import com.wellebex.gmubase.webview.IPermissionRequest;
import com.wellebex.gmubase.webview.IWebviewInterface;
import com.wellebex.gmubase.webview.ValueCallback;

public class GmuWebChromeClient  extends WebChromeClient implements IWebChromeClient{

    /**
     * The view handed to the proxy in place of the WebView the platform passes. The platform-side
     * overrides ignore their own view argument, so every event is reported against this one
     * object.
     */
    private IWebviewInterface iWebview;
    /**
     * Receives each platform callback after wrapping. It is called without a null check, so it
     * must be set before the WebView fires any chrome event.
     */
    private IWebChromeClient chromeClientProxy;

    public GmuWebChromeClient(IWebviewInterface iWebviewInterface, IWebChromeClient chromeClientProxy){
        this.iWebview = iWebviewInterface;
        this.chromeClientProxy = chromeClientProxy;
    }


    /**
     * The interface-side methods from here to onShowFileChooser unwrap their arguments and run the
     * WebChromeClient default. The view passed in must really be a WebView, or the cast throws
     * ClassCastException.
     */
    @Override
    public void onProgressChanged(IWebviewInterface view, int newProgress) {
        super.onProgressChanged((WebView) view, newProgress);
    }

    @Override
    public void onReceivedTitle(IWebviewInterface view, String title) {
        super.onReceivedTitle((WebView) view, title);
    }

    @Override
    public void onReceivedIcon(IWebviewInterface view, Bitmap icon) {
        super.onReceivedIcon((WebView) view, icon);
    }

    @Override
    public void onReceivedTouchIconUrl(IWebviewInterface view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl((WebView) view, url, precomposed);
    }

    /**
     * getObject must return a platform CustomViewCallback, as the adapters built in the platform
     * onShowCustomView overrides below do; any other object makes the cast fail.
     */
    @Override
    public void onShowCustomView(View view, IWebChromeClient.CustomViewCallback callback) {
        super.onShowCustomView(view, (android.webkit.WebChromeClient.CustomViewCallback) callback.getObject());
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, IWebChromeClient.CustomViewCallback callback) {
        super.onShowCustomView(view, requestedOrientation, (android.webkit.WebChromeClient.CustomViewCallback) callback.getObject());
    }

    /**
     * The Gmu prefix is needed because onHideCustomView() has the same signature as the platform
     * override below, which forwards to the proxy; this method runs the platform default instead.
     */
    @Override
    public void onGmuHideCustomView() {
        super.onHideCustomView();
    }

    @Override
    public boolean onCreateWindow(IWebviewInterface view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow((WebView) view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onRequestFocus(IWebviewInterface view) {
        super.onRequestFocus((WebView) view);
    }

    @Override
    public void onCloseWindow(IWebviewInterface window) {
        super.onCloseWindow((WebView) window);
    }

    /**
     * getRealObject must yield the platform JsResult. The adapters made in the platform onJsAlert,
     * onJsConfirm and onJsBeforeUnload below return the JsResult they received, so passing one
     * back here reaches the platform default.
     */
    @Override
    public boolean onJsAlert(IWebviewInterface view, String url, String message, IJsResult result) {
        return super.onJsAlert((WebView) view, url, message, (JsResult) result.getRealObject());
    }

    @Override
    public boolean onJsConfirm(IWebviewInterface view, String url, String message, IJsResult result) {
        return super.onJsConfirm((WebView) view, url, message, (JsResult) result.getRealObject());
    }

    @Override
    public boolean onJsPrompt(IWebviewInterface view, String url, String message, String defaultValue, IJsPromptResult result) {
        return super.onJsPrompt((WebView) view, url, message, defaultValue, (JsPromptResult) result.getRealObject());
    }

    @Override
    public boolean onJsBeforeUnload(IWebviewInterface view, String url, String message, IJsResult result) {
        return super.onJsBeforeUnload((WebView) view, url, message, (JsResult) result.getRealObject());
    }

    /**
     * Unwraps through getObject, so the adapter from the platform
     * onGeolocationPermissionsShowPrompt below can be passed back unchanged.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, (GeolocationPermissions.Callback) callback.getObject());
    }

    @Override
    public void onGmuGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
    }

    /**
     * Both permission methods unwrap through getRealObject, so the adapter from either platform
     * override can be handed back here.
     */
    @Override
    public void onPermissionRequest(IPermissionRequest request) {
        super.onPermissionRequest((PermissionRequest) request.getRealObject());
    }

    @Override
    public void onPermissionRequestCanceled(IPermissionRequest request) {
        super.onPermissionRequestCanceled((PermissionRequest) request.getRealObject());
    }

    /**
     * Renamed for the same reason as onGmuHideCustomView: onJsTimeout() would clash with the
     * platform override that forwards to the proxy.
     */
    @Override
    public boolean onGmuJsTimeout() {
        return super.onJsTimeout();
    }

    /**
     * onConsoleMessage(String, int, String) would have the same signature as the platform override
     * below, so the interface names both console methods with the Gmu prefix.
     */
    @Override
    public void onGmuConsoleMessage(String message, int lineNumber, String sourceID) {
        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public boolean onGmuConsoleMessage(IConsoleMessage consoleMessage) {
        return super.onConsoleMessage((ConsoleMessage)consoleMessage.getRealObject());
    }

    @Override
    public Bitmap getGmuDefaultVideoPoster() {
        return super.getDefaultVideoPoster();
    }

    @Override
    public View getGmuVideoLoadingProgressView() {
        return super.getVideoLoadingProgressView();
    }

    /**
     * Can share the platform method's name because the parameter is this package's ValueCallback,
     * which makes the two methods overloads rather than a clash.
     */
    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        super.getVisitedHistory((android.webkit.ValueCallback<String []>) callback.getRealObject());
    }

    /**
     * Both the callback and the params are unwrapped. The params' getRealObject must return the
     * platform FileChooserParams, as the adapter built in the platform onShowFileChooser below
     * does.
     */
    @Override
    public boolean onShowFileChooser(IWebviewInterface webView, ValueCallback<Uri[]> filePathCallback, IWebChromeClient.FileChooserParams fileChooserParams) {
        return super.onShowFileChooser((WebView) webView, (android.webkit.ValueCallback<Uri []>) filePathCallback.getRealObject(), (android.webkit.WebChromeClient.FileChooserParams) fileChooserParams.getRealObject());
    }

    /*以下方法如果不进行转换，可直接使用Proxy调用获兼容版本*/
    @Override
    public void onProgressChanged(final WebView view, int newProgress) {
        // The platform-side overrides start here. Each passes iWebview instead of the WebView
        // argument and forwards the result of the proxy back to the platform unchanged.
        chromeClientProxy.onProgressChanged(iWebview, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        chromeClientProxy.onReceivedTitle(iWebview, title);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        chromeClientProxy.onReceivedIcon(iWebview, icon);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        chromeClientProxy.onReceivedTouchIconUrl(iWebview, url, precomposed);
    }

    @Override
    public void onShowCustomView(View view, final android.webkit.WebChromeClient.CustomViewCallback callback) {
        // The adapter keeps the platform callback. The proxy can dismiss the custom view through
        // onCustomViewHidden, or pass the adapter back to the interface onShowCustomView, which
        // unwraps it with getObject.
        IWebChromeClient.CustomViewCallback o = new IWebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                callback.onCustomViewHidden();
            }

            @Override
            public Object getObject() {
                return callback;
            }
        };
        chromeClientProxy.onShowCustomView(view , o);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, final android.webkit.WebChromeClient.CustomViewCallback callback) {
        IWebChromeClient.CustomViewCallback o = new IWebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                callback.onCustomViewHidden();
            }

            @Override
            public Object getObject() {
                return callback;
            }
        };
        chromeClientProxy.onShowCustomView(view, requestedOrientation, o);
    }

    /**
     * Goes to the proxy under the Gmu name; the platform default is reached only if the proxy
     * calls onGmuHideCustomView on this instance.
     */
    @Override
    public void onHideCustomView() {
        chromeClientProxy.onGmuHideCustomView();
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The boolean the platform sees is whatever the proxy returns, and resultMsg is passed
        // through unwrapped for the proxy to complete.
        return chromeClientProxy.onCreateWindow(iWebview, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onCloseWindow(WebView window) {
        chromeClientProxy.onCloseWindow(iWebview);
    }

    @Override
    public void onRequestFocus(WebView view) {
        chromeClientProxy.onRequestFocus(iWebview);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // confirm and cancel act directly on the platform JsResult. If the proxy returns true, it
        // has taken over the dialog and must later resolve the result through this adapter.
        IJsResult o = new IJsResult() {
            @Override
            public void cancel() {
                result.cancel();
            }

            @Override
            public void confirm() {
                result.confirm();
            }
            @Override
            public Object getRealObject() {
                return result;
            }
        };
        return chromeClientProxy.onJsAlert(iWebview, url, message, o);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        IJsResult o = new IJsResult() {
            @Override
            public void cancel() {
                result.cancel();
            }

            @Override
            public void confirm() {
                result.confirm();
            }
            @Override
            public Object getRealObject() {
                return result;
            }
        };
        return chromeClientProxy.onJsConfirm(iWebview, url, message, o);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        // Besides confirm(String) for the entered text, the adapter also exposes the no-argument
        // confirm and the cancel that JsPromptResult inherits.
        IJsPromptResult o = new IJsPromptResult() {
            @Override
            public void confirm(String value) {
                result.confirm(value);
            }

            @Override
            public Object getRealObject() {
                return result;
            }

            @Override
            public void cancel() {
                result.cancel();
            }

            @Override
            public void confirm() {
                result.confirm();
            }
        };
        return chromeClientProxy.onJsPrompt(iWebview, url, message, defaultValue, o);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, final JsResult result) {
        // Built inline with the same shape as the onJsAlert adapter, so a beforeunload result is
        // confirmed or cancelled the same way.
        return chromeClientProxy.onJsBeforeUnload(iWebview, url, message, new IJsResult() {
            @Override
            public void cancel() {
                result.cancel();
            }

            @Override
            public void confirm() {
                result.confirm();
            }
            @Override
            public Object getRealObject() {
                return result;
            }
        });
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {
        // invoke passes on the origin the proxy supplies, not the origin captured by this call, so
        // the proxy must echo the one it was given.
        GeolocationPermissionsCallback o = new GeolocationPermissionsCallback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                callback.invoke(origin, allow, retain);
            }

            @Override
            public Object getObject() {
                return callback;
            }
        };
        chromeClientProxy.onGeolocationPermissionsShowPrompt(origin, o);

    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        chromeClientProxy.onGmuGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // The request is held in a final local so the anonymous adapter can capture it; grant and
        // deny act on the live platform request.
        final PermissionRequest permissionRequest = request;
        chromeClientProxy.onPermissionRequest(new IPermissionRequest() {
            @Override
            public Uri getOrigin() {
                return permissionRequest.getOrigin();
            }

            @Override
            public String[] getResources() {
                return permissionRequest.getResources();
            }

            @Override
            public void grant(String[] resources) {
                permissionRequest.grant(resources);
            }

            @Override
            public void deny() {
                permissionRequest.deny();
            }

            @Override
            public Object getRealObject() {
                return permissionRequest;
            }
        });
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        final PermissionRequest permissionRequest = request;
        // Same adapter shape as in onPermissionRequest, wrapping the request being cancelled; it
        // still exposes grant and deny on it.
        chromeClientProxy.onPermissionRequestCanceled(new IPermissionRequest() {
            @Override
            public Uri getOrigin() {
                return permissionRequest.getOrigin();
            }

            @Override
            public String[] getResources() {
                return permissionRequest.getResources();
            }

            @Override
            public void grant(String[] resources) {
                permissionRequest.grant(resources);
            }

            @Override
            public void deny() {
                permissionRequest.deny();
            }

            @Override
            public Object getRealObject() {
                return permissionRequest;
            }
        });
    }

    @Override
    public boolean onJsTimeout() {
        // Forwarded under the Gmu name, since onJsTimeout() here is the platform method and the
        // interface version must differ.
        return chromeClientProxy.onGmuJsTimeout();
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        chromeClientProxy.onGmuConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
        // A new adapter is made for each message, and it reads every field from the platform
        // ConsoleMessage on demand rather than copying them.
        return chromeClientProxy.onGmuConsoleMessage(new IConsoleMessage() {
            @Override
            public MessageLevel messageLevel() {
                // The level is converted by constant name: a platform ERROR level, for example,
                // becomes the MessageLevel constant named ERROR.
                return MessageLevel.valueOf(consoleMessage.messageLevel().name());
            }

            @Override
            public String message() {
                return consoleMessage.message();
            }

            @Override
            public String sourceId() {
                return consoleMessage.sourceId();
            }

            @Override
            public int lineNumber() {
                return consoleMessage.lineNumber();
            }

            @Override
            public Object getRealObject() {
                return consoleMessage;
            }
        });
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Both video hooks hand the proxy's value straight to the platform. The proxy can supply
        // the platform default by calling getGmuDefaultVideoPoster or
        // getGmuVideoLoadingProgressView on this instance.
        return chromeClientProxy.getGmuDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return chromeClientProxy.getGmuVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(final android.webkit.ValueCallback<String[]> callback) {
        // The proxy answers through onReceiveValue on the adapter, which passes the history array
        // to the platform callback.
        chromeClientProxy.getVisitedHistory(new ValueCallback<String[]>() {
            @Override
            public void onReceiveValue(String[] strings) {
                callback.onReceiveValue(strings);
            }

            @Override
            public Object getRealObject() {
                return callback;
            }
        });
    }


    @Override
    public boolean onShowFileChooser(WebView webView, final android.webkit.ValueCallback<Uri[]> valueCallback, final android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
        // The first adapter delivers the chosen Uris to the platform callback. The proxy must
        // eventually call it when it returns true, as the platform expects for a handled file
        // chooser.
        return chromeClientProxy.onShowFileChooser(iWebview, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] uris) {
                valueCallback.onReceiveValue(uris);
            }

            @Override
            public Object getRealObject() {
                return valueCallback;
            }
        }, new IWebChromeClient.FileChooserParams() {
            // Returns the platform mode unchanged, with no mapping to the MODE_ constants declared
            // in IWebChromeClient.FileChooserParams.
            @Override
            public int getMode() {
                return fileChooserParams.getMode();
            }

            @Override
            public String[] getAcceptTypes() {
                return fileChooserParams.getAcceptTypes();
            }

            @Override
            public boolean isCaptureEnabled() {
                return fileChooserParams.isCaptureEnabled();
            }

            @Override
            public CharSequence getTitle() {
                return fileChooserParams.getTitle();
            }

            @Override
            public String getFilenameHint() {
                return fileChooserParams.getFilenameHint();
            }

            // Builds the platform's own picker intent. Its activity result can be turned into Uris
            // with IWebChromeClient.FileChooserParams.parseResult.
            @Override
            public Intent createIntent() {
                return fileChooserParams.createIntent();
            }

            @Override
            public Object getRealObject() {
                return fileChooserParams;
            }
        });
    }

    @Override
    public void setChromeClientInstance(IWebChromeClient chromeClientInstance) {

    }
}
