/*
 * Fixed business type and scene that PayManager stamps on every payment model.
 */
package com.hello.skrecharge.business.common.pay

object PayConfig {
    internal const val BUSINESS_SCENE = "HELLO_PHONE_TOPUP"
    internal const val BUSINESS_TYPE = "58"
}
