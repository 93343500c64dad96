/*
 * Builds and sends user-behaviour tracking events for recommended pick-up points, hot-spot loading
 * and related map clicks through UbtTracker. Each function creates one event (an ExposeEvent,
 * ClickButtonEvent or UbtCustomEvent), fills its business fields from the arguments and hands it
 * to the tracker at once. The only shared logic is homepageName, which turns a business or
 * homepage code into the page name that several events carry. reportRecommendSpots is the only
 * asynchronous path: it returns at once and the event is sent later from a coroutine.
 */
package com.cytavel.recommend.utils

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.UbtCustomEvent
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.mapbundle.recommend.model.RecommendUbt
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.recommend.model.IRecommendPoi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.bg
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object RecommendUbtReporter {

    /**
     * Maps the business code to a page name: 2, 6 and 1 each have their own page, and any other
     * code gives an empty string.
     */
    private fun homepageName(mapBusiness: Int): String = when (mapBusiness) {
        2 -> "ecoexpress_ck_homepage"
        6 -> "app_homepage_new"
        1 -> "pax_homepage_new"
        else -> ""
    }

    /**
     * 获取推荐点的点耗时上报
     */
    fun reportRecommendPointTiming(locationTime: Int, pageType: Int, recommendLoadRt: Int, recommendRequestTime: Long, recommendLocationRt: Long, recommendStartRequestTime: Long) {
        // Short form for callers without extra flags; it forwards everything and passes 0 for both
        // type and affix.
        reportRecommendPointTiming(locationTime, pageType, recommendLoadRt, recommendRequestTime, recommendLocationRt, recommendStartRequestTime, 0, 0)
    }

    fun reportRecommendPointTiming(locationTime: Int, pageType: Int, recommendLoadRt: Int, recommendRequestTime: Long, recommendLocationRt: Long, recommendStartRequestTime: Long, type: Int, affix: Int) {
        // Durations are divided by 1000.0, so 2500 becomes 2.5, and a negative input is clamped to
        // 0.0.
        var locationTimeLocal = locationTime / 1000.0
        if (locationTimeLocal < 0) locationTimeLocal = 0.0

        var recommendLoadRtLocal = recommendLoadRt / 1000.0
        if (recommendLoadRtLocal < 0) recommendLoadRtLocal = 0.0

        val ubtTracker = UbtTracker.getInstance()
        val customEvent = ExposeEvent("ecoexpress", "component_default_page", "ecoexpress_recommendpoint_timelenth", "ecoexpress_recommendpoint_timelenth", 1)
        customEvent.putBusinessInfo("locationsuccess_timelength", locationTimeLocal)
        customEvent.putBusinessInfo("pagetype", pageType)
        customEvent.putBusinessInfo("maplocationsuccess_timelength", recommendLoadRtLocal)
        // The three raw timestamps are sent unscaled as strings, and each is sent again below
        // under a second key.
        customEvent.putBusinessInfo("locationTime", recommendRequestTime.toString())
        customEvent.putBusinessInfo("resultTime", recommendLocationRt.toString())
        customEvent.putBusinessInfo("startTime", recommendStartRequestTime.toString())

        // 原始字段
        customEvent.putBusinessInfo("locationOrgTime", recommendRequestTime.toString())
        customEvent.putBusinessInfo("resultOrgTime", recommendLocationRt.toString())
        customEvent.putBusinessInfo("startOrgTime", recommendStartRequestTime.toString())
        ubtTracker.trackEvent(customEvent)
    }

    fun reportHotSpotTiming(sceneFrom: Int, actionFrom: Int, startTimeLength: Long, endTimeLength: Long, result: Int) {
        val ubtTracker = UbtTracker.getInstance()
        val customEvent = UbtCustomEvent("apm_map_hot_spot", "ecoexpress")
        customEvent.putInt("sceneFrom", sceneFrom)
        customEvent.putInt("actionFrom", actionFrom)
        customEvent.putString("startTimeLength", startTimeLength.toString())
        customEvent.putString("endTimeLength", endTimeLength.toString())
        // rt is the difference divided by 1000 as a Double, e.g. start 1000 and end 3500 give
        // "2.5". There is no clamp, so an end before the start gives a negative value.
        customEvent.putString("rt", (endTimeLength - startTimeLength).toDouble().div(1000).toString())
        customEvent.putInt("result", result)

        // 原始字段
        customEvent.putString("startOrgTime", startTimeLength.toString())
        customEvent.putString("endOrgTimeLength", endTimeLength.toString())
        ubtTracker.trackCustomEvent(customEvent)
    }

    fun reportRecommendLoadTiming(pageType: Int, recommendRequestTime: Long, recommendLocationRt: Long, recommendStartRequestTime: Long, trackLoadTime: Int, locationTime: Int, result: Int) {
        // Unlike reportRecommendPointTiming, negative durations are clamped to 0 here but are not
        // divided by 1000.
        var trackLoadTimeLocal = trackLoadTime
        if (trackLoadTimeLocal < 0) trackLoadTimeLocal = 0

        var locationTimeLocal = locationTime
        if (locationTimeLocal < 0) locationTimeLocal = 0

        val customEvent = UbtCustomEvent("apm_map_recommend", "ecoexpress")
        customEvent.putString("recommendLoadRt", trackLoadTimeLocal.toString())
        customEvent.putString("recommendLocationRt", locationTimeLocal.toString())
        customEvent.putInt("pagetype", pageType)
        customEvent.putString("result", result.toString())
        customEvent.putString("locationTime", recommendRequestTime.toString())
        customEvent.putString("resultTime", recommendLocationRt.toString())
        customEvent.putString("startTime", recommendStartRequestTime.toString())

        // 原始字段
        customEvent.putString("locationOrgTime", recommendRequestTime.toString())
        customEvent.putString("resultOrgTime", recommendLocationRt.toString())
        customEvent.putString("startOrgTime", recommendStartRequestTime.toString())
        UbtTracker.getInstance().trackCustomEvent(customEvent)
    }

    fun reportPoiClick(poi: IRecommendPoi?, homepageType: Int) {
        // A null POI sends nothing.
        poi ?: return
        val ubtTracker = UbtTracker.getInstance()
        val event = ClickButtonEvent("hitch", homepageName(homepageType), "move_from_recommended_starting_point")
        event.putBusinessInfo("lat", poi.mapLat)
        event.putBusinessInfo("lon", poi.mapLon)
        event.putBusinessInfo("POI_name", poi.shortAddr)
        event.putBusinessInfo("POI_id", poi.poiId)
        ubtTracker.trackEvent(event)
    }

    fun reportRecommendFeedback(errorCode: Int? = null, exception: Int, currPos: HLLatLonPoint) {
        val ubtTracker = UbtTracker.getInstance()
        val customEvent = ExposeEvent("ecoexpress", "component_default_page", "ecoexpress_recommendpoint_feedback", "ecoexpress_recommendpoint_feedback", 1)
        // errorcode is added only when a code is given. The default of null leaves the key out of
        // the event.
        errorCode?.let { customEvent.putBusinessInfo("errorcode", it) }
        customEvent.putBusinessInfo("exception", exception)
        customEvent.putBusinessInfo("current_lon", currPos.lng)
        customEvent.putBusinessInfo("current_lat", currPos.lat)
        ubtTracker.trackEvent(customEvent)
    }

    fun reportAddressTypeClick(startLat: String?, startLon: String?) {
        val ubtTracker = UbtTracker.getInstance()
        val event = ClickButtonEvent("ecoexpress", "component_default_page", "ecoexpress_addressType")
        // The address type is a fixed string, and the coordinates are passed through as given,
        // null included.
        event.putBusinessInfo("start_ad_type", "3")
        event.putBusinessInfo("start_lat", startLat)
        event.putBusinessInfo("start_lon", startLon)
        ubtTracker.trackEvent(event)
    }

    fun reportRecommendSpots(list: List<RecommendUbt>?, mapBusiness: Int) {
        // Runs on GlobalScope, so the caller is not blocked and the report is not cancelled with
        // any screen; the list is read later, when the coroutine runs.
        GlobalScope.launch(bg.f()) {
            // 推荐点序列化在另一个调度器上完成，结果再回到外层协程上报
            val event = withContext(bg.b()) {
                val event = ExposeEvent(
                        "hitch",
                        homepageName(mapBusiness),
                        "recommended_starting_point",
                        "recommended_starting_point",
                        1
                )
                val json = JsonUtils2.toJson(list)
                // A null JSON result is sent as an empty string, so display_point is always
                // present.
                event.putBusinessInfo("display_point", json ?: "")
                event
            }
            UbtTracker.getInstance().trackEvent(event)
        }
    }

    fun reportMapOperationClick(poi: IRecommendPoi?, homepageType: Int) {
        poi ?: return
        // Unlike reportPoiClick, this event carries both coordinate pairs of the POI:
        // mapLat/mapLon and lat/lon.
        val event = ClickButtonEvent("hitch", homepageName(homepageType), "map_operation")
        event.putBusinessInfo("lon", poi.mapLon)
        event.putBusinessInfo("lat", poi.mapLat)
        event.putBusinessInfo("POI_name", poi.shortAddr)
        event.putBusinessInfo("POI_id", poi.poiId)
        event.putBusinessInfo("POI_lon", poi.lon)
        event.putBusinessInfo("POI_lat", poi.lat)
        UbtTracker.getInstance().trackEvent(event)
    }
}
