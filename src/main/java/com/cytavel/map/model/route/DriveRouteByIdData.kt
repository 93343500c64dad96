/*
 * Holds a by-id drive route's origin, destination and candidate paths; paths starts empty.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

data class DriveRouteByIdData(
    // 出发点经纬度坐标
    var originLoc: HLLatLonPoint? = null,
    // 目的地的经纬度坐标
    var destLoc: HLLatLonPoint? = null,

    var paths: ArrayList<DriveRoutePath> = ArrayList()

    )
