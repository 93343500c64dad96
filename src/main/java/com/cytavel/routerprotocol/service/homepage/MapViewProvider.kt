/*
 * Supplies home map views, either created directly or handed over when ready through a lambda or a
 * MapViewCallback.
 */
package com.cytavel.routerprotocol.service.homepage

import android.content.Context

import com.amap.api.maps.MapView

/**
 * 首页地图 View 提供器
 */
interface MapViewProvider {
    fun createMapView(context: Context): MapView
    fun bindMapViewCallback(context: Context, ready: (MapView) -> Unit)
    fun bindMapView(context: Context, callback: MapViewCallback)
}
