/*
 * One recommended point: name, coordinates, distance, city name and code, and long and short
 * addresses. Numbers default to 0.0.
 */
package com.cytavel.map.model.recommend

data class RecommendPoint(
    var name: String = "",
    var lat: Double = 0.0,
    var lon: Double = 0.0,
    var distance: Double = 0.0,
    var cityName: String = "",
    var cityCode: String = "",
    var longAddr: String = "",
    var shortAddr: String = ""
)
