/*
 * Result of the smart lookup: optional error info and query, a list of SmartRecommendPoint
 * entries, a nullable main AoiInfo and a non-null list of further AoiInfo.
 */
package com.cytavel.map.model.recommend

import com.cytavel.map.model.base.HLLBSErrorInfo

class HLSmartRecommendPointResult {

    /**
     * 结果错误码
     */
    var errorInfo: HLLBSErrorInfo? = null

    var recommendPoints: MutableList<SmartRecommendPoint> = mutableListOf()

    var recommendQuery: HLSmartRecommendPointQuery? = null

    //aoi信息
    var aoiInfo : AoiInfo? = null

    //其他aoi信息
    var otherAoiInfos = ArrayList<AoiInfo>()
}
