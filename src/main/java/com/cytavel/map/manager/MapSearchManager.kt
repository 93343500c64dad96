/*
 * Sends map requests to backend managers chosen by a query-type string. It covers blacklist
 * checks, drive points, POI search, recommended points, reverse geocoding, drive and walk routes,
 * and route by id. The POI, reverse-geocode and route searches record a start time with
 * System.currentTimeMillis, call the chosen backend, then fill the businessInfo of an event value
 * from HLMapCustomEventValues with Gson-serialized request and response summaries. That event is
 * passed through trackUbtEvent. Reverse geocoding first asks HLBlackList whether the call is
 * blacklisted and, if so, switches to the "regeo_query_type_hello" backend. The only state this
 * object keeps is the cached app version name.
 */
package com.cytavel.map.manager

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent
import com.cytavel.map.model.blacklist.BlackListItem
import com.cytavel.map.model.blacklist.BlackListQueryItem
import com.cytavel.map.model.blacklist.HLBlackList
import com.cytavel.map.model.blacklist.HLBlackListQuery
import com.cytavel.map.model.blacklist.HLBlackListResult
import com.cytavel.map.model.drivepoint.HLDrivePointQuery
import com.cytavel.map.model.drivepoint.HLDrivePointResult
import com.cytavel.map.model.poi.HLPoiQueryParams
import com.cytavel.map.model.poi.HLPoiResult
import com.cytavel.map.model.poi.HLUbtPoiParams
import com.cytavel.map.model.poi.HLUbtPoiResponse
import com.cytavel.map.model.recommend.HLRecommendPointQuery
import com.cytavel.map.model.recommend.HLRecommendPointResult
import com.cytavel.map.model.recommend.HLSmartRecommendPointQuery
import com.cytavel.map.model.recommend.HLSmartRecommendPointResult
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.map.model.regeo.HLReGeoCodeResult
import com.cytavel.map.model.regeo.HLUbtReGeoCodeParams
import com.cytavel.map.model.route.HLDriveRouteByIdResult
import com.cytavel.map.model.route.HLDriveRouteQuery
import com.cytavel.map.model.route.HLDriveRouteResult
import com.cytavel.map.model.route.HLUbtRouteSearchParams
import com.cytavel.map.model.route.HLWalkRouteQuery
import com.cytavel.map.model.route.HLWalkRouteResult
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapCustomEventValues
import com.cytavel.map.ubt.event.HLMapEvent
import com.cytavel.map.util.ReferrerUtils
import com.cytavel.publicbundle.observer.model.AppState

object MapSearchManager {

    /**
     * Null until a lookup succeeds. It stays null after a failed lookup, so the next call queries
     * PackageManager again.
     */
    private var cachedVersionName: String? = null

    private fun getVersionName(context: Context): String? {
        // TextUtils.isEmpty treats an empty string as not cached too, so an empty versionName is
        // looked up again on every call.
        if (!TextUtils.isEmpty(cachedVersionName)) return cachedVersionName
        try {
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)
            if (pi != null) {
                cachedVersionName = pi.versionName
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }
        // After NameNotFoundException or a null PackageInfo, this returns whatever was cached
        // before: null, or an earlier empty string.
        return cachedVersionName
    }

    // Only custom map events are forwarded to the UBT tracker, together with their business info
    private fun HLMapEvent?.trackUbtEvent() {
        if (this == null) return
        val info = businessInfo
        // Checks the runtime class with isAssignableFrom, which acts like an is-check. pointId and
        // categoryId go to the UbtCustomEvent constructor and the event's businessInfo map is
        // attached, so businessInfo must be set before calling this.
        val ubtEvent: UbtCustomEvent? = if (HLMapCustomEvent::class.java.isAssignableFrom(javaClass)) {
            val customEvent = this as HLMapCustomEvent
            UbtCustomEvent(customEvent.pointId, customEvent.categoryId).apply { putBusinessInfo(info) }
        } else {
            null
        }
        if (ubtEvent != null) {
            UbtTracker.getInstance().track(ubtEvent)
        }
    }

