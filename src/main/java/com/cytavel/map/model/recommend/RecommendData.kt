/*
 * Wraps the RecommendPoint list; each instance gets its own fresh empty ArrayList by default.
 */
package com.cytavel.map.model.recommend

data class RecommendData(
    var recommendStopsResultList: ArrayList<RecommendPoint> = ArrayList(),
)
