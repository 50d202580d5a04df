/*
 * Reads values out of org.json objects without throwing. The path methods split a dotted path such
 * as "a.b.c" and descend with optJSONObject through every key but the last. They stop early when
 * an intermediate value is missing or is not an object, and otherwise read the last key with opt,
 * optJSONObject or has. The single-key methods read one key and return its value only when it
 * already has the wanted type, and otherwise a caller-supplied fallback; no conversion between
 * strings and numbers happens. isJSONString tests whether text parses as a JSON object.
 */
package com.wellebex.gmubase.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json工具类
 */
public class JSONUtil {
    /**
     * 从jsonObject中获取data
     * <p/>
     * example as follows:
     * <p/>
     * 1.getJsonData(jsonObject,"a") 返回的数据为：jsonObject中的键a所对应的值
     * 2.getJsonData(jsonObject,"a.b") 返回的数据为：jsonObject模型为{a:{b:value}},
     * 返回的数据为value，a，b为jsonObject.a.b的路径中包含的键
     *
     * @param jsonObject 被解析对象
     * @param path       key路径
     * @return 根据路径返回的Object数据
     */
    public static Object getJsonData(JSONObject jsonObject, String path) {
        Object result = null;
        // A null path throws here; a path made only of dots, such as ".", splits to an empty
        // array, so the loop never runs and null is returned.
        String[] pathArray = path.split("\\.");
        JSONObject temp = jsonObject;
        for (int i = 0; i < pathArray.length; i++) {
            String key = pathArray[i];
            // Reached when the previous key was absent or held a non-object, e.g. "a.b" on
            // {"a":1}.
            if (temp == null)
                return null;
            if (i == pathArray.length - 1) {
                // An explicit JSON null comes back as JSONObject.NULL, not as Java null.
                result = temp.opt(key);
            } else {
                temp = temp.optJSONObject(key);
            }
        }
        return result;

    }

    /**
     * 从jsonObject中获取data,并提供默认值
     * <p/>
     * example as follows:
     * <p/>
     * 1.getJsonData(jsonObject,"a","100") 返回的数据为：jsonObject中的键a所对应的值（若jsonObject数据为{a:200},则返回为200
     * ，若jsonObject数据为空或不包含a则返回改defaultData，即数据中的"100"）
     * 2.getJsonData(jsonObject,"a.b","1001") 返回的数据为：jsonObject{a:{b:100}}所对应的值
     * ,若jsonObject数据为空或不包含a.b（如{a:{}},{a:1}） 则返回改defaultData，（即数据中的"1001"）
     *
     * @param jsonObject  被解析对象
     * @param path        key路径
     * @param defaultData 默认值
     * @return 根据路径及默认值返回的Object数据
     */
    public static Object getJsonData(JSONObject jsonObject, String path, Object defaultData) {
        Object result = defaultData;
        String[] pathArray = path.split("\\.");
        JSONObject temp = jsonObject;
        for (int i = 0; i < pathArray.length; i++) {
            String key = pathArray[i];
            if (temp == null)
                return defaultData;
            if (i == pathArray.length - 1) {
                result = temp.opt(key);
                // Only an absent key falls back; a stored JSON null is JSONObject.NULL and is
                // returned as is, e.g. {"a":null} with path "a" gives NULL rather than
                // defaultData.
                if (result == null) {
                    result = defaultData;
                }

            } else {
                temp = temp.optJSONObject(key);
            }
        }
        return result;
    }

    /**
     * 从JSONObject中获取JSONObject
     */
    public static JSONObject getJsonObjectData(JSONObject json, String path) {
        String[] pathArray = path.split("\\.");
        JSONObject temp = json;
        for (int i = 0; i < pathArray.length; i++) {
            String key = pathArray[i];
            if (temp == null) {
                return null;
            }
            if (i == pathArray.length - 1) {
                // Returns null when the last key holds a non-object such as a number or an array.
                return temp.optJSONObject(key);
            } else {
                temp = temp.optJSONObject(key);
            }
        }
        // Only reached when the path splits to no keys, e.g. ".".
        return null;
    }

