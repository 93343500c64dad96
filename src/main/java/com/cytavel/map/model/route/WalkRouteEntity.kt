package com.cytavel.map.model.route

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @describe 步行路径规划数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class WalkRouteEntity(
    // 请求状态
    var status : Int = 0,
    // 数据
    var data : WalkRouteData? = null
)
