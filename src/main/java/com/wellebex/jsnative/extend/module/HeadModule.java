/*
 * Handles the JS call that sets the current page's header title, reporting the outcome through the
 * plugin callback, which setPluginCallback must have set first.
 */
package com.wellebex.jsnative.extend.module;

import android.app.Activity;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.JsApiParamsCheckUtil;
import com.wellebex.gmubase.widget.PageBaseActivity;

import org.apache.weex.common.WXModule;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Weex 模块，在 JsNativeManager 中注册；LightJSBridge 的 head.* 方法也由它处理
 */
public class HeadModule extends WXModule {
    private IPluginCallback mPluginCallback;

    public void setPluginCallback(IPluginCallback pluginCallback) {
        mPluginCallback = pluginCallback;
    }

    /**
     * 设置当前页面的标题
     *
     * @param params title(String) 标题
     */
    public void setTitle(JSONObject params) throws JSONException {
        // Returns early, without touching the page, when the title string check fails; the check
        // also receives the callback.
        if (!JsApiParamsCheckUtil.checkStringParams(params, mPluginCallback, "title")) {
            return;
        }
        final Activity activity = HybridCore.getInstance().getPageManager().getCurrentActivity();
        // Only a PageBaseActivity has a header to set. A null current activity fails instanceof as
        // well, so it is reported as a failure too.
        if (!(activity instanceof PageBaseActivity)) {
            mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:当前Activity已销毁");
            return;
        }
        final String title = params.getString("title");
        // runOnUiThread applies the title at once when already on the UI thread and posts it
        // otherwise, so the success reply can go out before the title shows.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((PageBaseActivity) activity).getHeader().setText(title);
            }
        });
        mPluginCallback.sendSuccessInfoJavascript(new JSONObject().put("result", "success"));
    }
}
