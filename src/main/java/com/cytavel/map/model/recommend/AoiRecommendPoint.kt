/*
 * Groups the recommended points that belong to one storey label.
 */
package com.cytavel.map.model.recommend

data class AoiRecommendPoint(
    var storey: String = "",
    var recommendPoints: ArrayList<AoiStoreyRecommendPoint> = arrayListOf()
)
