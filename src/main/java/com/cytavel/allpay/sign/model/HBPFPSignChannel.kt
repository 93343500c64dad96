package com.cytavel.allpay.sign.model

/**
 * PFP 签约渠道
 */
enum class HBPFPSignChannel(val type: String) {
    ALI("alipay"),
    WECHAT_SCORE("wxpayScore"),
}
