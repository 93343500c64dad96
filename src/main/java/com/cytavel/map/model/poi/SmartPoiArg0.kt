/*
 * Request arguments for a POI search. The defaults describe a first-page keyword query: page 1, 20
 * results per page, all sub-POIs, abType V5, no location and no keywords.
 */
package com.cytavel.map.model.poi

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * keywords is a list, while types is a single comma-joined string.
 */
class SmartPoiArg0 {
    /**
     * 城市编码
     */
    var city: String = ""

    /**
     * 是否返回sub_poi all：所有基础子poi base:基础子poi none:不返回
     */
    var extensions: String = "all"

    /**
     * 搜索类型 SEARCH_BY_KEYWORDS：关键字搜索 SEARCH_BY_ADDRESS：地址搜索
     */
    var useType: String = "SEARCH_BY_KEYWORDS"

    /**
     * poi类别类，多个类别使用","分割
     */
    var types: String = ""

    /**
     * 当前页
     */
    var page: Int = 1

    /**
     * 地理围栏
     */
    var geofenceId: String = ""

    /**
     * 关键字
     */
    var keywords: List<String> = ArrayList()

    /**
     * APP指定为1，内部指定为0
     */
    var children: Int = 0

    /**
     * 默认version
     */
    var abType: String = "V5"

    /**
     * 经纬度
     */
    var location: HLLatLonPoint? = null

    /**
     * 每页数量
     */
    var offset: Int = 20
}
