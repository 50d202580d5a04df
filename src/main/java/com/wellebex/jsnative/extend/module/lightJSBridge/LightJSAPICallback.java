/*
 * Adapts the plugin callback interface to a Weex JSCallback. Every success and failure overload
 * ends in send. send converts the org.json object to a fastjson object and keeps the JS callback
 * alive only for a success sent with keepCallback true. Failures write errorNo and errorInfo, plus
 * detail when it is non-null, into the given result or into a new object.
 */
package com.wellebex.jsnative.extend.module.lightJSBridge;

import com.alibaba.fastjson.JSON;
import com.wellebex.JSAPI.IPluginCallback;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.bridge.JSCallback;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把 JS API 的结果交给 Weex 的 JSCallback：成功时为结果对象，失败时带 errorNo、errorInfo（与 detail）
 */
public class LightJSAPICallback implements IPluginCallback {
    private final JSCallback mCallback;

    public LightJSAPICallback(JSCallback callback, WXSDKInstance instance) {
        mCallback = callback;
    }

    @Override
    public void sendSuccessInfoJavascript(JSONObject result) {
        sendSuccessInfoJavascript(result, false);
    }

    @Override
    public void sendSuccessInfoJavascript(JSONObject result, boolean keepCallback) {
        // A null result is sent as an empty object, so JS always receives an object.
        send(result == null ? new JSONObject() : result, keepCallback);
    }

    @Override
    public void sendFailInfoJavascript(JSONObject result, String errorNo, String errorInfo) {
        sendFailInfoJavascript(result, errorNo, errorInfo, null);
    }

    @Override
    public void sendFailInfoJavascript(JSONObject result, String errorNo, String errorInfo, String detail) {
        // The caller's result object receives the error fields directly, so its own keys are sent
        // alongside them.
        JSONObject error = result == null ? new JSONObject() : result;
        try {
            error.put("errorNo", errorNo);
            error.put("errorInfo", errorInfo);
            if (detail != null) {
                error.put("detail", detail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(error, false);
    }

    @Override
    public void sendFailInfoJavascript(String errorNo, String errorInfo) {
        sendFailInfoJavascript(null, errorNo, errorInfo, null);
    }

    private void send(JSONObject data, boolean keepCallback) {
        // Without a JS callback, every send is dropped silently.
        if (mCallback == null) {
            return;
        }
        // The data is serialized and parsed again so Weex receives a fastjson object instead of an
        // org.json one.
        Object value = JSON.parseObject(data.toString());
        if (keepCallback) {
            mCallback.invokeAndKeepAlive(value);
        } else {
            mCallback.invoke(value);
        }
    }
}
