/*
 * Validates the parameters a JS API call receives as a JSONObject. The check methods go through
 * the required names in order and stop at the first one that is missing or has the wrong type.
 * They send that failure to the IPluginCallback, with code 10001 for a missing key or 10002 for a
 * wrong type or a blank string, and return false; later names are not examined. The
 * get...WithDefault methods report nothing and return a caller-supplied fallback whenever the
 * value is null, mistyped, blank or outside an allowed set. checkAndGetIntegerParamInRange applies
 * the same fallback rule to a plain int range.
 */
package com.wellebex.gmubase.utils;

import com.wellebex.JSAPI.IPluginCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JS API参数检查帮助类
 */
public class JsApiParamsCheckUtil {
    /**
     * 检查必须提供的String类型是否提供,同时不能提供空格
     */
    public static boolean checkStringParams(JSONObject jsonObject, IPluginCallback callback, String... paramNames) {
        // With no names, or with a null callback, this returns true without checking anything, so
        // a null callback skips validation entirely.
        if (0 == paramNames.length || null == callback) {
            return true;
        }
        for (int i = 0; i < paramNames.length; i++) {
            // A null jsonObject is reported as the first name being missing.
            if (null == jsonObject || !jsonObject.has(paramNames[i])) {
                callback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[" + paramNames[i] + "]");
                return false;
            } else {
                // Only a real String passes; a number such as 5 fails here even though optString
                // could render it as text.
                if (!(jsonObject.opt(paramNames[i]) instanceof String)) {
                    callback.sendFailInfoJavascript(null, "10002", "参数格式不正确:" + paramNames[i] + "应为String类型");
                    return false;
                }
                // Whitespace-only text such as "  " is rejected; the stored value itself is not
                // trimmed.
                if (jsonObject.optString(paramNames[i]).trim().isEmpty()) {
                    callback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[" + paramNames[i] + "]");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 对String类型参数，当参数不正确时，返回默认参数
     *
     * @param defaultValue 默认值
     */
    public static String getStringParamsWithDefault(JSONObject jsonObject, String paramName, String defaultValue) {
        if (null == jsonObject) {
            return defaultValue;
        }
        // isNull is true both for an absent key and for a JSON null value.
        if (jsonObject.isNull(paramName)) {
            return defaultValue;
        } else {
            if (!(jsonObject.opt(paramName) instanceof String)) {
                return defaultValue;
            }
            if (jsonObject.optString(paramName).trim().isEmpty()) {
                return defaultValue;
            }
            // Returns the text untrimmed, e.g. " a " stays " a ".
            return jsonObject.optString(paramName, defaultValue);
        }
    }


    /**
     * 对String类型参数，当参数为空、不正确、不在指定范围内时，返回默认参数
     *
     * @param valueCollection 第一个为默认值，其余为允许的取值
     */
    public static String getStringParamsInLimitedGroupWithDefault(JSONObject jsonObject, String name, String... valueCollection) {
        // There is no null check here, so jsonObject must be non-null, and valueCollection must
        // hold at least the default at index 0.
        if (jsonObject.isNull(name)) {
            return valueCollection[0];
        } else {
            if (!(jsonObject.opt(name) instanceof String)) {
                return valueCollection[0];
            }
            if (jsonObject.optString(name).trim().isEmpty()) {
                return valueCollection[0];
            }
            String value = jsonObject.optString(name, valueCollection[0]);
            // Matching starts at index 1 and is case-sensitive: with ("auto","on","off"), "on"
            // returns "on" but "ON" returns "auto".
            for (int i = 1; i < valueCollection.length; i++) {
                if (value.equals(valueCollection[i])) {
                    return value;
                }
            }
            return valueCollection[0];
        }
    }

    /**
     * 检查必须提供的Integer类型是否提供
     */
    public static boolean checkIntegerParams(JSONObject jsonObject, IPluginCallback callback, String... paramNames) {
        if (0 == paramNames.length || null == callback) {
            return true;
        }
        for (int i = 0; i < paramNames.length; i++) {
            if (null == jsonObject || !jsonObject.has(paramNames[i])) {
                callback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[" + paramNames[i] + "]");
                return false;
            } else {
                // Only an Integer passes, so 5.0 or "5" is rejected with code 10002.
                if (!(jsonObject.opt(paramNames[i]) instanceof Integer)) {
                    callback.sendFailInfoJavascript(null, "10002", "参数格式不正确:" + paramNames[i] + "应为Integer类型");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 对Integer类型参数，当参数不正确时，返回默认参数
     */
    public static int getIntegerParamWithDefault(JSONObject jsonObject, String paramName, int defaultValue) {
        if (null == jsonObject) {
            return defaultValue;
        }
        if (jsonObject.isNull(paramName)) {
            return defaultValue;
        } else {
            if (!(jsonObject.opt(paramName) instanceof Integer)) {
                return defaultValue;
            }
            if (jsonObject.optString(paramName).trim().isEmpty()) {
                return defaultValue;
            }
            // Reached only for an Integer value, so the optInt fallback is not used.
            return jsonObject.optInt(paramName, defaultValue);
        }
    }

    /**
     * 检查必须提供的boolean类型是否提供
     */
    public static boolean checkBooleanParams(JSONObject jsonObject, IPluginCallback callback, String... paramNames) {
        if (0 == paramNames.length || null == callback) {
            return true;
        }
        for (int i = 0; i < paramNames.length; i++) {
            if (null == jsonObject || !jsonObject.has(paramNames[i])) {
                callback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[" + paramNames[i] + "]");
                return false;
            } else {
                if (!(jsonObject.opt(paramNames[i]) instanceof Boolean)) {
                    callback.sendFailInfoJavascript(null, "10002", "参数格式不正确:" + paramNames[i] + "应为boolean类型");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 对boolean类型参数，当参数不正确时，返回默认参数
     */
    public static boolean getBooleanParamWithDefault(JSONObject jsonObject, String paramName, boolean defaultValue) {
        if (null == jsonObject) {
            return defaultValue;
        }
        if (jsonObject.isNull(paramName)) {
            return defaultValue;
        } else {
            // The string "true" is not accepted and gives defaultValue.
            if (!(jsonObject.opt(paramName) instanceof Boolean)) {
                return defaultValue;
            }
            return jsonObject.optBoolean(paramName, defaultValue);
        }
    }

    /**
     * 对String[]类型参数，只保留在collection中的取值；没有有效取值时返回collection
     */
    public static String[] getStringArrayParamsWithDefault(JSONObject jsonObject, String paramName, String[] collection) {
        if (null == jsonObject) {
            return collection;
        }
        if (jsonObject.isNull(paramName)) {
            return collection;
        } else {
            if (!(jsonObject.opt(paramName) instanceof JSONArray)) {
                return collection;
            }
            JSONArray array = jsonObject.optJSONArray(paramName);
            if (null == array) {
                return collection;
            }
            List<String> collectionList = Arrays.asList(collection);
            ArrayList<String> resultList = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // optString turns non-string elements into text, so 1 matches a collection entry
                // "1"; order and duplicates are kept, so collection {"a","b"} with ["b","x","b"]
                // gives {"b","b"}.
                if (collectionList.contains(array.optString(i))) {
                    resultList.add(array.optString(i));
                }
            }
            if (resultList.isEmpty()) {
                // When nothing matches, the same collection array that was passed in is returned.
                return collection;
            } else {
                return resultList.toArray(new String[0]);
            }
        }
    }


    /**
     * 对String类型参数，当参数不正确时，返回默认参数
     */
    @Deprecated
    public static String checkStringParamsWithDefault(JSONObject jsonObject, IPluginCallback callback, String paramName, String defaultValue) {
        // An absent key or a null callback returns defaultValue silently; only a value that is
        // present but null, mistyped or blank is reported, each with code 10002.
        if (null == callback || null == jsonObject || !jsonObject.has(paramName)) {
            return defaultValue;
        } else {
            if (jsonObject.isNull(paramName)) {
                callback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[" + paramName + "]");
                return defaultValue;
            } else {
                if (!(jsonObject.opt(paramName) instanceof String)) {
                    callback.sendFailInfoJavascript(null, "10002", "参数格式不正确:" + paramName + "应为String类型");
                    return defaultValue;
                }
                if (jsonObject.optString(paramName).trim().isEmpty()) {
                    callback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[" + paramName + "]");
                    return defaultValue;
                }
                return jsonObject.optString(paramName, defaultValue);
            }
        }
    }

    /**
     * 给定有效的范围，检查参数是否有效，若无效，返回默认值
     */
    public static int checkAndGetIntegerParamInRange(int value, int min, int max, int defaultValue) {
        // Bounds are inclusive: (5,1,10,3) gives 5 and (0,1,10,3) gives 3; defaultValue is not
        // range-checked itself, and min above max always gives the default.
        if (value >= min && value <= max) {

        } else {
            value = defaultValue;
        }
        return value;
    }

}
