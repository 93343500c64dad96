/*
 * Sends tracking events through UbtTracker at tiny-app lifecycle moments. Each event is a
 * UbtCustomEvent in the "midware" category and carries only string fields. The home-page event is
 * tracked on the caller's thread. The two start events are built and tracked inside GlobalScope
 * coroutines, so callers return at once, and no lifecycle ever cancels these jobs.
 */
package com.cytavel.bifrost.jsbridge.utils

import android.os.Bundle
import com.alipay.mobile.nebula.provider.H5AppProvider
import com.alipay.mobile.nebula.util.H5Utils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent
import com.cytavel.publicbundle.log.Logger2
import com.cytavel.publicbundle.utils.JsonUtils2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BifrostUbtUtils {

    companion object {
        /**
         * 首页首屏展示埋点
         */
        fun homePageFirstAppear(appId: String) {
            val customEvent =
                UbtCustomEvent("appletsTrigExpose_homePage_firstAppear", "midware")
            customEvent.put("appId", appId)
            UbtTracker.getInstance().track(customEvent)
        }

        /**
         * h5App触发相关属性
         */
        fun startH5AppUbt(appId: String?, params: Bundle?) {
            // The provider lookups run inside the coroutine, so the caller does not wait on them.
            GlobalScope.launch {
                val provider =
                    H5Utils.getProvider(
                        H5AppProvider::class.java.name
                    ) as H5AppProvider
                // The version is fetched first because the availability, install and auto-install
                // checks are all keyed by both app id and this version.
                val appVersion: String? = provider.getVersion(appId)
                val isTinyApp = provider.isH5TinyApp(appId)
                val isAvailable = provider.isAvailable(appId, appVersion)
                val isInstalled = provider.isInstalled(appId, appVersion)
                val isAutoInstall: Boolean = provider.isAutoInstall(appId, appVersion)

                val customEvent =
                    UbtCustomEvent("appletsTrigExpose_startH5App", "midware")

                // A null app id or version is sent as an empty string, and the boolean checks are
                // sent as "true" or "false".
                customEvent.put("appId", appId ?: "")
                customEvent.put("appVersion", appVersion ?: "")
                customEvent.put("isTinyApp", isTinyApp.toString())
                customEvent.put("isAvailable", isAvailable.toString())
                customEvent.put("isInstalled", isInstalled.toString())
                customEvent.put("isAutoInstall", isAutoInstall.toString())
                // The full event is logged as JSON under the "Nebula" tag before it is tracked, so
                // it can be compared with what the tracker sends.
                Logger2.log("Nebula", "startH5AppUbt:" + JsonUtils2.toJson(customEvent))
                UbtTracker.getInstance().track(customEvent)
            }
        }


        /**
         * h5Url触发相关属性
         */
        fun startH5UrlUbt(url: String?) {
            // Only the url is recorded, and a null url becomes an empty string.
            GlobalScope.launch {
                val customEvent =
                    UbtCustomEvent("appletsTrigExpose_startH5Url", "midware")
                customEvent.put("url", url ?: "")
                UbtTracker.getInstance().track(customEvent)
            }
        }
    }

}
