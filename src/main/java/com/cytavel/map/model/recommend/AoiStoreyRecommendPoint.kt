/*
 * One recommended point: storey, id, name, coordinates and distance, all defaulted.
 */
package com.cytavel.map.model.recommend

data class AoiStoreyRecommendPoint(
    var storey: String = "",
    var id: String = "",
    var name: String = "",
    var lat: Double = 0.0,
    var lon: Double = 0.0,
    var distance: Double = 0.0
)
