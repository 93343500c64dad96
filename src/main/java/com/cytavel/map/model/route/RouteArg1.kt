package com.cytavel.map.model.route

/**
 * @describe 路径规划参数, 签名
 */
data class RouteArg1(

    // 时间戳
    var timestamp : String = "",
    // appKey
    var appKey : String = "",
    // 来源
    var src : String = "",
    // 签名
    var signature : String = ""
)
