/*
 * Converts points between the WGS84, GCJ-02 and BD-09 systems. WGS84 and GCJ-02 differ by a
 * position-dependent offset. That offset comes from transformLatitude and transformLongitude, is
 * scaled to degrees with the ellipsoid constants, and is applied only inside the isOutOfChina box.
 * BD-09 and GCJ-02 differ by a small polar perturbation plus a fixed shift that is applied
 * everywhere, and the cross conversions chain through GCJ-02.
 */
package com.cytavel.mapbundle.util

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 这里涉及到坐标系
 * wgs84（wgs84坐标系，即地球坐标系，国际上通用的坐标系。设备一般包含GPS芯片或者北斗芯片获取的经纬度为WGS84地理坐标系,）
 * bd09（百度坐标系，百度的坐标系是在国测局（GCJ-02）坐标系上二次加密而来）
 * gcj02（国测局（GCJ-02）坐标系，又称火星坐标系）
 */
object CoordinateConverter {

    private const val semiMajorAxis = 6378245.0
    private const val eccentricitySq = 0.00669342162296594323
    private const val xPi = 3.14159265358979324 * 3000.0 / 180.0
    private const val pi = 3.1415926535897932384626

    // 判断是否在国内，不在国内则不做偏移
    fun isOutOfChina(coordinate: LatLng2): Boolean {
        // This is a box test on raw degrees, and edge values count as inside. For example,
        // longitude 139.7 exceeds 137.8347, so that point is outside and is not offset.
        return coordinate.longitude < 72.004
                || coordinate.longitude > 137.8347
                || coordinate.latitude < 0.8293
                || coordinate.latitude > 55.8271
    }

    // 百度地图坐标系 --> GPS84
    //国测局（GCJ-02）坐标系 --> GPS84
    fun bd09ToWgs84(coordinate: LatLng2): LatLng2 {
        // bd09ToGcj02 shifts the point wherever it is; only the second step checks the box.
        val gcjCoor = bd09ToGcj02(coordinate)
        return gcj02ToWgs84(gcjCoor)
    }

    // GPS84 --> 百度地图坐标系
    fun HLatLngWGS84ToBd09(coordinate: LatLng2): LatLng2 {
        // Outside the box, the first step returns the input unchanged, but gcj02ToBd09 still
        // shifts it.
        val gcjCoor = wgs84ToGcj02(coordinate)
        return gcj02ToBd09(gcjCoor)
    }

    // gcj02 --> bd09坐标
    fun gcj02ToBd09(coordinate: LatLng2): LatLng2 {
        val gcjLatitude = coordinate.latitude
        val gcjLongitude = coordinate.longitude
        // Treats (longitude, latitude) as a plane vector. z is its length and theta its angle, and
        // each is nudged by a small sine or cosine term before the fixed shift below.
        val z = sqrt(gcjLongitude * gcjLongitude + gcjLatitude * gcjLatitude) + 0.00002 * sin(gcjLatitude * xPi)
        val theta = atan2(gcjLatitude, gcjLongitude) + 0.000003 * cos(gcjLongitude * xPi)
        val bdLatitude = z * sin(theta) + 0.006
        val bdLongitude = z * cos(theta) + 0.0065
        return LatLng2(bdLatitude, bdLongitude)
    }

    // bd09 --> 火星坐标系
    fun bd09ToGcj02(coordinate: LatLng2): LatLng2 {
        val bdLatitude = coordinate.latitude
        val bdLongitude = coordinate.longitude
        // Undoes the fixed shift first, then subtracts the perturbations. They are evaluated at
        // the shifted BD point rather than the GCJ one, so this is a close inverse of gcj02ToBd09,
        // not an exact one.
        val x = bdLongitude - 0.0065
        val y = bdLatitude - 0.006
        val z = sqrt(x * x + y * y) - 0.00002 * sin(y * xPi)
        val theta = atan2(y, x) - 0.000003 * cos(x * xPi)
        val gcjLatitude = z * sin(theta)
        val gcjLongitude = z * cos(theta)
        return LatLng2(gcjLatitude, gcjLongitude)
    }

