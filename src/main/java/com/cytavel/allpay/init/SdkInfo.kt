package com.cytavel.allpay.init

/**
 * 支付 SDK 版本
 */
object SdkInfo {
    @JvmField
    val version: String = PayDataHolder.sdkVersion
}
