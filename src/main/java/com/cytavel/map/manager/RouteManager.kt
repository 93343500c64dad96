/*
 * Plans driving and walking routes through AMap's blocking RouteSearch on Dispatchers.Default and
 * returns result wrappers holding the original query, the AMap paths and an HLLBSErrorInfo. Both
 * methods turn every exception into an error code instead of throwing, then consult
 * SignManager.containsErrorCode: an unmatched code returns the AMap result, and a matched one
 * discards it and defers to RouteSearchManager. Driving also reports each attempt to UbtTracker
 * before that decision, so the tracked event records the AMap outcome even when a fallback
 * follows.
 */
package com.cytavel.map.manager

import android.content.Context
import com.amap.api.services.core.AMapException
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.base.toGDLatLngPoint
import com.cytavel.map.model.route.HLDriveRouteQuery
import com.cytavel.map.model.route.HLDriveRouteResult
import com.cytavel.map.model.route.HLUbtRouteSearchParams
import com.cytavel.map.model.route.HLWalkRouteQuery
import com.cytavel.map.model.route.HLWalkRouteResult
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapCustomEventValues
import com.cytavel.map.ubt.event.HLMapEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 驾车、步行路线规划， 公交路径规划(暂无)
 */
internal object RouteManager {

    suspend fun driveRoute(
        context: Context,
        driveRouteQuery: HLDriveRouteQuery
    ): HLDriveRouteResult {
        return withContext(Dispatchers.Default) {

            //只有失败的时候该数据才会有值
            var errorCode = 0
            var errorInfo = ""
            var driveRouteResult = HLDriveRouteResult().apply {
                this.driveRouteQuery = driveRouteQuery
            }
            // A null fromPoint or toPoint reaches FromAndTo as null because of the safe call.
            val fromAndTo = RouteSearch.FromAndTo(
                driveRouteQuery.fromPoint?.toGDLatLngPoint(),
                driveRouteQuery.toPoint?.toGDLatLngPoint()
            )
            driveRouteQuery?.let {
                // Optional POI ids and types are copied only when non-empty, so blank strings
                // leave those FromAndTo fields unset.
                if (it.startPoiId.isNotEmpty()) {
                    fromAndTo.startPoiID = it.startPoiId
                }

                if (it.endPoiId.isNotEmpty()) {
                    fromAndTo.destinationPoiID = it.endPoiId
                }

                if (it.startPoiType.isNotEmpty()) {
                    fromAndTo.originType = it.startPoiType
                }

                if (it.endPoiType.isNotEmpty()) {
                    fromAndTo.destinationType = it.endPoiType
                }

                // Plate number and province are applied only as a pair: with the number "A12345"
                // and an empty province, neither one is set.
                if (it.plateNumber.isNotEmpty() && it.plateProvince.isNotEmpty()) {
                    fromAndTo.plateNumber = it.plateNumber
                    fromAndTo.plateProvince = it.plateProvince
                }
            }

            // Waypoints are converted in their original order, and an empty list is passed to
            // DriveRouteQuery as null rather than as an empty list.
            val driveTo = if (driveRouteQuery.passedPoints.isNotEmpty()) {
                driveRouteQuery.passedPoints.map {
                    it.toGDLatLngPoint()
                }
            } else {
                null
            }
            val routeQuery = RouteSearch.DriveRouteQuery(
                fromAndTo,
                driveRouteQuery.mode,
                driveTo,
                null,
                ""
            )
            routeQuery.extensions = "all"

            var driveRoute: DriveRouteResult? = null
            try {
                // As in reverse geocoding, AMap errors keep their SDK code and message, other
                // exceptions become -1000 with an empty message, and drivePath stays unset on any
                // failure.
                driveRoute = RouteSearch(context).calculateDriveRoute(routeQuery)
            } catch (e: AMapException) {
                errorCode = e.errorCode
                errorInfo = e.message ?: ""
            } catch (e: Exception) {
                errorCode = -1000
            }

            if (driveRoute != null) {
                driveRouteResult.drivePath = driveRoute.paths
            }

            driveRouteResult.errorInfo = HLLBSErrorInfo(errorCode, errorInfo)
            //万能埋点
            val routeSearchEvent = HLMapCustomEventValues.HL_MAP_ROUTE_SEARCH.apply {
                this.businessInfo =
                    HashMap<String, String>().apply {
                        this["business"] = driveRouteQuery.appKey
                        // The source is labelled "amap" only when routeQueryType equals
                        // "drive_route_query_type_gd" and "hello" otherwise; if the JSON
                        // conversion returns null, an empty string is stored.
                        this["requestParams"] = GsonUtils.toJson(
                            HLUbtRouteSearchParams(
                                if (driveRouteQuery.routeQueryType == "drive_route_query_type_gd") "amap" else "hello",
                                "drive_gd",
                                driveRouteQuery.fromPoint,
                                driveRouteQuery.toPoint,
                                driveRouteQuery.passedPoints
                            )
                        ) ?: ""
                        // After a successful AMap call these record "0" and an empty message.
                        this["errorCode"] = errorCode.toString()
                        this["errorMsg"] = errorInfo
                    }
            }
            // 转换为埋点事件并上报
            val mapEvent: HLMapEvent? = routeSearchEvent
            mapEvent?.let { event ->
                val businessInfo = event.businessInfo
                // Only events that are HLMapCustomEvent instances become a UbtCustomEvent carrying
                // pointId, categoryId and the business map; anything else yields null and is not
                // tracked.
                val ubtEvent = if (HLMapCustomEvent::class.java.isAssignableFrom(event.javaClass)) {
                    val customEvent = event as HLMapCustomEvent
                    UbtCustomEvent(customEvent.pointId, customEvent.categoryId).apply {
                        putBusinessInfo(businessInfo)
                    }
                } else {
                    null
                }
                ubtEvent?.let {
                    UbtTracker.getInstance().track(it)
                }
            }

            // 高德检票是否有错
            if (!SignManager.containsErrorCode(errorCode)) {
                // For an unmatched code the AMap result is returned; for a matched one, the value
                // from RouteSearchManager.searchDriveRoute becomes the return value and
                // driveRouteResult is dropped.
                return@withContext driveRouteResult
            }

            // 如果高德出错
            RouteSearchManager.searchDriveRoute(driveRouteQuery)
        }
    }