    suspend fun checkBlackList(context: Context,
                               query: HLBlackListQuery): HLBlackListResult {
        // Delegates straight to BlackListManager, with no timing or tracking.
        return BlackListManager.queryBlackList(query)
    }

    suspend fun queryDrivePoints(context: Context,
                                 query: HLDrivePointQuery): HLDrivePointResult {
        return DrivePointManager.requestDrivePoint(query)
    }

    suspend fun searchPoi(context: Context,
                          poiQuery: HLPoiQueryParams): HLPoiResult? {
        val startTime = System.currentTimeMillis()
        // The "poi_search_hello_smart" type goes to SmartPoiSearchManager, whose pois and
        // errorInfo are copied into a new HLPoiResult along with the query. Every other type goes
        // to PoiSearchManager.searchPoi, whose result may be null.
        val poiResult = if ("poi_search_hello_smart" == poiQuery.poiSearchType) {
            val result = HLPoiResult()
            result.poiQueryParams = poiQuery
            val smartResult = SmartPoiSearchManager.searchSmartPois(poiQuery)
            result.poiItems = smartResult.pois
            result.errorInfo = smartResult.errorInfo
            result
        } else {
            PoiSearchManager.searchPoi(context, poiQuery)
        }
        HLMapCustomEventValues.HL_MAP_POI_SEARCH.apply {
            // searchType is "amap" only for "poi_search_amap_key_word"; the smart type and every
            // other value are logged as "hello". responseCode falls back to 0 when the result or
            // its errorInfo is null. rt is taken while the map is built, after the request JSON is
            // made, so a search running from 1000 to 1250 ms logs about 250 plus serialization
            // time. A null toJson result is logged as an empty string.
            businessInfo = hashMapOf(
                "business" to poiQuery.appKey,
                "requestParams" to (GsonUtils.toJson(HLUbtPoiParams(
                    searchType = if ("poi_search_amap_key_word" == poiQuery.poiSearchType) "amap" else "hello",
                    keyWord = poiQuery.keyWord,
                    cityCode = poiQuery.cityCode,
                    pageSize = poiQuery.pageSize,
                    cityLimit = poiQuery.cityLimit,
                    latitude = poiQuery.latitude,
                    longitude = poiQuery.longitude,
                    requireSubPoi = poiQuery.requireSubPoi,
                    isDistanceSort = poiQuery.isDistanceSort
                )) ?: ""),
                "response" to (GsonUtils.toJson(HLUbtPoiResponse(
                    responseCode = poiResult?.errorInfo?.errorCode ?: 0,
                    rt = (System.currentTimeMillis() - startTime)
                )) ?: "")
            )
        }.trackUbtEvent()

        return poiResult
    }

    suspend fun queryRecommendPoints(context: Context,
                                     query: HLRecommendPointQuery): HLRecommendPointResult {
        return RecommendPointFetcher.fetchRecommendPoints(query)
    }

    suspend fun querySmartRecommendPoints(context: Context,
                                          query: HLSmartRecommendPointQuery): HLSmartRecommendPointResult {
        return SmartRecommendFetcher.fetchSmartRecommendPoints(query)
    }