    /**
     * 从jsonObject中获取data,并提供默认值
     *
     * @param jsonObject  被解析数据
     * @param path        路由
     * @param defaultData 默认数据
     * @return 指定路由上的解析结果
     */
    public static <T> T getJsonDataWithDefault(JSONObject jsonObject, String path, T defaultData) {
        Object result = defaultData;
        // An empty or null path returns defaultData before any splitting.
        if (jsonObject == null || TextUtils.isEmpty
                (path)) {
            return defaultData;
        }
        String[] pathArray = path.split("\\.");
        JSONObject temp = jsonObject;
        for (int i = 0; i < pathArray.length; i++) {
            String key = pathArray[i];
            if (temp == null) {
                return defaultData;
            }
            if (i == pathArray.length - 1) {
                result = temp.opt(key);
                if (result == null) {
                    result = defaultData;
                } else {
                    // The runtime class of defaultData decides the accepted type, so defaultData
                    // must be non-null once a value is found; with a default of 0 (Integer), a
                    // stored 7 is returned but 7.5 or "7" yields the default.
                    if (!defaultData.getClass().isInstance(result)) {
                        result = defaultData;
                    }
                }
            } else {
                temp = temp.optJSONObject(key);
            }
        }
        // The cast is unchecked; the isInstance test above ensures result is of defaultData's
        // class or a subclass of it.
        return (T) result;
    }

    /**
     * 检查josnobject中是否包含key
     * <p/>
     * example as follows:
     * <p/>
     * 1.checkJsonHasKey(jsonObject,"a") 返回的数据为：返回jsonObject是否拥有键a
     * 2.checkJsonHasKey(jsonObject,"a.b") 返回的数据为：jsonObject模型为{a:{b}} 是否拥有键a,b
     *
     * @param json 被解析数据
     * @param path 路由
     * @return 指定路由上是否有对应的键
     */
    public static boolean checkJsonHasKey(JSONObject json, String path) {
        String[] pathArray = path.split("\\.");
        JSONObject temp = json;
        for (int i = 0; i < pathArray.length; i++) {
            String key = pathArray[i];
            if (temp == null) {
                return false;
            }
            if (i == pathArray.length - 1) {
                // has also returns true for a key whose value is JSON null.
                return temp.has(key);
            } else {
                temp = temp.optJSONObject(key);
            }
        }
        return false;
    }

    /**
     * optString不能处理返回null的情况，有时候又不能处理null为"null"的情况
     * 因而增加这个方法
     */
    public static String optString(JSONObject value,
                                   String str, String strDef) {
        if (value == null || TextUtils.isEmpty(str)) {
            return strDef;
        } else {
            // A non-string value yields strDef rather than its text, e.g. {"n":5} with "n" gives
            // strDef, not "5"; JSON null also yields strDef because JSONObject.NULL is not a
            // String.
            Object object = value.opt(str);
            if (object == null) {
                return strDef;
            } else {
                if (object instanceof String) {
                    return (String) object;
                } else {
                    return strDef;
                }
            }
        }
    }

    public static String optString(JSONObject value, String str) {
        // The fallback here is the empty string, while toString below falls back to null.
        return optString(value, str, "");
    }

    /**
     * Same lookup as optString, but with null as the result for a null object, an empty key, an
     * absent key or a non-string value.
     */
    public static String toString(JSONObject value, String str) {
        if (value == null || TextUtils.isEmpty(str)) {
            return null;
        } else {
            Object object = value.opt(str);
            if (object == null) {
                return null;
            } else {
                if (object instanceof String) {
                    return (String) object;
                } else {
                    return null;
                }
            }
        }
    }


