/*
 * Builds and sends user-behaviour tracking events for H5 and mini-program launches, mPaaS setup,
 * and the UC core's download, copy, init and load results. Each public method creates one or two
 * UbtCustomEvent objects with fixed names and categories. It fills their business info with
 * strings, where booleans become "1" or "0" and nulls mostly become "", and passes each event to
 * UbtTracker.getInstance().track. The first four methods do this inside GlobalScope.launch, so the
 * caller does not wait, while the mPaaS UC and home-page methods run on the caller's thread. No
 * state is kept between calls.
 */
package com.cytavel.bifrost.utils

import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.alipay.mobile.nebula.provider.H5AppProvider
import com.alipay.mobile.nebula.util.H5Utils
import com.cytavel.filedownload.library_filedownload.utils.FileDownloadTracker
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent
import com.cytavel.publicbundle.json.JsonUtils2
import com.cytavel.publicbundle.logger.Logger2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BifrostUbtUtils {
    companion object {

        /**
         * 启动H5小程序ubt上报
         */
        fun startH5AppUbt(
            appId: String?,
            params: Bundle?,
            isUseUC: Boolean,
            isInitUC: Boolean,
            isPreload: Boolean,
            preloadType: Int?,
        ){
            // The work runs on GlobalScope, off the caller. The catch swallows any Exception, so a
            // failed provider lookup or URL parse drops the whole event without a trace.
            GlobalScope.launch {
                try {
                    val event = UbtCustomEvent("appletsTrigExpose_startH5App", "midware")
                    event.putBusinessInfo("appId", appId ?: "")
                    // params.get returns an untyped value that is turned into text with toString,
                    // so a non-String url is reported in its string form, and traceId is parsed
                    // from that same text.
                    if(params?.get("url") != null) {
                        event.putBusinessInfo("url", params.get("url").toString())
                        event.putBusinessInfo("traceId", getTraceIdFromUrl(params?.get("url").toString()))
                    } else{
                        event.putBusinessInfo("url", "")
                        event.putBusinessInfo("traceId", "")
                    }
                    // isTinyApp is true for null or empty ids and for ids longer than 8
                    // characters. Ids of 1 to 8 characters get H5 package details from
                    // H5AppProvider, and all other ids get the UC and preload flags instead.
                    if(!TinyAppUtils.isTinyApp(appId)) {
                        // If getProvider yields null or another type, this cast throws, and the
                        // catch above turns that into no event being sent.
                        val provider = H5Utils.getProvider(H5AppProvider::class.java.name) as H5AppProvider
                        // The version read here is passed to the availability, install and
                        // auto-install queries, so all three are checked against the same package
                        // version.
                        val version = provider.getVersion(appId)
                        val isTinyApp = provider.isH5TinyApp(appId)
                        val isAvailable = provider.isAvailable(appId, version)
                        val isInstalled = provider.isInstalled(appId, version)
                        val isAutoInstall = provider.isAutoInstall(appId, version)

                        event.putBusinessInfo("appVersion", version ?: "")
                        event.putBusinessInfo("isTinyApp", isTinyApp.toString())
                        event.putBusinessInfo("isAvailable", isAvailable.toString())
                        event.putBusinessInfo("isInstalled", isInstalled.toString())
                        event.putBusinessInfo("isAutoInstall", isAutoInstall.toString())
                    } else {
                        event.putBusinessInfo("isUseUC", if (isUseUC) "1" else "0")
                        event.putBusinessInfo("isInitUC", if (isInitUC) "1" else "0")
                        event.putBusinessInfo("isPreload", if (isPreload) "1" else "0")
                        event.putBusinessInfo("preloadType", preloadType?.toString() ?: "")
                    }

                    // The event is turned into JSON only for this log line, and the tracker
                    // receives the event object itself.
                    Logger2.log("BifrostUbtUtils", "startH5AppUbt:${JsonUtils2.toJson(event)}")
                    UbtTracker.getInstance().track(event)
                } catch (e: Exception) {
                }
            }
        }

        /**
         * 启动普通h5 ubt上报
         */
        fun startH5UrlUbt(url: String?, isUseUC: Boolean, isInitUC: Boolean) {
            GlobalScope.launch {
                val event = UbtCustomEvent("appletsTrigExpose_startH5Url", "midware")
                event.putBusinessInfo("url", url ?: "")
                event.putBusinessInfo("isUseUC", if (isUseUC) "1" else "0")
                event.putBusinessInfo("isInitUC", if (isInitUC) "1" else "0")
                UbtTracker.getInstance().track(event)
            }
        }

        fun mpaasInitUbt(message: String?, errorMessage: String?) {
            GlobalScope.launch {
                val event = UbtCustomEvent("appletsTrigExpose_initError", "midware")
                event.putBusinessInfo("message", message ?: "")
                event.putBusinessInfo("errorMessage", errorMessage ?: "")
                // Build.MODEL adds the device model, so init errors can be grouped by hardware.
                event.putBusinessInfo("device", Build.MODEL ?: "")
                UbtTracker.getInstance().track(event)
            }
        }

        fun preloadListUbt(list: String?) {
            GlobalScope.launch {
                val event = UbtCustomEvent("appletsTrigExpose_getPreloadList", "midware")
                // A null list is sent as the literal text "null", unlike the other methods, which
                // send "".
                event.putBusinessInfo("appList", list ?: "null")
                UbtTracker.getInstance().track(event)
            }
        }


        //region mPaaS插件下载统计
        fun mPaaSUCPlatformDown(
            isSuccess: Boolean,
            cost: Long,
            dType: String,
        ) {
            // Up to two events are sent. The result event always goes out, and the variable is
            // then reused for a cost event only when isSuccess is true.
            var event = UbtCustomEvent("dynamic_download_result", "platform")
            event.putBusinessInfo("result", if (isSuccess) "1" else "0")
            event.putBusinessInfo("pkgName", "mPaaS_uc_core")
            event.putBusinessInfo("msg", "")
            // pkgName, msg and retry are fixed values here, and cost and dType are reported only
            // on the success path.
            event.putBusinessInfo("retry", "1")
            UbtTracker.getInstance().track(event)

            if (isSuccess) {
                event = UbtCustomEvent("dynamic_download_cost", "platform")
                event.putBusinessInfo("pkgName", "mPaaS_uc_core")
                event.putBusinessInfo("cost", cost.toString())
                event.putBusinessInfo("dType", dType)
                UbtTracker.getInstance().track(event)
            }
        }
        //endregion

        //region mPaaS UC 库拷贝失败
        fun mPaaSUCLibCopyFail(errorCode: Int) {
            val event = UbtCustomEvent("apmError_mPaaS_Android_UC_lib", "midware")
            event.putBusinessInfo("errorCode", errorCode.toString())
            UbtTracker.getInstance().track(event)
        }
        //endregion

        //region mPaaS UC 初始化统计
        fun mPaaSUCInit(isSuccess: Boolean, initOption: Int, isDownload: Boolean, downloadType: Int, cost: Long, errorCode: Int? = null,appId:String? = null) {
            // Every argument is logged before the event is built. errorCode and appId default to
            // null and are sent as "".
            Logger2.log("Nebula", "mPaaSUCInit isSuccess:$isSuccess initOption:$initOption isDownload:$isDownload downloadType:$downloadType cost:$cost errorCode:$errorCode appId:$appId")
            val event = UbtCustomEvent("apm_mPaaS_Android_UC_Init", "midware")
            event.putBusinessInfo("isSuccess", if (isSuccess) "1" else "0")
            event.putBusinessInfo("initOption", initOption.toString())
            event.putBusinessInfo("isDownload", if (isDownload) "1" else "0")
            event.putBusinessInfo("downloadType", downloadType.toString())
            event.putBusinessInfo("cost", cost.toString())
            event.putBusinessInfo("errorCode", errorCode?.toString() ?: "")
            event.putBusinessInfo("appId", appId?:"")
            UbtTracker.getInstance().track(event)
            // FileDownloadTracker gets the module name "mPaaS_UC", the result as "1" or "0", and
            // this event's businessInfo, so it sees the same fields that were just tracked.
            FileDownloadTracker.dynamicModuleLoadEvent("mPaaS_UC", if (isSuccess) "1" else "0", event.businessInfo)
        }
        //endregion

        //region mPaaS UC 加载失败
        fun mPaaSUCLoadFail(type: String, errorCode: Int, message: String) {
            val event = UbtCustomEvent("apmError_mPaaS_Android_UC_load", "midware")
            event.putBusinessInfo("errorCode", errorCode.toString())
            event.putBusinessInfo("type", type)
            event.putBusinessInfo("errorMessage", message)
            UbtTracker.getInstance().track(event)
        }
        //endregion

        //region 首页首次出现
        fun homePageFirstAppear(appId: String){
            val event = UbtCustomEvent("appletsTrigExpose_homePage_firstAppear", "midware")
            event.putBusinessInfo("appId", appId)
            UbtTracker.getInstance().track(event)
        }
            //endregion

        //region 内部接口
        private fun getTraceIdFromUrl(url: String?): String? {
            // getQueryParameter returns the decoded value of the first traceId parameter, or null
            // if there is none. It throws for an opaque URI such as "mailto:x", which
            // startH5AppUbt's catch absorbs.
            return Uri.parse(url).getQueryParameter("traceId")
        }
        //endregion
    }

}
