/*
 * Mutable request settings for a recommended-point lookup: the centre point starts null, key
 * strings start empty and radius defaults to 200.
 */
package com.cytavel.map.model.recommend

import com.cytavel.map.model.base.HLLatLonPoint

class HLRecommendPointQuery {

    /**
     * 中心点
     */
    var point: HLLatLonPoint? = null
    /**
     *AppKey
     */
    var appKey: String = ""
    /**
     * 加密串
     */
    var secretKey: String = ""
    // 查询半径(单位为米，默认值为200）
    var radius: Float = 200f
}