    suspend fun walkRoute(
        context: Context,
        walkRouteQuery: HLWalkRouteQuery
    ): HLWalkRouteResult {
        return withContext(Dispatchers.Default) {

            //只有失败的时候该数据才会有值
            var errorCode = 0
            var errorInfo = ""
            var walkRouteResult = HLWalkRouteResult().apply {
                this.walkRouteQuery = walkRouteQuery
            }
            val fromAndTo = RouteSearch.FromAndTo(
                walkRouteQuery.fromPoint?.toGDLatLngPoint(),
                walkRouteQuery.toPoint?.toGDLatLngPoint()
            )
            // Walking uses only the two endpoints, and no POI ids, waypoints or plate data are
            // applied here.
            val routeQuery = RouteSearch.WalkRouteQuery(fromAndTo)
            routeQuery.extensions = "all"

            var walkRoute: WalkRouteResult? = null
            try {
                // Failures are captured as in driveRoute, and no tracking event is sent for
                // walking searches.
                walkRoute = RouteSearch(context).calculateWalkRoute(routeQuery)
            } catch (e: AMapException) {
                errorCode = e.errorCode
                errorInfo = e.message ?: ""
            } catch (e: Exception) {
                errorCode = -1000
            }

            if (walkRoute != null) {
                walkRouteResult.walkPath = walkRoute.paths
            }

            walkRouteResult.errorInfo = HLLBSErrorInfo(errorCode, errorInfo)

            // 高德检票是否有错
            if (!SignManager.containsErrorCode(errorCode)) {
                // If RouteSearchManager.searchWalkRoute returns null after a matched code, a fresh
                // HLWalkRouteResult() is returned instead of the AMap result.
                return@withContext walkRouteResult
            }

            // 如果高德出错
            RouteSearchManager.searchWalkRoute(walkRouteQuery) ?: HLWalkRouteResult()
        }
    }
}
