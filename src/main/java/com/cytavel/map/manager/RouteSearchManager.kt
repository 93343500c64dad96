/*
 * Builds signed route-planning requests for driving, walking and driving by route id, sends them
 * through HLMapLbsRepo, and turns the server responses into AMap DrivePath and WalkPath objects
 * inside result types. Each search serializes its arguments to JSON as arg0, then signs that
 * string with the query's secret key and a millisecond-timestamp nonce through SignManager, and
 * places the signature in arg1. Both drive searches convert paths with convertDrivePaths and
 * report an HL_MAP_ROUTE_SEARCH event through track; the walk search does neither. Every result
 * gets errorInfo from the response code and message, whether or not the call succeeded.
 */
package com.cytavel.map.manager

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveStep
import com.amap.api.services.route.TMC
import com.amap.api.services.route.WalkPath
import com.amap.api.services.route.WalkStep
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.net.api.HLDriveRouteByIdRequest
import com.cytavel.map.model.net.api.HLDriveRouteRequest
import com.cytavel.map.model.net.api.HLWalkRouteRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo
import com.cytavel.map.model.route.DriveRoutePath
import com.cytavel.map.model.route.HLDriveRouteByIdResult
import com.cytavel.map.model.route.HLDriveRouteQuery
import com.cytavel.map.model.route.HLDriveRouteResult
import com.cytavel.map.model.route.HLUbtRouteSearchParams
import com.cytavel.map.model.route.HLWalkRouteQuery
import com.cytavel.map.model.route.HLWalkRouteResult
import com.cytavel.map.model.route.RouteArg0
import com.cytavel.map.model.route.RouteArg1
import com.cytavel.map.model.route.RouteByIdArg0
import com.cytavel.map.model.route.RouteByIdArg1
import com.cytavel.map.model.route.WalkRouteArg0
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapCustomEventValues
import com.cytavel.map.ubt.event.HLMapEvent
import com.cytavel.map.util.NumberParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object RouteSearchManager {

    /**
     * Maps each DriveRoutePath to a DrivePath, copying duration, distance and tolls; a null list
     * gives an empty list. Polyline strings hold "lng,lat" pairs separated by semicolons, so index
     * 1 becomes the latitude and index 0 the longitude: "116.4,39.9;116.5,40.0" yields
     * LatLonPoint(39.9, 116.4) and LatLonPoint(40.0, 116.5).
     */
    private fun convertDrivePaths(paths: ArrayList<DriveRoutePath>?): List<DrivePath> {
        val drivePaths = ArrayList<DrivePath>()
        paths?.forEach { routePath ->
            val drivePath = DrivePath()
            drivePaths.add(drivePath)
            drivePath.duration = routePath.duration
            drivePath.distance = routePath.distance
            drivePath.tolls = routePath.tolls

            val driveSteps = ArrayList<DriveStep>()
            drivePath.steps = driveSteps

            // With no steps, the path's flat polylines list becomes one step so the path still
            // carries geometry; a null polylines list gives one step with an empty polyline.
            if (routePath.steps.isEmpty()) {
                val driveStep = DriveStep()
                val polyList = ArrayList<LatLonPoint>()

                routePath.polylines?.forEach { t ->
                    polyList.add(LatLonPoint(t.lat, t.lng))
                }
                driveStep.polyline = polyList
                driveSteps.add(driveStep)
            } else {
                routePath.steps.forEach { step ->
                    val driveStep = DriveStep()
                    val polyList = ArrayList<LatLonPoint>()

                    if (step.polyline.isNotEmpty()) {
                        step.polyline.split(";").forEach { lonlt ->
                            val lst = lonlt.split(",")
                            // Entries that do not split into exactly two parts are dropped. A part
                            // that fails to parse falls back to NumberParser's default instead of
                            // dropping the point.
                            if (lst.size == 2) {
                                polyList.add(
                                    LatLonPoint(
                                        NumberParser.parseDoubleOrDefault(lst[1]),
                                        NumberParser.parseDoubleOrDefault(lst[0])
                                    )
                                )
                            }
                        }
                    }

                    driveStep.polyline = polyList

                    if (step.tmcs.isNotEmpty()) {
                        step.tmcs.forEach {
                            val driveTmc = TMC()
                            // Traffic segments use the same "lng,lat;..." format, and mapNotNull
                            // drops malformed pairs, so a segment's point count can be lower than
                            // its number of semicolon-separated entries.
                            driveTmc.polyline = it.polyline.split(";").mapNotNull { lonlt ->
                                val lst = lonlt.split(",")
                                if (lst.size == 2) {
                                    LatLonPoint(
                                        NumberParser.parseDoubleOrDefault(lst[1]),
                                        NumberParser.parseDoubleOrDefault(lst[0])
                                    )
                                } else {
                                    null
                                }
                            }
                            driveTmc.status = it.status
                            driveTmc.distance = it.distance
                            driveStep.getTMCs().add(driveTmc)
                        }
                    }
                    driveSteps.add(driveStep)
                }
            }
        }
        return drivePaths
    }

    /**
     * Reports the event to UBT when it is a custom map event.
     */
    private fun HLMapEvent?.track() {
        // A null receiver does nothing. Only HLMapCustomEvent instances become UBT events, using
        // their pointId and categoryId plus the event's businessInfo; any other event type is
        // ignored.
        this?.let { event ->
            val businessInfo = event.businessInfo
            val ubtEvent = if (HLMapCustomEvent::class.java.isAssignableFrom(event.javaClass)) {
                event as HLMapCustomEvent
                UbtCustomEvent(event.pointId, event.categoryId).apply {
                    putBusinessInfo(businessInfo)
                }
            } else {
                null
            }
            if (ubtEvent != null) {
                UbtTracker.getInstance().track(ubtEvent)
            }
        }
    }

    /**
     * 驾车路线规划
     */
    suspend fun searchDriveRoute(query: HLDriveRouteQuery) : HLDriveRouteResult {
        val res = HLDriveRouteResult()
        // The query is echoed back on the result so callers can match responses to requests.
        res.driveRouteQuery = query

        // A missing fromPoint is replaced with a default HLLatLonPoint, and the origin is always
        // sent as a one-element list.
        val fromPoint = query.fromPoint ?: HLLatLonPoint()
        val fromPointStr = arrayListOf(fromPoint)
        val toPointStr = query.toPoint

        val routeArg0 = RouteArg0(
            origin = fromPointStr,
            destination = toPointStr,
            extensions = if (query.drawTmc) 1 else 0
        )

        // wayPoints is left at its default unless there are passed points.
        if (query.passedPoints.isNotEmpty()) {
            routeArg0.wayPoints = query.passedPoints
        }

        // The signature is computed over this exact string, which is also the one sent as arg0, so
        // both must come from the same serialization.
        val arg0Str = GsonUtils.toJson(routeArg0)
        // The nonce is the current epoch time in milliseconds as a decimal string, used both in
        // the signature and in arg1.
        val nonce = System.currentTimeMillis().toString()

        val routeArg1 = RouteArg1(
            nonce,
            query.appKey,
            "ANDROID_SDK",
            SignManager.computeSignature(arg0Str, query.secretKey, nonce)
        )

        val drivePathRequest = HLDriveRouteRequest()
        drivePathRequest.arg0 = arg0Str
        drivePathRequest.arg1 = routeArg1
        drivePathRequest.method = "driveRouteByServer"

        val routeResp = HLMapLbsRepo.getDriveRoute(drivePathRequest)
        // Conversion and tracking run on Dispatchers.Default. The function only returns after this
        // block finishes.
        withContext(Dispatchers.Default) {
            // Paths are converted only when the response succeeded and carries data; otherwise
            // drivePath keeps its default value.
            if (routeResp.isSuccess) {
                routeResp.data?.let {
                    res.drivePath = convertDrivePaths(it.data?.paths)
                }
            }
            // errorInfo is set for every outcome, with a null message stored as an empty string.
            res.errorInfo = HLLBSErrorInfo(routeResp.code, routeResp.msg ?: "")

            /**
             * Track UBT
             */
            HLMapCustomEventValues.HL_MAP_ROUTE_SEARCH.apply {
                // searchType is "amap" only when routeQueryType equals
                // "drive_route_query_type_gd"; every other value, including null, reports "hello".
                val params = HLUbtRouteSearchParams(
                    searchType = if (query.routeQueryType == "drive_route_query_type_gd") "amap" else "hello",
                    routeType = "drive_hl",
                    startPoint = query.fromPoint,
                    endPoint = query.toPoint,
                    passedPoints = query.passedPoints
                )
                // errorCode and errorMsg join the response fields with an underscore; when data is
                // null, code 500 gives "500_null". Assigning businessInfo mutates the shared
                // HL_MAP_ROUTE_SEARCH value before track reads it.
                businessInfo = hashMapOf(
                    "business" to query.appKey,
                    "requestParams" to (GsonUtils.toJson(params) ?: ""),
                    "errorCode" to "${routeResp.code}_${routeResp.data?.infoCode}",
                    "errorMsg" to "${routeResp.msg}_${routeResp.data?.info}"
                )
            }.track()
        }

        return res
    }

    /**
     * 行人路线规划
     */
    suspend fun searchWalkRoute(query: HLWalkRouteQuery) : HLWalkRouteResult {
        // Unlike the drive search, conversion runs on the caller's dispatcher and no UBT event is
        // sent.
        val res = HLWalkRouteResult()
        res.walkRouteQuery = query

        val routeArg0 = WalkRouteArg0(
            origin = query.fromPoint,
            destination = query.toPoint
        )

        val arg0Str = GsonUtils.toJson(routeArg0)
        val nonce = System.currentTimeMillis().toString()

        val walkRouteArg1 = RouteArg1(
            nonce,
            query.appKey,
            "ANDROID_SDK",
            SignManager.computeSignature(arg0Str, query.secretKey, nonce)
        )

        val reqWalkReq = HLWalkRouteRequest()
        reqWalkReq.arg0 = arg0Str
        reqWalkReq.arg1 = walkRouteArg1
        reqWalkReq.method = "walkingRouteByServer"

        val resp = HLMapLbsRepo.getWalkRoute(reqWalkReq)
        // Only the first returned path is used, and the polylines of all its steps are
        // concatenated into a single WalkStep. A successful response with data therefore yields
        // exactly one path with one step.
        if(resp.isSuccess) {
            resp.data?.apply {
                val  path = WalkPath()
                val walkStep = WalkStep()
                val polyList = ArrayList<LatLonPoint>()

                val firstPath = data?.paths?.firstOrNull()

                val isStepNotEmpty = firstPath?.steps?.isNotEmpty()

                if (isStepNotEmpty == true) {
                    firstPath?.steps?.forEach { step ->
                        if (step.polyline.isNotEmpty()) {
                            step.polyline.split(";").forEach { lonlt ->
                                val lst = lonlt.split(",")
                                if (lst.size == 2) {
                                    val latitude =
                                        NumberParser.parseDoubleOrDefault(lst[1])
                                    val longitude =
                                        NumberParser.parseDoubleOrDefault(lst[0])
                                    polyList.add(LatLonPoint(latitude, longitude))
                                }
                            }
                        }
                    }
                }
                walkStep.polyline = polyList
                path.steps.add(walkStep)
                // Duration and distance fall back to zero when the response has no paths.
                path.duration = firstPath?.duration ?: 0L
                path.distance = firstPath?.distance ?: 0F

                res.walkPath = arrayListOf(path)
            }
        }
        // errorInfo is set whether or not the request succeeded.
        res.errorInfo = HLLBSErrorInfo(resp.code, resp.msg ?: "")
        return res
    }

    /**
     * 路径详细规划
     */
    suspend fun searchDriveRouteById(query: HLDriveRouteQuery) : HLDriveRouteByIdResult {
        val res = HLDriveRouteByIdResult()
        res.driveRouteQuery = query

        // Only the route id is serialized into arg0; the signing steps that follow match the other
        // two searches.
        val routeByIdArg0 = RouteByIdArg0(query.driveRouteId)
        val arg0Str = GsonUtils.toJson(routeByIdArg0)
        val nonce = System.currentTimeMillis().toString()

        val routeByIdArg1 = RouteByIdArg1(
            nonce,
            query.appKey,
            "ANDROID_SDK",
            SignManager.computeSignature(arg0Str, query.secretKey, nonce)
        )

        val request = HLDriveRouteByIdRequest()
        request.arg0 = arg0Str
        request.arg1 = routeByIdArg1
        request.method = "driveRouteById"

        val routeByIdResp = HLMapLbsRepo.getDriveRouteById(request)
        // As in searchDriveRoute, conversion and tracking run on Dispatchers.Default, and the
        // function returns only after this block finishes.
        withContext(Dispatchers.Default) {
            if (routeByIdResp.isSuccess) {
                routeByIdResp.data?.apply {
                    res.drivePath = convertDrivePaths(data?.paths)
                    // impl is copied from the response data along with the converted paths.
                    res.impl = impl
                }
            }
            res.errorInfo = HLLBSErrorInfo(routeByIdResp.code, routeByIdResp.msg ?: "")

            /**
             * Track UBT
             */
            HLMapCustomEventValues.HL_MAP_ROUTE_SEARCH.apply {
                // No start, end or passed points are reported here, because this search is keyed
                // by route id alone.
                val params = HLUbtRouteSearchParams(
                    searchType = if (query.routeQueryType == "drive_route_query_type_gd") "amap" else "hello",
                    routeType = "drive_hl"
                )
                // routeId is reported as a string, so a null id appears as "null".
                businessInfo = hashMapOf(
                    "business" to query.appKey,
                    "requestParams" to (GsonUtils.toJson(params) ?: ""),
                    "errorCode" to "${routeByIdResp.code}_${routeByIdResp.data?.infoCode}",
                    "errorMsg" to "${routeByIdResp.msg}_${routeByIdResp.data?.info}",
                    "routeId" to "${query.driveRouteId}"
                )
            }.track()
        }

        return res
    }
}
