package com.cytavel.map.model.route

/**
 * @describe 通过 id 获取路径规划参数, 签名
 */
data class RouteByIdArg1(

    // 时间戳
    var timestamp : String = "",
    // appKey
    var appKey : String = "",
    // 来源
    var src : String = "",
    // 签名
    var signature : String = ""
)
