/*
 * Implements the layout library's engine callbacks by handing each one to an app-wide singleton.
 * It covers environment checks, URL routing, service lookup, common request parameters, config
 * flags, logging and analytics. registerEngine passes one anonymous LayoutEngine to EngineHolder.
 * That object keeps no fields, so every callback reads the singletons at the moment it is called.
 * The four tracking methods share one shape: build the event, copy in businessInfo when it is
 * non-null, then send it through UbtTracker.
 */
@file:JvmName("LegoEngineBridge")

package com.cytavel.atlas.business.portal.presenter

import android.content.Context
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.gateway.GatewayRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.UbtCustomEvent
import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.engine.LayoutEngine
import com.cytavel.mapbundle.LocationManager
import com.cytavel.router.Router
import com.cytavel.user.service.services.localcity.LocalCityProvider

/**
 * Each call builds a new engine object and hands it to EngineHolder.setEngine.
 */
fun registerEngine() {
    EngineHolder.setEngine(object : LayoutEngine {
        override fun isDebugEnvironment(): Boolean {
            // Any environment value other than exactly "pro", including null, is reported as
            // debug.
            return GatewayRouter.getInstance().environment != "pro"
        }
        override fun openUrl(context: Context?, url: String?, fromType: String?) {
            // A null context ends the call at once, and a null or empty url does nothing.
            context ?: return
            if (url?.isNotEmpty() == true){
                UrlRouter.from(context).url(url).start()
            }
        }

        override fun <T : Any?> getNamedService(viewClass: Class<T>?, serviceName: String?): T? {
            // Router is queried only when both a class and a non-empty name are given; otherwise
            // the result is null.
            return if (viewClass != null && !serviceName.isNullOrEmpty()) {
                Router.getNamedService(viewClass, serviceName)
            } else {
                null
            }
        }

        override fun getCommonParams(context: Context?): Map<String, Any?> {
            val params = hashMapOf<String, Any?>().apply {
                put("uid", AccountManager.getInstance().getUserInfo().getUid())
                // A coordinate of exactly 0.0 is treated as unknown and sent as an empty string.
                // For example, a latitude of 31.2 becomes "31.2", while 0.0 becomes "". Latitude
                // and longitude come from two separate getCurrentLatLng calls.
                LocationManager.getInstance().getCurrentLatLng().latitude.let { put("lat", if (it == 0.0) "" else "$it") }
                LocationManager.getInstance().getCurrentLatLng().longitude.let { put("lng", if (it == 0.0) "" else "$it") }
                put("originCityCode", LocationManager.getInstance().getCityCode())
                put("originAdCode", LocationManager.getInstance().getAdCode())
            }

            // The map always ends up with cityCode and adCode. If the provider and its city info
            // both exist, their values are used, with null fields turned into "". If either is
            // missing, both keys are set to "". The let block returns Unit rather than null, so
            // the fallback never overwrites values that were found.
            Router.getService(LocalCityProvider::class.java)?.getLocalCityInfo(context)?.let {
                params["cityCode"] = it.cityCode ?: ""
                params["adCode"] = it.adCode ?: ""
            } ?: kotlin.run {
                params["cityCode"] = ""
                params["adCode"] = ""
            }

            return params
        }

        // The three log methods send tag and msg unchanged to the matching ErrorLogger level.
        override fun logError(tag: String, msg: String?) {
            ErrorLogger.error(tag, msg)
        }

        override fun trackCustomEvent(
            eventID: String,
            categoryId: String,
            businessInfo: HashMap<String, String>?
        ) {
            // The map is copied into the event only when it is non-null; with null, the event is
            // tracked without business info.
            UbtTracker.getInstance().track(CustomUbtEvent(eventID, categoryId).apply {
                businessInfo?.let { putAllBusinessInfo(it) }
            })
        }

        // Values are read from the "Platform" config group, each key with its own default.
        override fun getConfigValue(key: String): Any? {
            // Boolean keys return Boolean and string keys return String, so the caller must cast
            // to match the key. Keys are case-sensitive, and any unlisted key yields null.
            return when(key) {
                "lego_opt_stagger" -> ConfigCenterManager.getInstance().getConfig("Platform").getBoolean(key, false)
                "lego_opt_dsl_card" -> ConfigCenterManager.getInstance().getConfig("Platform").getBoolean(key, true)
                "lego_opt_stagger_v2" -> ConfigCenterManager.getInstance().getConfig("Platform").getBoolean(key, true)
                "lego_ab_insert_opt_string" -> ConfigCenterManager.getInstance().getConfig("Platform").getString(key, "PLATFORM_SEARCH_RESULT,PLATFORM_SEARCH_SUGGESTION")
                "Lego_module_continuous_error_limit_android" -> ConfigCenterManager.getInstance().getConfig("Platform").getString(key, "")
                else -> null
            }
        }

        override fun trackExpose(
            categoryId: String,
            pageId: String,
            moduleId: String,
            businessInfo: HashMap<String, String>?
        ) {
            // moduleId fills two argument positions, and the last argument is fixed at 1.
            UbtTracker.getInstance().track(ExposeEvent(categoryId, pageId, moduleId, moduleId, 1).apply {
                businessInfo?.let { putAllBusinessInfo(it) }
            })
        }

        override fun trackCustomPoint(
            pointId: String,
            categoryId: String,
            businessInfo: HashMap<String, String>?
        ) {
            UbtTracker.getInstance().track(UbtCustomEvent(pointId, categoryId).apply {
                businessInfo?.let { putAllBusinessInfo(it) }
            })
        }

        override fun logWarn(tag: String, msg: String?) {
            ErrorLogger.warn(tag, msg)
        }

        override fun trackClick(
            categoryId: String,
            pageId: String,
            buttonName: String,
            businessInfo: HashMap<String, String>?
        ) {
            // Clicks follow the same pattern as the other tracking methods, with buttonName as the
            // third event argument.
            UbtTracker.getInstance().track(ClickButtonEvent(categoryId, pageId, buttonName).apply {
                businessInfo?.let { putAllBusinessInfo(it) }
            })
        }

        override fun logInfo(tag: String, msg: String?) {
            ErrorLogger.info(tag, msg)
        }
    })
}