    /**
     * optBoolean不能处理返回null的情况
     * 因而增加这个方法
     */
    public static Boolean optBoolean(JSONObject value,
                                     String str, Boolean boolDef) {
        if (value == null || TextUtils.isEmpty(str)) {
            return boolDef;
        } else {
            Object object = value.opt(str);
            if (object == null) {
                return boolDef;
            } else {
                // Only a real Boolean counts; the string "true" or the number 1 returns boolDef.
                if (object instanceof Boolean) {
                    return (Boolean) object;
                } else {
                    return boolDef;
                }
            }
        }
    }

    public static Boolean optBoolean(JSONObject value,
                                     String str) {
        // A null fallback lets callers tell an absent or mistyped value apart from false.
        return optBoolean(value, str, null);
    }

    /**
     * optInteger不能处理返回null的情况
     * 因而增加这个方法
     */
    public static Integer optInteger(JSONObject value,
                                     String str, Integer intDef) {
        if (value == null || TextUtils.isEmpty(str)) {
            return intDef;
        } else {
            Object object = value.opt(str);
            if (object == null) {
                return intDef;
            } else {
                if (object instanceof Integer) {
                    return (Integer) object;
                } else if (object instanceof Number) {
                    return ((Number) object).intValue();
                } else {
                    return intDef;
                }
            }
        }
    }

    public static Integer optInteger(JSONObject value,
                                     String str) {
        return optInteger(value, str, null);
    }

    /**
     * optLong不能处理返回null的情况
     * 因而增加这个方法
     */
    public static Long optLong(JSONObject value,
                               String str, Long longDef) {
        if (value == null || TextUtils.isEmpty(str)) {
            return longDef;
        } else {
            Object object = value.opt(str);
            if (object == null) {
                return longDef;
            } else {
                if (object instanceof Long) {
                    return (Long) object;
                } else if (object instanceof Number) {
                    // Doubles are truncated the same way, e.g. 2.7 gives 2.
                    return ((Number) object).longValue();
                } else {
                    return longDef;
                }
            }
        }
    }

    public static Long optLong(JSONObject value,
                               String str) {
        return optLong(value, str, null);
    }

    /**
     * optJSONArray不能处理返回null的情况
     * 因而增加这个方法
     */
    public static JSONArray optJSONArray(JSONObject value,
                                         String str, JSONArray jsonDef) {
        if (value == null || TextUtils.isEmpty(str)) {
            return jsonDef;
        } else {
            Object object = value.opt(str);
            if (object == null) {
                return jsonDef;
            } else {
                // A string holding array text such as "[1]" is not parsed and yields jsonDef.
                if (object instanceof JSONArray) {
                    return (JSONArray) object;
                } else {
                    return jsonDef;
                }
            }
        }
    }

    public static JSONArray toJSONArray(JSONObject jsonObject, String key) {
        // Uses a null fallback, so a missing or non-array value gives null.
        return optJSONArray(jsonObject, key, null);
    }

    /**
     * optDouble不能处理返回null的情况
     * 因而增加这个方法
     */
    public static Double optDouble(JSONObject value,
                                   String str, Double strDef) {
        if (value == null || TextUtils.isEmpty(str)) {
            return strDef;
        } else {
            Object object = value.opt(str);
            if (object == null) {
                return strDef;
            } else {
                // Any Number is accepted; a whole number such as 5 is parsed as an Integer.
                if (object instanceof Double) {
                    return (Double) object;
                } else if (object instanceof Number) {
                    // Whole numbers are widened, e.g. {"x":5} returns 5.0.
                    return ((Number) object).doubleValue();
                } else {
                    return strDef;
                }
            }
        }
    }

    public static Double optDouble(JSONObject input, String str) {
        return optDouble(input, str, null);
    }


    public static boolean isJSONString(String response) {
        try {
            // Only object text passes; valid JSON array text such as "[1,2]" throws JSONException
            // here and returns false.
            new JSONObject(response);
            return true;
        } catch (JSONException e) {
            // The parse error is logged at debug level, so it is printed only when LOGLEVEL is
            // DEBUG or VERBOSE; it still goes to any LogWatcher that is set.
            LogUtils.d(LogUtils.LIGHT_TAG, e.getMessage());
        }
        return false;
    }


}
