/*
 * Routes a dotted action string from Weex JavaScript to a native plugin object found by
 * reflection. The class is resolved from the action, with every "head." action sent to HeadModule;
 * an instance is created and given a plugin callback, and the method named by the text after the
 * last dot is invoked with the params as a JSONObject. Failures after the class is resolved are
 * reported back through a LightJSAPICallback with an error code instead of being thrown.
 */
package com.wellebex.jsnative.extend.module;

import android.text.TextUtils;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.JSAPIManager;
import com.wellebex.jsnative.extend.module.lightJSBridge.LightJSAPICallback;
import com.wellebex.plugin.ClassManager;
import com.wellebex.plugin.ClassUtil;

import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.common.WXModule;
import org.apache.weex.utils.WXLogUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轻量化JSBridge
 */
public class LightJSBridge extends WXModule {
    private String mTag = "LightJSBridge";

    /**
     * The Weex annotation runs this off the UI thread, so the reflective plugin call below also
     * runs off the UI thread.
     */
    @JSMethod(uiThread = false)
    public void call(String action, String params, final JSCallback callback) {

        // An empty or null action only logs; the JavaScript callback is never invoked.
        if (TextUtils.isEmpty(action)){
            WXLogUtils.e(mTag,"param action is null");
            return;
        }
        String clazzName;
        if(action.startsWith("head.")){     //head模块的方法统一由HeadModule处理
            clazzName="com.wellebex.jsnative.extend.module.HeadModule";
        }else {
            clazzName = ClassUtil.getClassFromName(action);
        }
        if(clazzName!=null){
            Class<?> clazz = ClassManager.getClass(clazzName);
            if(clazz!=null){
                String pageid = AppConfig.getConfig("jsnPageId");
                Object obj = ClassManager.newInstance(clazz);
                // For "system.addSchemeListener" this gives "addSchemeListener"; an action with no
                // dot yields the whole string, because lastIndexOf returns -1.
                String methodName = action.substring(action.lastIndexOf(".")+1);
                // These two listener actions take a callback from LightJSCallbackManager keyed by
                // page id and method name, instead of a new LightJSAPICallback for each call.
                if(action.equals("system.addSchemeListener") || action.equals("push.addEventListener")){
                    ClassManager.invoke(obj, "setPluginCallback", new Object[]{LightJSCallbackManager.getInstance().getJSCallback(pageid, methodName, callback, mWXSDKInstance)}, new Class[]{IPluginCallback.class});
                }else{
                    LightJSAPICallback pluginCallback = new LightJSAPICallback(callback, mWXSDKInstance);
                    ClassManager.invoke(obj, "setPluginCallback", new Object[]{pluginCallback}, new Class[]{IPluginCallback.class});
                }
                try {
                    // The literal string "null" is treated like missing params, so both become an
                    // empty JSON object.
                    if(TextUtils.isEmpty(params) || params.equals("null")){
                        params = "{}";
                    }
                    JSONObject jsonObject = new JSONObject(params);
                    // The page id overwrites any "pageid" key the script passed in.
                    if(!TextUtils.isEmpty(pageid)){
                        jsonObject.put("pageid",pageid);
                    }
                    if(obj!=null && methodName!=null){

                        // 方法不存在时抛出NoSuchMethodException
                        obj.getClass().getMethod(methodName, JSONObject.class);
                        // The permission check uses the text before the first dot as the module,
                        // so "push.addEventListener" is checked as "push" against the bundle URL.
                        // It runs after the getMethod lookup, so an unknown method reports 10000
                        // rather than 10005.
                        if(!JSAPIManager.getInstance().requestAction(mWXSDKInstance.getBundleUrl(), action.substring(0, action.indexOf(".")))){
                            new LightJSAPICallback(callback, mWXSDKInstance).sendFailInfoJavascript(null, "10005", "无权限的API:[" + action + "]");
                            return;
                        }
                        Object re = ClassManager.invoke(obj, methodName, new Object[]{jsonObject}, new Class[]{JSONObject.class});
                        // A null result from invoke is reported as error 10004.
                        if(re==null){
                            new LightJSAPICallback(callback, mWXSDKInstance).sendFailInfoJavascript(null, "10004", "API内部错误:" + action);
                        }
                    }else{
                        new LightJSAPICallback(callback, mWXSDKInstance).sendFailInfoJavascript(null, "10000", "不支持或未集成的API:" + action);
                    }
                } catch (JSONException e) {
                    new LightJSAPICallback(callback, mWXSDKInstance).sendFailInfoJavascript(null, "10000", "不支持或未集成的API:" + e.getMessage());
                    return;
                } catch (NoSuchMethodException e) {
                    new LightJSAPICallback(callback, mWXSDKInstance).sendFailInfoJavascript(null, "10000", "不支持或未集成的API:" + action);
                    return;
                } catch (Exception e) {
                    new LightJSAPICallback(callback, mWXSDKInstance).sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
                    return;
                }
            }else{
                // A class name that ClassManager cannot load is reported as an unsupported API.
                new LightJSAPICallback(callback, mWXSDKInstance).sendFailInfoJavascript(null, "10000", "不支持或未集成的API:" + action);
            }
        }
    }
}
