/*
 * Static checks that read fields from a fastjson config object to decide whether an app or URL is
 * blocked from the MYWeb kernel or listed for it. MYWebViewSwitch passes in the config values it
 * has parsed and cached. The two list checks catch every exception and return false instead of
 * throwing.
 */
package com.alipay.mobile.nebulax.integration.mpaas.myweb;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class MYWebViewConfigUtils {

    private MYWebViewConfigUtils() {
    }

    static boolean judgeSingleKernelBlackList(final JSONObject singleKernelConfig, final String appId, final String url) {
        try {
            JSONArray blackAppIdList = JSONUtils.getJSONArray(singleKernelConfig, "black_list", null);
            if (blackAppIdList != null && blackAppIdList.contains(appId)) {
                return true;
            }

            // A null or empty url skips the prefix check, so only the appId list can block.
            if (!TextUtils.isEmpty(url)) {
                final JSONArray urlBlackList = singleKernelConfig.getJSONArray("u_black_list");
                if (null == urlBlackList) {
                    return false;
                }
                for (int i = 0, size = urlBlackList.size(); i < size; i++) {
                    if (url.startsWith(urlBlackList.getString(i))) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    static boolean judgeSingleKernelEnabled(final JSONObject singleKernelConfig) {
        return JSONUtils.getBoolean(singleKernelConfig,"enabled", false);
    }

    static boolean judgeSingleKernelSubProcessEnabled(final JSONObject singleKernelConfig) {
        // Defaults to true, so a config without this key allows single kernel in sub-processes.
        return JSONUtils.getBoolean(singleKernelConfig,"sub-process-enabled", true);
    }

    static boolean judgeSingleStart(final JSONObject config, final String appId, final String url) {
        if (null == config) {
            return false;
        }

        try {
            // If appId is in appid_list, the method returns true; the url argument is never read.
            JSONArray blackAppIdList = config.getJSONArray("appid_list");
            if (blackAppIdList != null && blackAppIdList.contains(appId)) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

}
