/*
 * Carries the mutable settings for one smart recommendation query; every property has a default,
 * so an empty instance can be filled field by field.
 */
package com.cytavel.map.model.recommend

import com.cytavel.map.model.base.HLLatLonPoint

data class SmartRecommendArg0(
        var location: HLLatLonPoint? = null,    //单车位置
        var radius: Float = 500f,               //搜索半径
        var abType: String = "V1",              //AB类型
        var userActionFeature: String = "",     //用户活跃度
        var batchRet: Boolean = false,          //是否合并返回
        var userGuid: String = ""               //用户guid
) {
    /**
     * Lists all six properties in declaration order.
     */
    override fun toString(): String {
        return "SmartRecommendArg0(location=$location, radius=$radius, abType=$abType, userActionFeature=$userActionFeature, batchRet=$batchRet, userGuid=$userGuid)"
    }
}
