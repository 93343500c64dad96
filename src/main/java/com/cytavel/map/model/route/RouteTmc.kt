/*
 * One traffic-status stretch within a step: length, status, coordinate string.
 */
package com.cytavel.map.model.route

data class RouteTmc(
    // 路况的距离
    var distance : Int = 0,
    // 路况
    var status : String = "",
    // 路段的坐标串信息
    var polyline : String = ""
)
