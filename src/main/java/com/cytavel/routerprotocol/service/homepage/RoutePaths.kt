package com.cytavel.routerprotocol.service.homepage

/**
 * 首页模块相关的路由路径常量
 */
object RoutePaths {
    /** 扫一扫页面路由路径 */
    const val SCAN_PATH = "/platform/scan"

    /** 通用网络错误页面路由路径 */
    const val NET_ERROR_PATH = "/platform/net/error"

    /** 订单进度页 */
    const val ORDER_PROGRESS_PATH = "/platform/order/progress"

    /** 翻译页面路由路径 */
    const val TRANSLATION_PATH = "/homepage/mode/translation"

    /** Visitor 页面路由路径 */
    const val VISITOR_PATH = "/homepage/mode/visitor"
}
