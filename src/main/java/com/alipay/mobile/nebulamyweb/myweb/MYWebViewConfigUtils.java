/*
 * Reads switch fields from an already parsed config object for the kernel decisions in
 * MYWebViewSwitch: whether an app id or start URL is blacklisted, whether the switch and its
 * sub-process use are on, and whether an app id is listed for start.
 */
package com.alipay.mobile.nebulamyweb.myweb;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.util.H5Utils;

final class MYWebViewConfigUtils {
    private MYWebViewConfigUtils() {
    }

    static boolean judgeSingleKernelBlackList(JSONObject configValue, String appId, String url) {
        try {
            // 静态 黑名单检查
            JSONArray jsonArray = H5Utils.getJSONArray(configValue, "black_list", null);
            if (jsonArray != null) {
                if (jsonArray.contains(appId)) {
                    return true;
                }
            }
            if (!TextUtils.isEmpty(url)) {
                // 动态 黑名单检查
                jsonArray = configValue.getJSONArray("u_black_list");
                if (jsonArray == null) {
                    return false;
                }
                int size = jsonArray.size();
                for (int i = 0; i < size; i++) {
                    if (url.startsWith(jsonArray.getString(i))) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            //empty
        }
        return false;
    }

    static boolean judgeSingleKernelEnabled(JSONObject configValue) {
        return H5Utils.getBoolean(configValue, "enabled", false);
    }

    static boolean judgeSingleKernelSubProcessEnabled(JSONObject configValue) {
        // Defaults to true, unlike enabled, so a config without this key allows sub-process use.
        return H5Utils.getBoolean(configValue, "sub-process-enabled", true);
    }

    /**
     * Only appid_list is consulted; the url argument is not read.
     */
    static boolean judgeSingleStart(JSONObject configValue, String appId, String url) {
        if (configValue == null) {
            return false;
        }
        try {
            JSONArray jsonArray = configValue.getJSONArray("appid_list");
            if (jsonArray != null) {
                if (jsonArray.contains(appId)) {
                    return true;
                }
            }
        } catch (Throwable e) {
            //empty
        }
        return false;
    }

}
