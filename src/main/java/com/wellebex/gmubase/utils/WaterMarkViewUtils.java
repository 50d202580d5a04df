/*
 * Builds a text watermark view for a page, adds it over the page's full content and records it by
 * page id so it can be looked up or removed later. Each addWatermarkView overload takes its text
 * from the arguments or from the page's input JSON. It then merges style JSON from the call, the
 * shared WATERMARK_STYLE_JSON, the page config and the application config, and passes the result
 * to buildWatermarkViewWithJsonStyle. The built view is stored in a static map keyed by page id,
 * and getWatermarkView and removeWatermarkView read that same map, so they see only views recorded
 * through this class.
 */
package com.wellebex.gmubase.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.gmubase.widget.PageBaseFragment;
import com.wellebex.gmubase.widget.WatermarkView;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WaterMarkViewUtils {

    //全局水印样式Json，合并时优先级低于调用参数
    public static final JSONObject WATERMARK_STYLE_JSON = new JSONObject();

    //按照PageId，记录当前页的水印视图
    private static final HashMap<String, WatermarkView> WATERMARK_VIEW_MAP = new HashMap<>();


    /**
     * Passes null text and style, so the text must come from the fragment's input param key
     * waterMarkText; if that is missing or blank, no view is added.
     */
    public static void addWatermarkView(PageBaseFragment pageBaseFragment) {
        addWatermarkView(pageBaseFragment, null, null, null);
    }


    /**
     * As in the fragment form, the text must come from the activity's input param key
     * waterMarkText, and an empty result means no view is added.
     */
    public static void addWatermarkView(PageBaseActivity pageBaseActivity) {
        addWatermarkView(pageBaseActivity, null, null, null);
    }

    /**
     * 添加水印
     *
     * @param pageBaseFragment 插入水印的Fragment
     * @param waterMarkText    水印文字1（必填）
     * @param waterMarkText2   水印文字2（选填）
     * @param styleParams      水印样式
     */
    public static void addWatermarkView(PageBaseFragment pageBaseFragment, String waterMarkText, String waterMarkText2, JSONObject styleParams) {
        //1.获取水印文字
        if (TextUtils.isEmpty(waterMarkText) && pageBaseFragment.getGMUInputParam() != null) {
            // opt returns null for a missing key, and the instanceof check skips non-string
            // values, so only a non-blank string replaces the argument.
            Object value = pageBaseFragment.getGMUInputParam().opt("waterMarkText");
            if (value instanceof String && !((String) value).trim().isEmpty()) {
                waterMarkText = (String) value;
            }
        }

        // The second line is read the same way but stays optional; if it is still empty later, the
        // builder gets a one-text group.
        if (TextUtils.isEmpty(waterMarkText2) && pageBaseFragment.getGMUInputParam() != null) {
            Object value = pageBaseFragment.getGMUInputParam().opt("waterMarkText2");
            if (value instanceof String && !((String) value).trim().isEmpty()) {
                waterMarkText2 = (String) value;
            }
        }

        // With no first line there is nothing to draw, so the method returns before any style
        // merge, view creation or map entry.
        if (TextUtils.isEmpty(waterMarkText)) {
            return;
        }

        // Both lines are cut to their first 15 characters, so a 20-character text keeps characters
        // 0 to 14; only the second line needs a null check, because the first is known to be
        // non-empty here.
        if (waterMarkText.length() > 15) {
            waterMarkText = waterMarkText.substring(0, 15);
        }
        if (waterMarkText2 != null && waterMarkText2.length() > 15) {
            waterMarkText2 = waterMarkText2.substring(0, 15);
        }

        //2.获取Json参数
        JSONObject params = getMergeJsonParams(pageBaseFragment, styleParams);

        //3.构建水印View
        WatermarkView watermarkView = buildWatermarkViewWithJsonStyle(pageBaseFragment.getContext(), waterMarkText, waterMarkText2, params);

        //最后实际添加进视图中
        pageBaseFragment.getContainer().addViewToFullContent(watermarkView);

        //4.记录视图PageId对应的生成的水印视图
        recordWatermarkView(pageBaseFragment.getPageId(), watermarkView);
    }


    /**
     * 添加水印
     *
     * @param pageBaseActivity 插入水印的Activity
     * @param waterMarkText    水印文字1（必填）
     * @param waterMarkText2   水印文字2（选填）
     * @param styleParams      水印样式
     */
    public static void addWatermarkView(PageBaseActivity pageBaseActivity, String waterMarkText, String waterMarkText2, JSONObject styleParams) {
        //1.获取水印文字
        if (TextUtils.isEmpty(waterMarkText) && pageBaseActivity.getGMUInputParam() != null) {
            // optString returns an empty string for a missing key, so the empty check below still
            // catches that case; unlike the fragment form, a non-string value is used as its
            // string form, a blank string is kept, and no 15-character cut is made.
            waterMarkText = pageBaseActivity.getGMUInputParam().optString("waterMarkText");
        }
        if (TextUtils.isEmpty(waterMarkText2) && pageBaseActivity.getGMUInputParam() != null) {
            waterMarkText2 = pageBaseActivity.getGMUInputParam().optString("waterMarkText2");
        }
        if (TextUtils.isEmpty(waterMarkText)) {
            return;
        }

        //2.获取Json参数
        JSONObject params = getMergeJsonParams(pageBaseActivity, styleParams);

        //3.构建水印View
        WatermarkView watermarkView = buildWatermarkViewWithJsonStyle(pageBaseActivity, waterMarkText, waterMarkText2, params);

        //最后实际添加进视图中
        pageBaseActivity.getmLayout().addViewToFullContent(watermarkView);

        //4.记录视图PageId对应的生成的水印视图
        recordWatermarkView(pageBaseActivity.getPageId(), watermarkView);
    }

    /**
     * 将JSON参数Set给WatermarkView
     */
    public static WatermarkView buildWatermarkViewWithJsonStyle(
            Context context,
            String waterMarkText,
            String waterMarkText2,
            JSONObject params
    ) {
        // Each style key is applied only when it is present with the expected JSON type; any other
        // value is ignored and the builder keeps its own setting for that property.
        WatermarkView.Builder builder = new WatermarkView.Builder();

        // An empty second line gives a one-text group; otherwise both texts are grouped.
        if (TextUtils.isEmpty(waterMarkText2)) {
            builder.setWaterMarkTextGroup(waterMarkText);
        } else {
            builder.setWaterMarkTextGroup(waterMarkText, waterMarkText2);
        }
        // textSize
        if (params.has("textSize") && params.opt("textSize") instanceof Number) {
            // optInt drops the fraction, so a textSize of 14.7 becomes 14, while a numeric string
            // such as "14" fails the Number check and is skipped; textSpace, lineSpace and rotate
            // are handled the same way.
            builder.setTextSize(params.optInt("textSize"));
        }

        // textSpace
        if (params.has("textSpace") && params.opt("textSpace") instanceof Number) {
            builder.setTextSpace(params.optInt("textSpace"));
        }

        // lineSpace
        if (params.has("lineSpace") && params.opt("lineSpace") instanceof Number) {
            builder.setLineSpace(params.optInt("lineSpace"));
        }

        // rotate
        if (params.has("rotate") && params.opt("rotate") instanceof Number) {
            builder.setRotate(params.optInt("rotate"));
        }

        // alpha
        if (params.has("alpha") && params.opt("alpha") instanceof Number) {
            // alpha keeps its fraction because it is read with optDouble, unlike the integer keys
            // above.
            builder.setTextAlpha(params.optDouble("alpha"));
        }

        // textColor
        if (params.has("textColor") && params.opt("textColor") instanceof String) {
            builder.setTextColor(params.optString("textColor"));
        }

        return builder.build(context);
    }

    /**
     * 记录视图PageId对应的生成的水印视图
     */
    public static void recordWatermarkView(String pageId, WatermarkView watermarkView) {
        // The map holds one view per page id, so a second add for the same id replaces the entry;
        // after that, get and remove reach only the newest view, while the older one stays in its
        // parent.
        WATERMARK_VIEW_MAP.put(pageId, watermarkView);
    }

    /**
     * 关闭水印
     */
    public static void removeWatermarkView(String pageId) {
        // The map entry is removed first, so an unknown or already removed id returns null and
        // nothing else happens.
        WatermarkView removeView = WATERMARK_VIEW_MAP.remove(pageId);
        if (removeView != null) {
            ViewParent parent = removeView.getParent();
            // A view with no ViewGroup parent, for example one that was never attached, is only
            // dropped from the map.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(removeView);
            }
        }
    }

    public static WatermarkView getWatermarkView(String pageId) {
        // Returns null when no view was recorded for this id or when it has been removed.
        return WATERMARK_VIEW_MAP.get(pageId);
    }

    /**
     * 收集页面级与Application级样式，再按优先级合并
     */
    private static JSONObject getMergeJsonParams(PageBaseFragment pageBaseFragment, JSONObject styleParams) {
        // The page layer comes from the waterMarkStyle object in the fragment's GMU config, and
        // the application layer from the same key in the main GMU config; each stays an empty
        // object when its config or key is missing, so the merge still runs.
        JSONObject defaultParams = new JSONObject();//默认值
        JSONObject activityParamJson = new JSONObject();//activity或者fragmentActivity
        JSONObject applicationParamJson = new JSONObject();//Application层面

        //1.获取fragmentActivity参数（Activity层面）
        if (pageBaseFragment.getGMUConfig() != null) {
            JSONObject config = pageBaseFragment.getGMUConfig().getConfig();
            // optJSONObject returns null for a missing key or a non-object value, so only a JSON
            // object replaces the empty default.
            if (config != null && config.optJSONObject("waterMarkStyle") != null) {
                activityParamJson = config.optJSONObject("waterMarkStyle");

            }
        }

        //2.获取Application层面参数
        if (GmuManager.getInstance().getMainGmuConfig() != null) {
            JSONObject config = GmuManager.getInstance().getMainGmuConfig().getConfig();
            if (config != null && config.optJSONObject("waterMarkStyle") != null) {
                applicationParamJson = config.optJSONObject("waterMarkStyle");
            }
        }

        return mergeJsonParams(styleParams, defaultParams, activityParamJson, applicationParamJson);
    }

    /**
     * 收集页面级与Application级样式，再按优先级合并
     */
    private static JSONObject getMergeJsonParams(PageBaseActivity pageBaseActivity, JSONObject styleParams) {
        JSONObject defaultParams = new JSONObject();//默认值
        JSONObject activityParamJson = new JSONObject();//activity或者fragmentActivity
        JSONObject applicationParamJson = new JSONObject();//Application层面


        //1.获取fragmentActivity参数（Activity层面）
        if (pageBaseActivity.getGMUConfig() != null) {
            // Same collection as the fragment form, but the page layer is read from the activity's
            // own GMU config.
            JSONObject config = pageBaseActivity.getGMUConfig().getConfig();
            if (config != null && config.optJSONObject("waterMarkStyle") != null) {
                activityParamJson = config.optJSONObject("waterMarkStyle");

            }
        }

        //2.获取Application层面参数
        if (GmuManager.getInstance().getMainGmuConfig() != null) {
            JSONObject config = GmuManager.getInstance().getMainGmuConfig().getConfig();
            if (config != null && config.optJSONObject("waterMarkStyle") != null) {
                applicationParamJson = config.optJSONObject("waterMarkStyle");
            }
        }

        return mergeJsonParams(styleParams, defaultParams, activityParamJson, applicationParamJson);
    }


    /**
     * 按照如下优先级合并样式：
     * 1. Api调用参数
     * 2. Api内置默认值
     * 3. 全局水印样式WATERMARK_STYLE_JSON
     * 4. Activity级样式定义
     * 5. Application级样式定义
     */
    private static JSONObject mergeJsonParams(
            JSONObject styleParams,
            JSONObject defaultParams,
            JSONObject activityParamJson,
            JSONObject applicationParamJson
    ) {
        // Layers are copied in priority order, and each later layer only fills keys that are still
        // missing, so the first layer to define a key wins. For example, a call style of
        // {textSize: 20} and an application style of {textSize: 12, rotate: -30} give {textSize:
        // 20, rotate: -30}.
        JSONObject result = new JSONObject();

        //1.Api调用参数
        if (styleParams != null) {
            // Call parameters are copied without a has check, because the result is still empty at
            // this point.
            for (Iterator<String> iter = styleParams.keys(); iter.hasNext(); ) {
                String key = iter.next();
                try {
                    // A JSONException on one key is logged and that key is skipped; the remaining
                    // keys are still copied.
                    result.put(key, styleParams.get(key));
                } catch (JSONException e) {
                    LogUtils.d("waterMark", "样式解析有异常参数");
                }
            }
        }

        //2.API内置默认值
        if (defaultParams != null) {
            for (Iterator<String> iter = defaultParams.keys(); iter.hasNext(); ) {
                String key = iter.next();
                if (!result.has(key)) {
                    try {
                        result.put(key, defaultParams.get(key));
                    } catch (JSONException e) {
                        LogUtils.d("waterMark", "样式解析有异常参数");
                    }
                }
            }
        }

        //3.WaterMarkApi定义
        for (Iterator<String> iter = WATERMARK_STYLE_JSON.keys(); iter.hasNext(); ) {
            // WATERMARK_STYLE_JSON is read at merge time, so keys put into it before a page adds
            // its watermark apply to that page.
            String key = iter.next();
            if (!result.has(key)) {
                try {
                    result.put(key, WATERMARK_STYLE_JSON.get(key));
                } catch (JSONException e) {
                    LogUtils.d("waterMark", "样式解析有异常参数");
                }
            }
        }

        //4.Activity级样式定义，通过GmuConfig修改fragmentAcitivity参数
        if (activityParamJson != null) {
            for (Iterator<String> iter = activityParamJson.keys(); iter.hasNext(); ) {
                String key = iter.next();
                if (!result.has(key)) {
                    try {
                        result.put(key, activityParamJson.get(key));
                    } catch (JSONException e) {
                        LogUtils.d("waterMark", "样式解析有异常参数");
                    }
                }
            }
        }

        //5.application参数参数
        if (applicationParamJson != null) {
            for (Iterator<String> iter = applicationParamJson.keys(); iter.hasNext(); ) {
                String key = iter.next();
                if (!result.has(key)) {
                    try {
                        result.put(key, applicationParamJson.get(key));
                    } catch (JSONException e) {
                        LogUtils.d("waterMark", "样式解析有异常参数");
                    }
                }
            }
        }


        // A new object is returned; the input objects are only read.
        return result;
    }

}
