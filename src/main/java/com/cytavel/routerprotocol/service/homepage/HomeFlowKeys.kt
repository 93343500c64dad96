package com.cytavel.routerprotocol.service.homepage

/**
 * 首页模块相关的 flow 常量
 */
object HomeFlowKeys {
    /**
     * The value is the same as the constant's name; changing the string changes the key.
     */
    const val HOME_M_FLOW_WITH_DATA = "HOME_M_FLOW_WITH_DATA"
}
