/*
 * Walking-route result: nullable start and end points and returned paths, an empty list by
 * default.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

data class WalkRouteData(

    // 起点
    var originLoc : HLLatLonPoint? = null,
    // 终点
    var destLoc : HLLatLonPoint? = null,
    // 返回的路径
    var paths : ArrayList<WalkRoutePath> = arrayListOf()
)
