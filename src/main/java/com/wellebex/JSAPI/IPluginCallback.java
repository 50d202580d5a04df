/*
 * Callback through which a JS API call hands its result back to the calling script: a success
 * result, optionally kept open for further results, or a failure with an error number, message and
 * optional detail.
 */
package com.wellebex.JSAPI;

import org.json.JSONObject;

/**
 * JS API 的结果回调：成功或失败的信息交还给调用的 JS
 */
public interface IPluginCallback {

    void sendSuccessInfoJavascript(JSONObject result);

    void sendSuccessInfoJavascript(JSONObject result, boolean keepCallback);

    void sendFailInfoJavascript(JSONObject result, String errorNo, String errorInfo);

    void sendFailInfoJavascript(JSONObject result, String errorNo, String errorInfo, String detail);

    void sendFailInfoJavascript(String errorNo, String errorInfo);
}
