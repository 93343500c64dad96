package com.cytavel.map.model.route

/**
 * @describe 通过 id 获取路径规划基础参数
 */
data class RouteByIdArg0(
    // 路径规划id
    var routeId : String = ""
)
