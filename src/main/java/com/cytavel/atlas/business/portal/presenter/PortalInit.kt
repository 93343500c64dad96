/*
 * Installs one Initializer into the Lego engine that hands each engine need to an app service.
 * Config lookups read the "Platform" module of the config center, and common request parameters
 * are built from the user store, the location manager and the local city service. Service lookups
 * go through the router by tag, logging goes to HiLogger and URLs open in a web page. Each
 * tracking call wraps its arguments in a UBT event, adds any extras and hands it to HiUBT.
 */
package com.cytavel.atlas.business.portal.presenter

import android.content.Context
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.library.lego.setInitializer
import com.cytavel.library.lego.engine.Initializer
import com.cytavel.mapbundle.LocationManager
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService

fun initLego() {
    setInitializer(object : Initializer {

        override fun getConfig(key: String): Any? {

            // Only the five listed keys are answered and any other key yields null. Each call
            // reads the config center again rather than keeping a value.
            return when (key) {
                "lego_opt_dsl_card" -> {
                    ConfigCenterManager.instance().module("Platform")
                        .getBoolean("lego_opt_dsl_card", true)
                }
                "lego_opt_stagger" -> {
                    ConfigCenterManager.instance().module("Platform")
                        .getBoolean("lego_opt_stagger", false)
                }
                "lego_opt_stagger_v2" -> {
                    ConfigCenterManager.instance().module("Platform")
                        .getBoolean("lego_opt_stagger_v2", true)
                }
                "Lego_module_continuous_error_limit_android" -> {
                    // This key comes back as a String, empty when unset, not as a Boolean like the
                    // branches above, so callers must parse it themselves.
                    ConfigCenterManager.instance().module("Platform")
                        .getString(key, "")
                }
                //默认值
                "lego_ab_insert_opt_string" -> {
                    // When the config holds no value, the default is a comma-separated list of two
                    // names.
                    ConfigCenterManager.instance().module("Platform")
                        .getString(key, "PLATFORM_SEARCH_RESULT,PLATFORM_SEARCH_SUGGESTION")
                }
                else -> null
            }
        }

        override fun getCommonParams(context: Context): MutableMap<String, Any?> {
            val data = HashMap<String, Any?>()
            val userID = DBAccessor.instance().userAccessor().userId()
            data["uid"] = userID
            // A latitude of exactly 0.0 is treated as no fix and sent as an empty string: 31.2 is
            // sent as "31.2", while 0.0 is sent as "".
            val lat = LocationManager.instance().currentLatLng().latitude.let {
                if (it == 0.0) {
                    ""
                } else {
                    it
                }
            }
            data["lat"] = "$lat"
            // currentLatLng() is called again here, so latitude and longitude come from two
            // separate reads.
            val lng = LocationManager.instance().currentLatLng().longitude.let {
                if (it == 0.0) {
                    ""
                } else {
                    it
                }
            }
            data["lng"] = "$lng"
            // The origin codes come from the location manager, while cityCode and adCode below
            // come from the local city service and fall back to "" when the service or its result
            // is null.
            data["originCityCode"] = LocationManager.instance().cityCode()
            data["originAdCode"] = LocationManager.instance().adCode()
            val json = HelloRouter.getService(ILocalCityInfoService::class.java)?.getLocalCityInfo(context)
            data["cityCode"] = json?.cityCode ?: ""
            data["adCode"] = json?.adCode ?: ""
            return data
        }

        override fun <I> getService(c: Class<I>?, tag: String?): I? {
            // A null class or a null or empty tag returns null without asking the router.
            return if (c == null || tag.isNullOrEmpty()) {
                null
            } else {
                HelloRouter.getServiceByTag(c, tag)
            }
        }

        override fun logInfo(tag: String, message: String?) {
            HiLogger.info(tag, message)
        }

        override fun logError(tag: String, message: String?) {
            HiLogger.error(tag, message)
        }

        override fun logWarning(tag: String, message: String?) {
            HiLogger.warn(tag, message)
        }

        override fun isNotProd(): Boolean {
            // Any environment tag other than "pro" counts as non-production.
            return "pro" != EnvironmentManger.instance().envTag()
        }

        override fun openUrl(context: Context?, url: String?, query: String?) {
            // Returns silently when there is no context or the url is null or empty.
            if (context == null || url.isNullOrEmpty()) return
            WebStarter.from(context).url(url).start()

        }

        override fun trackExpose(
            categoryId: String,
            pageId: String,
            moduleId: String,
            extras: HashMap<String, String>?
        ) {
            // moduleId is passed twice and the last argument is 1. Extras, when given, are added
            // as business info before tracking.
            val event = ExposeEvent(categoryId, pageId, moduleId, moduleId, 1)
            extras?.let {
                event.putAllBusinessInfo(it)
            }
            HiUBT.instance().track(event as BaseUbtEvent)
        }

        override fun trackClick(
            categoryId: String,
            pageId: String,
            buttonName: String,
            extras: HashMap<String, String>?
        ) {
            // Extras are optional, and null skips adding business info.
            val event = ClickButtonEvent(categoryId, pageId, buttonName)
            extras?.let {
                event.putAllBusinessInfo(it)
            }
            HiUBT.instance().track(event as BaseUbtEvent)
        }

        override fun trackCustom(
            eventID: String,
            categoryId: String,
            extras: HashMap<String, String>?
        ) {
            HiUBT.instance().track(CustomUbtEvent(eventID, categoryId).apply {
                extras?.let {
                    putAllBusinessInfo(it)
                }
            })
        }

        override fun trackPoint(
            pointId: String,
            categoryId: String,
            extras: HashMap<String, String>?
        ) {
            // Point events go through trackPoint rather than track, and their extras are added
            // with putBusinessInfo instead of putAllBusinessInfo.
            HiUBT.instance().trackPoint(BasePointUbtEvent(pointId, categoryId).apply {
                extras?.let {
                    putBusinessInfo(extras)
                }
            })
        }

    })
}
