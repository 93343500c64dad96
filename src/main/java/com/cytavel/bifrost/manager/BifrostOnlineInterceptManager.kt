/*
 * Sends a URL to online H5 handling only when BiFrostConfig's mPaaSH5 switch is on, the URL starts
 * with http, the URL contains no entry of the native white list, and containTargetUrl finds the
 * fixed host suffix in it.
 */
package com.cytavel.bifrost.manager

import android.content.Context
import android.text.TextUtils
import com.cytavel.bifrost.services.BiFrostConfig
import com.cytavel.bifrost.utils.BifrostTinyAppUtils
import com.cytavel.bifrost.utils.WebConfigUtils

/**
 * online页面拦截工具
 */
object BifrostOnlineInterceptManager {

    private fun newIntercept(context: Context, url: String): Boolean {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return false
        }
        if (WebConfigUtils.androidNativeH5WhiteList.any(url::contains)) {
            return false
        }
        return BifrostTinyAppUtils.containTargetUrl(url, ".app.example")
    }

    fun interceptUrl(context: Context, url: String): Boolean {
        if (!BiFrostConfig.getInstance().mPaaSH5) {
            return false
        }
        return newIntercept(context, url)
    }
}
