/*
 * Holds two compile-time string constants, read through the companion object without
 * instantiation.
 */
package com.hello.skrecharge.business.common.config

class SKHomeConfig {

    companion object {
        const val homeService = "f.app.api.home";
        const val homePage = "LEGO_RECHARGE_HOME";

    }
}
