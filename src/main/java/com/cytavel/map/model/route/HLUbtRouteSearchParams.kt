/*
 * Data class that groups a route search's type, route type, endpoints and passed points. Both
 * endpoints default to new HLLatLonPoint instances rather than null.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

data class HLUbtRouteSearchParams(
        var searchType: String = "", //搜索失败情景
        var routeType: String = "", //搜索类型
        var startPoint: HLLatLonPoint? = HLLatLonPoint(), //起点坐标
        var endPoint: HLLatLonPoint? = HLLatLonPoint(), //终点坐标
        var passedPoints: MutableList<HLLatLonPoint> = mutableListOf() //途径点坐标
)
