/*
 * Request settings for the smart lookup. It has the same point, key and radius fields as
 * HLRecommendPointQuery, but radius defaults to 500. It adds a batch flag, a group type defaulting
 * to V1, a feature string and a guid.
 */
package com.cytavel.map.model.recommend

import com.cytavel.map.model.base.HLLatLonPoint

class HLSmartRecommendPointQuery {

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
    // 查询半径(单位为米，默认值为500）
    var radius: Float = 500f

    // 是否批量返回
    var batchRet: Boolean = false

    // 实验分组类型，默认 V1
    var abType: String = "V1"

    // 特征信息
    var userActionFeature: String = ""

    // 用户 guid
    var userGuid: String = ""
}
