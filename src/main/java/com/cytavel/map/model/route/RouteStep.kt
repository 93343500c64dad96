/*
 * Holds one route segment's distance, expected duration, polyline string and its traffic-status
 * stretches.
 */
package com.cytavel.map.model.route

data class RouteStep(
    // 本段行程的距离
    var distance : Int = 0,
    // 本段行程的预计时间
    var duration : Int = 0,
    // polyline
    var polyline : String = "",
    // tmc
    var tmcs : ArrayList<RouteTmc> = arrayListOf()
)
