// Stand-in for the mPaaS H5 container's H5Utils: typed reads from a JSAPI params object with defaults.
package com.alipay.mobile.nebula.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class H5Utils {

    /** 取字符串;对象为空或无此键时返回 ""。 */
    public static String getString(JSONObject obj, String key) {
        if (obj == null || obj.get(key) == null) {
            return "";
        }
        return obj.getString(key);
    }

    public static boolean getBoolean(JSONObject obj, String key, boolean defaultValue) {
        if (obj == null || obj.get(key) == null) {
            return defaultValue;
        }
        return obj.getBooleanValue(key);
    }

    public static JSONArray getJSONArray(JSONObject obj, String key, JSONArray defaultValue) {
        if (obj == null || !(obj.get(key) instanceof java.util.List)) {
            return defaultValue;
        }
        return obj.getJSONArray(key);
    }
}
