package com.hello.skrecharge.business.common.pay

/**
 * 手机号充值支付相关常量。
 *
 * 定义调用支付 SDK 时使用的场景标识和业务类型编码。
 */
internal object PhoneTopupConstants {

    /** 手机号充值支付场景标识 */
    const val SCENE_PHONE_TOPUP: String = "HELLO_PHONE_TOPUP"

    /** 手机号充值业务类型编码 */
    const val BUSINESS_TYPE_PHONE_TOPUP: String = "58"
}
