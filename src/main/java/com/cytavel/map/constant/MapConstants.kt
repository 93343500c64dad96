/*
 * Shared constants for the map code: version labels, page sizes for POI searches (a maximum of 20
 * and a default of 10), and tags that name which kind of search produced a result.
 */
package com.cytavel.map.constant

object MapConstants {
    const val VERSION_2 = "V2"
    const val VERSION_4 = "V4"
    const val VERSION_5 = "V5"


    /**
     * POI搜索分页最大值
     */
    const val MAX_PAGE_SIZE = 20

    /**
     * 分页默认值
     */
    const val DEFAULT_PAGE_SIZE = 10

    /**
     * 标识关键字搜索返回类型
     */
    const val SEARCH_TYPE_KEYWORDS = "SEARCH_BY_KEYWORDS"

    /**
     * 标识周边搜索返回类型
     */
    const val SEARCH_TYPE_PERIPHERY = "SEARCH_BY_PERIPHERY"

    /**
     * 标识搜索多边形返回类型
     */
    const val SEARCH_TYPE_POLYGON = "SEARCH_BY_POLYGON"

    /**
     * 标识搜索区县返回类型
     */
    const val SEARCH_TYPE_COUNTY_ADCODE = "SEARCH_BY_COUNTY_ADCODE"

    /**
     * 标识搜索电子围栏返回类型
     */
    const val SEARCH_TYPE_GEOFENCE_ID = "SEARCH_BY_GEOFENCE_ID"

}
