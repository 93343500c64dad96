/*
 * Returns a walking query together with its error info and a WalkPath list that starts empty.
 */
package com.cytavel.map.model.route

import com.amap.api.services.route.WalkPath
import com.cytavel.map.model.base.HLLBSErrorInfo

class HLWalkRouteResult {
    var errorInfo: HLLBSErrorInfo? = null
    var walkRouteQuery: HLWalkRouteQuery? = null
    var walkPath: List<WalkPath> = listOf()
}
