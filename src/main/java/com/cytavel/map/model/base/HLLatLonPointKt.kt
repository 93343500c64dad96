/*
 * Converts HLLatLonPoint to AMap LatLng and LatLonPoint, latitude first; Java calls them on
 * HLLatLonPointKt.
 */
@file:JvmName("HLLatLonPointKt")

package com.cytavel.map.model.base

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint

fun HLLatLonPoint.toGDLatLng(): LatLng {
    return LatLng(lat, lng)
}

fun HLLatLonPoint.toGDLatLngPoint(): LatLonPoint {
    return LatLonPoint(lat, lng)
}
