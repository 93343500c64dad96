/*
 * Holds three compile-time string constants in a companion object, read without creating an
 * instance.
 */
package com.hello.skrecharge.business.common.config

class SKMineConfig {
    companion object {
        const val mineService = "f.app.api.mine"
        const val minePage = "LEGO_SK_RECHARGE_MINE"

        const val channelPropertyQueryService = "f.package.channel.property.query"
    }
}
