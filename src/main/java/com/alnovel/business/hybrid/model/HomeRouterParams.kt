package com.alnovel.business.hybrid.model

/**
 *
 * 业务功能: 首页路由请求参数类
 */

class HomeRouterParams {

    /**
     * 业务类型
     */
    var businessType : String? = null
}
