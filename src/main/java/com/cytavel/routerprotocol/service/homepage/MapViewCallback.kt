/*
 * Receives a MapView once it is ready for use.
 */
package com.cytavel.routerprotocol.service.homepage

import com.amap.api.maps.MapView

/**
 * 地图 View 回调
 */
interface MapViewCallback {
    fun onMapViewReady(mapView: MapView)
}
