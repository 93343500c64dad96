/*
 * Holds the inputs for one driving route request: two nullable endpoints, optional passed points,
 * plate and POI fields, and the query type to use.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

class HLDriveRouteQuery {
    var fromPoint: HLLatLonPoint? = null
    var toPoint: HLLatLonPoint? = null
    var appKey = ""
    var secretKey = ""
    /**
     * Starts as DRIVE_ROUTE_QUERY_TYPE_GD; the only other constant defined here is
     * DRIVE_ROUTE_QUERY_TYPE_HELLO.
     */
    var routeQueryType = DRIVE_ROUTE_QUERY_TYPE_GD
    var passedPoints: MutableList<HLLatLonPoint> = mutableListOf()
    var mode: Int = 10
    var plateProvince = ""
    var plateNumber = ""
    var startPoiId = ""
    var startPoiType = ""
    var endPoiId = ""
    var endPoiType = ""

    var driveRouteId = ""

    // 是否绘制实时路况
    var drawTmc = false

    companion object {
        const val DRIVE_ROUTE_QUERY_TYPE_GD = "drive_route_query_type_gd"
        const val DRIVE_ROUTE_QUERY_TYPE_HELLO = "drive_route_query_type_hello"
    }
}
