/*
 * Exposes screen-related JavaScript APIs to hybrid pages: keeping the screen on, turning off a
 * page's orientation listener, listening for user screenshots, and showing or hiding a text
 * watermark on a page. Every result goes back to the page through one static IPluginCallback,
 * which must be injected before the APIs are called. Each view change is posted to the main
 * thread, while some results, such as the keep-screen-on reply, are sent before that posted work
 * runs. The screenshot listener is a single static object, so starting and stopping it refer to
 * the same instance.
 */
package com.wellebex.JSAPI;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;

import com.wellebex.gmubase.Interface.HLPushReceiveCallBack;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.JsApiParamsCheckUtil;
import com.wellebex.gmubase.utils.ScreenShotListenManager;
import com.wellebex.gmubase.utils.UserCaptureManager;
import com.wellebex.gmubase.utils.WaterMarkViewUtils;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.gmubase.widget.PageBaseFragment;
import com.wellebex.plugin.HSJSCallbackManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与屏幕等显示相关的JS API实现类
 *
 */
public class ScreenJSAPI {

    /**
     * Static and shared by every instance and by the static screenshot listener; whatever was set
     * last receives the next result.
     */
    private static IPluginCallback mPluginCallback;

    /**
     * 注入接口实现,所有jsApi回调函数均通过callback方式实现
     *
     * @param pluginCallback
     */
    public static void setPluginCallback(IPluginCallback pluginCallback) {
        // Replaces the shared callback for all later calls, including screenshots reported while
        // the listener is already running.
        mPluginCallback = pluginCallback;
    }


