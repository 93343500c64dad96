/*
 * Compile-time strings for the mine page: a scene key, the page data API name and the channel
 * property query API name.
 */
package com.hello.skrecharge.business.common.constants

/**
 * Mine 场景相关的接口路径统一维护点。
 */
internal class MineApiPaths {
    companion object {
        /**
         * 我的页面乐高场景标识。
         */
        const val LEGO_MINE_SCENE: String = "LEGO_SK_RECHARGE_MINE"

        /**
         * 我的页面 API 路径。
         */
        const val MINE_API: String = "f.app.api.mine"

        /**
         * 渠道属性查询路径。
         */
        const val CHANNEL_PROPERTY_API: String = "f.package.channel.property.query"
    }
}
