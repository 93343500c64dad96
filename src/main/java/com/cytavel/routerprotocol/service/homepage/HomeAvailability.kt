package com.cytavel.routerprotocol.service.homepage

/**
 * 首页服务接口 - 用于检查是否在首页页面
 */
interface HomeAvailability {

    /**
     * 是否在首页
     */
    fun isAvailable(): Boolean
}
