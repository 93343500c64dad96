/*
 * Mutable holder for one POI search's parameters: query text and type, city limits, paging, a
 * centre point, and sub-POI and distance-sort flags.
 */
package com.cytavel.map.model.poi

internal data class HLUbtPoiParams(
    var searchType: String = "",
    var keyWord: String = "",
    var useType: String = "",
    val geofenceId: String = "",// 地理围栏
    var cityCode: String = "",//城市编码
    var pageSize: Int = 0, // 每页返回的POI数据条数
    var cityLimit: Boolean = false,// 限制是否在当前城市
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var requireSubPoi: Boolean = false, // 是否需要子POI
    var isDistanceSort: Boolean = false// 是否按照距离排序
)
