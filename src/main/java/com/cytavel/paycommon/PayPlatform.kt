/*
 * Holds the string identifiers for each payment channel as compile-time constants, so callers can
 * compare or key on them without repeating literals. Each value equals its constant's name, except
 * WE_CHAT and ALI_PAY, whose values have no underscore.
 */
package com.cytavel.paycommon

object PayPlatform {
    /**
     * 微信
     */
    const val WE_CHAT = "WECHAT"
    /**
     * 支付宝
     */
    const val ALI_PAY = "ALIPAY"
    /**
     * 微信小程序
     */
    const val WE_CHAT_MINI_PROGRAM = "WE_CHAT_MINI_PROGRAM"
    const val CMBC_PAY = "CMBC_PAY"
    const val SPDB_PAY = "SPDB_PAY"
    const val WX_LKL = "WX_LKL"
    /**
     * 京东支付
     */
    const val JD_PAY = "JD_PAY"
    /**
     * 抖音支付
     */
    const val DY_PAY = "DY_PAY"
    const val ABC_PAY = "ABC_PAY"
    /**
     * 建设银行
     */
    const val CCB_PAY = "CCB_PAY"
    /**
     * 交通银行
     */
    const val BCM_PAY = "BCM_PAY"
    const val BOC_PAY = "BOC_PAY"
    /**
     * 邮政银行
     */
    const val PSBC_PAY = "PSBC_PAY"
    /**
     * 招行
     */
    const val CMB_PAY = "CMB_PAY"
    const val CUQP_PAY = "CUQP_PAY"
    const val BOB_PAY = "BOB_PAY"

    const val UMSPP_PAY = "UMSPP_PAY"

    const val CCB_RMB_PAY = "CCB_RMB_PAY"
}
