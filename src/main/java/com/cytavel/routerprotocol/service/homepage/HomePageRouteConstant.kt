package com.cytavel.routerprotocol.service.homepage

/**
 * 首页路由常量
 *
 */
object HomePageRouteConstant {

    /**
     * 网络错误页面
     */
    const val NET_ERROR_PATH = "/platform/net/error"

    /**
     * 行程进度页面
     */
    const val ORDER_PROGRESS_PATH = "/platform/order/progress"

    /**
     * 翻译模式
     */
    const val TRANSLATION_PATH = "/homepage/mode/translation"

    /**
     * 访客模式
     */
    const val VISITOR_PATH = "/homepage/mode/visitor"

    /**
     * 扫码页面
     */
    const val SCAN_PATH = "/platform/scan"
}
