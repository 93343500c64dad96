/*
 * Describes one driving path: distance, duration, strategy, tolls, polyline points and steps, each
 * defaulting to zero or empty.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

data class DriveRoutePath(

    //方案预估里程
    var distance:Float = 0f,
    //预计时间
    var duration:Long = 0,

    var strategy:String="",
    //高速公路费用
    var tolls:Float=0f,

    var polylines: ArrayList<HLLatLonPoint> = ArrayList(),

    var steps:ArrayList<RouteStep> = ArrayList()

    )
