/*
 * Pairs the home page scene key with the home data API method name as compile-time string
 * constants.
 */
package com.hello.skrecharge.business.common.constants

/**
 * 首页相关的接口路径统一维护点。
 */
internal class HomeApiPaths {
    companion object {
        /**
         * 首页乐高场景标识。
         */
        const val HOME_SCENE: String = "LEGO_RECHARGE_HOME"

        /**
         * 首页数据 API 路径。
         */
        const val HOME_API: String = "f.app.api.home"
    }
}
