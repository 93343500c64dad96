package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * @describe 步行路径规划基础参数
 */
data class WalkRouteArg0(

    // 起点
    var origin : HLLatLonPoint? = null,
    // 终点
    var destination : HLLatLonPoint? = null
)