    // wgs84 --> gcj02
    fun wgs84ToGcj02(coordinate: LatLng2): LatLng2 {
        val wgsLatitude = coordinate.latitude
        val wgsLongitude = coordinate.longitude
        if (isOutOfChina(coordinate)) {
            return coordinate
        } else {
            // Offsets are evaluated relative to a centre: for (39.9, 116.4) the shifted input is
            // (4.9, 11.4).
            val augmentation = LatLng2(wgsLatitude - 35.0, wgsLongitude - 105.0)
            val latitudeOffset = transformLatitude(augmentation)
            val longitudeOffset = transformLongitude(augmentation)
            val radLat = wgsLatitude / 180.0 * pi
            var magic = sin(radLat)
            magic =
                1 - eccentricitySq * magic * magic
            val sqrtMagic = sqrt(magic)
            // Divides by the ellipsoid's north-south radius of curvature a(1−e²)/magic^1.5, times
            // pi/180. dLon instead uses a/sqrt(magic)·cos(lat).
            val dLat = latitudeOffset * 180.0 / (semiMajorAxis * (1 - eccentricitySq) / (magic * sqrtMagic) * pi)
            val dLon = longitudeOffset * 180.0 / (semiMajorAxis / sqrtMagic * cos(radLat) * pi)
            val gcjLatitude = wgsLatitude + dLat
            val gcjLongitude = wgsLongitude + dLon
            return LatLng2(gcjLatitude, gcjLongitude)

        }
    }

    // gcj02 --> wgs84
    fun gcj02ToWgs84(coordinate: LatLng2): LatLng2 {
        val gcjLatitude = coordinate.latitude
        val gcjLongitude = coordinate.longitude
        // The box test is applied to the GCJ input, not the WGS result.
        if (isOutOfChina(coordinate)) {
            return coordinate
        } else {
            val augmentation = LatLng2(gcjLatitude - 35.0, gcjLongitude - 105.0)
            val latitudeOffset = transformLatitude(augmentation)
            val longitudeOffset = transformLongitude(augmentation)
            val radLat = gcjLatitude / 180.0 * pi
            var magic = sin(radLat)
            magic =
                1 - eccentricitySq * magic * magic
            val sqrtMagic = sqrt(magic)
            val dLat = latitudeOffset * 180.0 / (semiMajorAxis * (1 - eccentricitySq) / (magic * sqrtMagic) * pi)
            val dLon = longitudeOffset * 180.0 / (semiMajorAxis / sqrtMagic * cos(radLat) * pi)
            // 2·gcj − (gcj + d) equals gcj − d. The offset is computed at the GCJ point instead of
            // the unknown WGS point, so this single step only approximately inverts wgs84ToGcj02.
            val wgsLatitude = 2 * gcjLatitude - (gcjLatitude + dLat)
            val wgsLongitude = 2 * gcjLongitude - (gcjLongitude + dLon)
            return LatLng2(wgsLatitude, wgsLongitude)
        }
    }

    /**
     * The input is already shifted by (−35, −105).
     */
    fun transformLatitude(gps: LatLng2): Double {
        // sqrt(abs(...)) keeps the root defined for longitudes west of 105, which are negative
        // after the shift.
        var offset = -100.0 + 2.0 * gps.longitude + 3.0 * gps.latitude + 0.2 * gps.latitude * gps.latitude +
                0.1 * gps.longitude * gps.latitude + 0.2 * sqrt(abs(gps.longitude))
        offset += (20.0 * sin(6.0 * gps.longitude * pi) + 20.0 * sin(2.0 * gps.longitude * pi)) * 2.0 / 3.0
        offset += (20.0 * sin(gps.latitude * pi) + 40.0 * sin(gps.latitude / 3.0 * pi)) * 2.0 / 3.0
        offset += (160.0 * sin(gps.latitude / 12.0 * pi) + 320 * sin(gps.latitude * pi / 30.0)) * 2.0 / 3.0
        return offset
    }

    /**
     * Takes the same shifted input as transformLatitude. Its ripple terms use only longitude, and
     * the result feeds dLon.
     */
    fun transformLongitude(gps: LatLng2): Double {
        var offset = 300.0 + gps.longitude + 2.0 * gps.latitude + 0.1 * gps.longitude * gps.longitude +
                0.1 * gps.longitude * gps.latitude + 0.1 * sqrt(abs(gps.longitude))
        offset += (20.0 * sin(6.0 * gps.longitude * pi) + 20.0 * sin(2.0 * gps.longitude * pi)) * 2.0 / 3.0
        offset += (20.0 * sin(gps.longitude * pi) + 40.0 * sin(gps.longitude / 3.0 * pi)) * 2.0 / 3.0
        offset += (150.0 * sin(gps.longitude / 12.0 * pi) + 300.0 * sin(gps.longitude / 30.0 * pi)) * 2.0 / 3.0
        return offset
    }
}