    suspend fun reGeoCode(context: Context,
                          query: HLReGeoCodeQuery): HLReGeoCodeResult? {

        // query2 is the same object as query, so the changes to reGeoQueryType and status below
        // are visible to the caller.
        val query2 = query

        var isBlack = false
        try {
            // The blacklist key combines appKey, the fixed method name "reGeoCodingSearch",
            // businessIdentify and the app version name. Any exception, including one from
            // getVersionName or HLBlackList, leaves isBlack false, so the normal path runs.
            val item = BlackListQueryItem().apply {
                appkey = query2.appKey
                method = "reGeoCodingSearch"
                businessIdentifier = query2.businessIdentify
                version = getVersionName(context)
            }
            isBlack = HLBlackList.inBlackList(context, item)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 是否启用降级策略
        val isDegrade: Boolean = isBlack

        // Without degradation, any type other than "regeo_query_type_hello" uses ReGeoCodeManager,
        // which takes the Context and may return null. "regeo_query_type_hello" uses
        // ReGeoCodeManager2.
        val reGeoCodeResult: HLReGeoCodeResult? = if (!isDegrade) {
            if ("regeo_query_type_hello" != query2.reGeoQueryType) {
                ReGeoCodeManager.reGeoCode(context, query2)
            } else {
                ReGeoCodeManager2.reverseGeocode(query2)
            }
        } else {
            // Degraded calls overwrite the type so the tracked searchType below reads "hello".
            // status becomes "2" for error code 0 and "3" otherwise, but only when errorInfo is
            // non-null; otherwise the caller's status is left as it was.
            query2.reGeoQueryType = "regeo_query_type_hello"
            val reGeoCodeManager2Result = ReGeoCodeManager2.reverseGeocode(query2)
            reGeoCodeManager2Result.errorInfo?.let {
                query2.status = if (it.errorCode == 0) "2" else "3"
            }
            reGeoCodeManager2Result
        }
        // 上报
        HLMapCustomEventValues.HL_MAP_LOCATION_REGEOCODE.apply {
            // pageId is the runtime class name of the Context passed in. searchType is "amap" only
            // for "regeo_query_type_gd", so it is always "hello" after degradation. When degraded,
            // GdErrorCode is the literal "10086"; otherwise it repeats HlErrorCode. Both default
            // to "0" when the result or its errorInfo is null.
            businessInfo = hashMapOf(
                "Appkey" to query2.appKey,
                "pageId" to context.javaClass.name,
                "scheme" to ReferrerUtils.getIntentData(context),
                "referrerPageId" to ReferrerUtils.getReferrer(context),
                "isBackGround" to if (AppState.getInstance().isBackGround) "1" else "0",
                "BusinessIdentify" to query2.businessIdentify,
                "RequestInfo" to (GsonUtils.toJson(HLUbtReGeoCodeParams(
                    searchType = if ("regeo_query_type_gd" == query2.reGeoQueryType) "amap" else "hello",
                    point = query2.point
                )) ?: ""),
                "status" to query2.status,
                "GdErrorCode" to if (isDegrade) "10086" else (reGeoCodeResult?.errorInfo?.errorCode
                    ?: 0).toString(),
                "HlErrorCode" to (reGeoCodeResult?.errorInfo?.errorCode ?: 0).toString()

            )
        }.trackUbtEvent()

        return reGeoCodeResult
    }

    suspend fun searchDriveRoute(context: Context,
                                 query: HLDriveRouteQuery): HLDriveRouteResult {
        val startTime = System.currentTimeMillis()
        // Only "drive_route_query_type_hello" uses RouteSearchManager. Every other value,
        // including unknown strings, goes to RouteManager with the Context.
        val result = when (query.routeQueryType) {
            "drive_route_query_type_hello" -> {
                RouteSearchManager.searchDriveRoute(query)
            }
            else -> {
                RouteManager.driveRoute(context, query)
            }
        }
        HLMapCustomEventValues.HL_MAP_ROUTE_SEARCH.apply {
            // searchType is "amap" only for the exact string "drive_route_query_type_gd". Route
            // responses reuse HLUbtPoiResponse, so the logged shape matches POI search: an error
            // code defaulting to 0 and elapsed milliseconds.
            businessInfo = hashMapOf(
                "business" to query.appKey,
                "requestParams" to (GsonUtils.toJson(HLUbtRouteSearchParams(
                    searchType = if ("drive_route_query_type_gd" == query.routeQueryType) "amap" else "hello",
                    routeType = "drive",
                    startPoint = query.fromPoint,
                    endPoint = query.toPoint,
                    passedPoints = query.passedPoints
                )) ?: ""),
                "response" to (GsonUtils.toJson(HLUbtPoiResponse(
                    responseCode = result.errorInfo?.errorCode ?: 0,
                    rt = (System.currentTimeMillis() - startTime)
                )) ?: "")
            )
        }.trackUbtEvent()
        return result
    }

    suspend fun searchWalkRoute(context: Context,
                                query: HLWalkRouteQuery): HLWalkRouteResult {

        val startTime = System.currentTimeMillis()
        // Same split as drive routes: only "walk_route_query_type_hello" goes to
        // RouteSearchManager, and anything else goes to RouteManager.
        val result = when (query.routeQueryType) {
            "walk_route_query_type_hello" -> {
                RouteSearchManager.searchWalkRoute(query)
            }
            else -> {
                RouteManager.walkRoute(context, query)
            }
        }
        HLMapCustomEventValues.HL_MAP_ROUTE_SEARCH.apply {
            // Walk routes share the HL_MAP_ROUTE_SEARCH event with drive routes; routeType "walk"
            // tells them apart, and no passed points are sent.
            businessInfo = hashMapOf(
                "business" to query.appKey,
                "requestParams" to (GsonUtils.toJson(HLUbtRouteSearchParams(
                    searchType = if ("walk_route_query_type_gd" == query.routeQueryType) "amap" else "hello",
                    routeType = "walk",
                    startPoint = query.fromPoint,
                    endPoint = query.toPoint
                )) ?: ""),
                "response" to (GsonUtils.toJson(HLUbtPoiResponse(
                    responseCode = result.errorInfo?.errorCode ?: 0,
                    rt = (System.currentTimeMillis() - startTime)
                )) ?: "")
            )
        }.trackUbtEvent()
        return result
    }

    suspend fun queryDriveRouteById(query: HLDriveRouteQuery): HLDriveRouteByIdResult {

        // Only the hello type is served. Any other type returns a default-constructed
        // HLDriveRouteByIdResult, and none of these calls are tracked.
        return when (query.routeQueryType) {
            "drive_route_query_type_hello" -> {
                RouteSearchManager.searchDriveRouteById(query)
            }
            else -> {
                HLDriveRouteByIdResult()
            }
        }

    }

    fun updateBlackList(blackList: List<BlackListItem>) {
        // Hands the items to BlackListManager, the same manager that checkBlackList queries.
        BlackListManager.updateBlackList(blackList)
    }

    /**
     * Always uses PoiSearchManager2 whatever poiSearchType says, and the result is never null. Its
     * tracking logs searchType "hello" with useType and geofenceId in place of the city, location
     * and paging fields that searchPoi sends.
     */
    suspend fun searchHelloPoi(context: Context,
                               poiQuery: HLPoiQueryParams): HLPoiResult {
        val startTime = System.currentTimeMillis()
        val result = HLPoiResult()
        result.poiQueryParams = poiQuery
        val smartResult = PoiSearchManager2.searchPois(poiQuery)
        result.poiItems = smartResult.pois
        result.errorInfo = smartResult.errorInfo

        HLMapCustomEventValues.HL_MAP_POI_SEARCH.apply {
            businessInfo = hashMapOf(
                "business" to poiQuery.appKey,
                "requestParams" to (GsonUtils.toJson(HLUbtPoiParams(
                    searchType = "hello",
                    keyWord = poiQuery.keyWord,
                    useType = poiQuery.useType,
                    geofenceId = poiQuery.geofenceId
                )) ?: ""),
                "response" to (GsonUtils.toJson(HLUbtPoiResponse(
                    responseCode = result.errorInfo?.errorCode ?: 0,
                    rt = (System.currentTimeMillis() - startTime)
                )) ?: "")
            )
        }.trackUbtEvent()

        return result
    }
}
