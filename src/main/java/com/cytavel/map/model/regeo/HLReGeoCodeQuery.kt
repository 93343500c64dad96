/*
 * Carries the inputs for one reverse-geocode request: the point, key pair, business id, which of
 * two service types to query, input coordinate type, search radius and a status string.
 */
package com.cytavel.map.model.regeo

import com.cytavel.map.model.base.HLLatLonPoint

class HLReGeoCodeQuery {
    /**
     * 经纬度和坐标类型
     */
    var point: HLLatLonPoint? = null

    /**
     * 高德逆地址解析appkey
     */
    var appKey = ""

    /**
     * 高德逆地址解析sec
     */
    var secretKey = ""

    /**
     * businessId
     */
    var businessIdentify = ""

    /**
     * 逆地址编服务查询类型 默认是高德
     */
    var reGeoQueryType = REGEO_QUERY_TYPE_GD

    // 输入的pos类型
    var layLonType = "autonavi"

    // 扩散半径
    var radius = 1000f

    //逆地址编码状态：逆地址编码是否成功
    var status: String = "1"

    /**
     * These are the values for reGeoQueryType; a new query uses REGEO_QUERY_TYPE_GD until it is
     * changed.
     */
    companion object {
        const val REGEO_QUERY_TYPE_GD = "regeo_query_type_gd"
        const val REGEO_QUERY_TYPE_HELLO = "regeo_query_type_hello"
    }
}
