/*
 * Result holder that pairs optional error info and the query it came from with a list of
 * RecommendPoint entries.
 */
package com.cytavel.map.model.recommend

import com.cytavel.map.model.base.HLLBSErrorInfo

class HLRecommendPointResult {

    /**
     * 结果错误码
     */
    var errorInfo: HLLBSErrorInfo? = null

    var recommendPoints: MutableList<RecommendPoint> = mutableListOf()

    var recommendQuery: HLRecommendPointQuery? = null
}
