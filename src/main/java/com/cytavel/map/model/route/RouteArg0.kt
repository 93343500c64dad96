/*
 * Route arguments with a list of origins, one nullable destination and way points that may be
 * null, not just empty.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

data class RouteArg0(
    var origin: ArrayList<HLLatLonPoint> = arrayListOf(),
    var destination: HLLatLonPoint? = null,
    var pathType: Int = 2,
    var extensions: Int = 1,
    var wayPoints: MutableList<HLLatLonPoint>? = null
)
