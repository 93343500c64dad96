/*
 * Data class pairing a nullable location with a search radius that defaults to 200.
 */
package com.cytavel.map.model.recommend

import com.cytavel.map.model.base.HLLatLonPoint

data class RecommendArg0(
    var location: HLLatLonPoint? = null,//当前位置
    var radius: Float = 200f//搜索半径
)