    /**
     * 设置是否保持屏幕常亮
     * <p>
     * 默认false，即不保持屏幕常亮
     *
     * @param params keepScreenOn(boolean) 是否保持屏幕常亮
     */
    public void setKeepScreenOn(JSONObject params) {
        // A missing key or a null params object is rejected with code 10001 before any page is
        // looked up.
        if (params == null || (!params.has("keepScreenOn"))) {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null,
                        "10001",
                        "缺少必要的参数:[keepScreenOn]");
            }
            return;
        }

        // A JSON null value stringifies to "null", so it is treated the same as a missing key.
        if ("null".equals(params.optString("keepScreenOn"))) {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null,
                        "10001",
                        "缺少必要的参数:[keepScreenOn]");
            }
            return;
        }

        // Values optBoolean cannot read as a boolean fall back to false, so for example
        // {"keepScreenOn":"abc"} clears the flag rather than failing.
        boolean keepScreenOn = params.optBoolean("keepScreenOn", false);

        // The current Activity is fetched once and captured by the runnable; a null result is
        // reported as code 10004 in either branch.
        final Activity activity = HybridCore.getInstance().getPageManager()
                .getCurrentActivity();

        if (keepScreenOn) {

            if (activity == null) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null,
                            "10004",
                            "API内部错误:当前Activity已销毁");
                }
                return;
            }

            // Window flags are changed on the UI thread, and the success reply below is sent
            // without waiting for this runnable to run.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    activity.getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
            JSONObject result = new JSONObject();

            try {
                result.put("result", "success");
                if (mPluginCallback != null) {
                    mPluginCallback.sendSuccessInfoJavascript(result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {

            if (activity == null) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null,
                            "10004",
                            "API内部错误:当前Activity已销毁");
                }
                return;
            }

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    activity.getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });

            JSONObject result = new JSONObject();

            try {
                result.put("result", "success");
                if (mPluginCallback != null) {
                    mPluginCallback.sendSuccessInfoJavascript(result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 重置当前页面对屏幕方向的支持
     *
     * @description 关闭当前页面的屏幕方向监听
     */
    public void resetSupportScreenOrientation(JSONObject params) {
        // Only a PageBaseFragment is handled; any other current page gets neither a success nor a
        // failure reply.
        Object currentPage = HybridCore.getInstance().getPageManager().getCurrentPage();
        if (currentPage instanceof PageBaseFragment) {
            if (mPluginCallback != null) {
                // Success is reported before the listener is actually disabled.
                mPluginCallback.sendSuccessInfoJavascript(null);
            }

            ((PageBaseFragment) currentPage).disablePhoneOrientationEventListener();
        }

    }


    /**
     * 监听用户主动截屏事件
     * <p>
     * 监听成功后用户截屏都会调用回调
     */
    public void onUserCaptureScreen(JSONObject params) {
        // Registration is posted to the main looper, and no reply is sent to the page when
        // listening starts.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                UserCaptureManager.getInstance().startScreenShotListener(ON_SCREEN_SHOT_LISTENER);
            }
        });
    }


    /**
     * 取消监听用户主动截屏事件
     */
    public void offUserCaptureScreen(JSONObject params) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Passing the same static listener that was started lets the manager find and
                // remove it.
                UserCaptureManager.getInstance().stopScreenShotListener(ON_SCREEN_SHOT_LISTENER);
            }
        });
    }

    /**
     * Each screenshot is forwarded to a callback stored under the
     * "globalScreenShot"/"onUserCaptureScreen" key, so repeated shots reuse one callback.
     */
    private static final ScreenShotListenManager.DefaultOnScreenShotListener
            ON_SCREEN_SHOT_LISTENER = new ScreenShotListenManager
            .DefaultOnScreenShotListener() {
        //若不存在已保存的回调函数，先保存当前回调再发送通知
        @Override
        public boolean onShotImagePath(String imagePath) {
            // Once a callback has been stored, later shots go to it rather than to whatever
            // mPluginCallback currently holds.
            IPluginCallback callback = HSJSCallbackManager.getInstance()
                    .getJSCallback("globalScreenShot", "onUserCaptureScreen");
            if (callback == null) {
                // The first shot stores the callback that was current at that moment and then
                // notifies through it.
                HSJSCallbackManager.getInstance().storeJSCallback("globalScreenShot", "onUserCaptureScreen", null, mPluginCallback);
                mPluginCallback.sendSuccessInfoJavascript(null, true);
            } else {
                callback.sendSuccessInfoJavascript(null, true);
            }
            return false;
        }
    };


    private static HLPushReceiveCallBack mPushCallBack;

    /**
     * 设置文字水印
     * <p>
     * 设置前会先移除目标页面上的原水印
     *
     * @param params waterMarkText(string 必选)第一行需要添加的文字内容,最大长度15,超出15则会被截断
     *               waterMarkText2(string 可选)第二行需要添加的文字内容,最大长度15,超出15则会被截断
     *               pageid(String 可选)目标页面id，缺省时使用当前页面
     *               waterMarkStyle(Object 可选)样式信息
     */
    public void showWaterMark(final JSONObject params) {
        // An empty or absent "pageid" falls back to the current page's id; if that is also empty,
        // the call fails with 10004.
        String pageId = params.optString("pageid");
        if (TextUtils.isEmpty(pageId)) {
            pageId = HybridCore.getInstance().getPageManager().getCurrentPageId();
        }
        if (TextUtils.isEmpty(pageId)) {
            mPluginCallback.sendFailInfoJavascript(null,
                    "10004",
                    "API内部错误:非GMU容器页面无法使用水印功能");
            return;
        }
        //校验必选参数waterMarkText
        if (JsApiParamsCheckUtil.checkStringParams(params, mPluginCallback,
                "waterMarkText")) {

            final String finalPageId = pageId;
            // Removing the old mark, reading the texts and adding the new view all happen on the
            // main thread, in that order.
            HybridCore.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    //存在旧的水印就先移除
                    WaterMarkViewUtils.removeWatermarkView(finalPageId);

                    String watermarkText = params.optString("waterMarkText");


                    // Texts longer than 15 chars keep only their first 15; for example a 20-char
                    // text loses its last 5. Length counts UTF-16 units.
                    if (watermarkText.length() > 15) {
                        watermarkText = watermarkText.substring(0, 15);
                    }
                    // The second line is optional and defaults to an empty string, then gets the
                    // same 15-char cut.
                    String watermarkText2 = JsApiParamsCheckUtil.getStringParamsWithDefault(params, "waterMarkText2", "");

                    if (watermarkText2.length() > 15) {
                        watermarkText2 = watermarkText2.substring(0, 15);
                    }

                    JSONObject styleJson = params.optJSONObject("waterMarkStyle");
                    // The new watermark goes on the page that finalPageId names, where the old
                    // mark was removed.
                    Object targetPage = null;
                    // The loop does not stop at a match, so if two pages share the id, the one
                    // with the highest index is used.
                    for (int i = 0; i < HybridCore.getInstance().getPageManager().getPageCount(); i++) {
                        Object page = HybridCore.getInstance().getPageManager().getPageAt(i);
                        if ((page instanceof PageBaseFragment && finalPageId.equals(((PageBaseFragment) page).getPageId()))
                                || (page instanceof PageBaseActivity && finalPageId.equals(((PageBaseActivity) page).getPageId()))) {
                            targetPage = page;
                        }
                    }
                    // A page id that matches no open page leaves the old mark removed and reports
                    // 10004 without adding a new one.
                    if (targetPage instanceof PageBaseFragment) {
                        WaterMarkViewUtils.addWatermarkView((PageBaseFragment) targetPage, watermarkText, watermarkText2, styleJson);
                        mPluginCallback.sendSuccessInfoJavascript(new JSONObject());
                    } else if (targetPage instanceof PageBaseActivity) {
                        WaterMarkViewUtils.addWatermarkView((PageBaseActivity) targetPage, watermarkText, watermarkText2, styleJson);
                        mPluginCallback.sendSuccessInfoJavascript(new JSONObject());
                    } else {
                        mPluginCallback.sendFailInfoJavascript(null,
                                "10004",
                                "API内部错误:非GMU容器页面无法使用水印功能");
                    }
                }
            });

        }


    }


    /**
     * 隐藏文字水印
     *
     * @param params pageid(String 可选)目标页面id，缺省时使用当前页面
     */
    public void hideWaterMark(final JSONObject params) {
        // The page id, including the fallback to the current page, is resolved when the runnable
        // runs on the main thread, not at call time.
        HybridCore.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String pageId = params.optString("pageid");
                if (TextUtils.isEmpty(pageId)) {
                    pageId = HybridCore.getInstance().getPageManager().getCurrentPageId();
                }
                if (TextUtils.isEmpty(pageId)) {
                    mPluginCallback.sendFailInfoJavascript(null,
                            "10004",
                            "API内部错误:非GMU容器页面无法使用水印功能");
                    return;
                }
                WaterMarkViewUtils.removeWatermarkView(pageId);
                // Success is reported whether or not the page had a watermark to remove.
                mPluginCallback.sendSuccessInfoJavascript(new JSONObject());
            }
        });
    }

}
