/*
 * Mutable latitude/longitude pair in degrees, defaulting to 0.0; toString labels it HLCoordinate.
 */
package com.cytavel.mapbundle.util

/**
 * 经纬度坐标系统中用经纬度（角度）来表示空间点所在的位置
 */
data class LatLng2(
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
) {
    override fun toString(): String {
        return "HLCoordinate(latitude=$latitude, longitude=$longitude)"
    }
}
