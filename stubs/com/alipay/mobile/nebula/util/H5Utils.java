// Stand-in for mPaaS Nebula's H5Utils: the JSON helper the title bar uses.
package com.alipay.mobile.nebula.util;

import com.alibaba.fastjson.JSONObject;

public class H5Utils {

    /** The value under key as a string, or "" when the object or value is missing. */
    public static String getString(JSONObject json, String key) {
        if (json == null || key == null) {
            return "";
        }
        Object value = json.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
