/*
 * Holds one recommended map point with its coordinates, distance, region names and codes,
 * addresses, floors and direction, all mutable and defaulted.
 */
package com.cytavel.map.model.recommend

import java.util.ArrayList

/**
 * Defaults allow no-argument construction; generated equality compares every field, storeys by
 * element, and copy() shares the same storeys list.
 */
data class SmartRecommendPoint(
        var id: String = "",
        var name: String = "",
        var lat: Double = 0.0,
        var lon: Double = 0.0,
        var distance: Double = 0.0,
        var provName: String = "",
        var provCode: String = "",
        var cityName: String = "",
        var cityCode: String = "",
        var cityAdCode: String = "",
        var countyCode: String = "",
        var countyName: String = "",
        var longAddr: String = "",
        var shortAddr: String = "",
        // 楼层信息
        var storeys: ArrayList<String> = ArrayList(),
        var figure: String = "",
        // 方向
        var dirInfo: String = ""
) {
}
