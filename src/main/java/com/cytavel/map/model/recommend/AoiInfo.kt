/*
 * Describes one AOI record by id, type, names, city and county codes, address, shape and storey
 * labels. Its recommended points are grouped per storey in storeyRecommendPoints.
 */
package com.cytavel.map.model.recommend

data class AoiInfo(
    var id: String = "",
    var type: String = "",
    var name: String = "",
    var cityName: String = "",
    var cityCode: String = "",
    var countyAdCode: String = "",
    var countyAdName: String = "",
    var address: String = "",
    var shape: String = "",
    var storeys: ArrayList<String> = arrayListOf(),
    var eventTrigger: String = "",
    var showName: String = "",
    var newType: String = "",
    var storeyRecommendPoints: ArrayList<AoiRecommendPoint> = arrayListOf()
)
