/*
 * Classifies app ids by length and prepares launch bundles for dev-mode previews. The preview
 * check reads the url query from the bundle, clears the cached app when mode=dev, and reports
 * preview mode only outside the "pro" gateway environment. It also copies a non-empty appVersion
 * into targetVersion.
 */
package com.cytavel.bifrost.utils

import android.os.Bundle
import android.util.Log
import com.cytavel.gateway.GatewayRouter
import com.mpaas.mriver.api.resource.MriverResource

object TinyAppUtils {

    fun isTinyApp(appId: String?): Boolean {
        // For example, "12345678" gives false, while "123456789", "" and null give true.
        return appId.isNullOrEmpty() || appId.length > 8
    }

    /**
     * url 参数 mode 为 dev 时：
     * 1. 删除 mpaas 小程序缓存
     * 2. 判断线上还是预发，非线上环境才返回 true
     * url 带 appVersion 参数时写入 targetVersion
     *
     * @return 是否处于预览模式中
     */
    fun checkAndSetBundleForDev(appId: String?, bundle: Bundle): Boolean {
        var isEnvDev = false
        try {
            val urlString = bundle.getString("url")
            if (urlString.isNullOrEmpty()) return false
            val params = NetUtils.getUrlParams(urlString)
            val isModeDev = params["mode"] == "dev"
            if (isModeDev) {
                MriverResource.deleteApp(appId)
            }
            isEnvDev =
                isModeDev && GatewayRouter.getInstance()?.let { it.environment != "pro" } ?: false
            // targetVersion is written whatever the mode, so an appVersion parameter alone pins
            // the opened version.
            params["appVersion"]?.let {
                if (it.isNotEmpty()) {
                    Log.d("bifrost", "force open special mpass mini program, appid = $appId, version = $it")
                    bundle.putString("targetVersion", it)
                }
            }
            return isEnvDev
        } catch (e: Throwable) {
            // Any Throwable, including one from cache deletion, is printed, and the isEnvDev value
            // reached so far is returned.
            e.printStackTrace()
        }
        return isEnvDev
    }

}
