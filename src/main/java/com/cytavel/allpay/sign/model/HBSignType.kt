package com.cytavel.allpay.sign.model

/**
 * 签约页面处理的签约类型
 */
enum class HBSignType(val type: String) {
    SIGN_CHANNEL_ALI("aliSign"),
    SIGN_CHANNEL_WECHAT_SCORE("wechatScore"),
    SIGN_ZHI_MA_PAY_AFTER_USE("zhimaPayAfterUse"),
    PRE_AUTH_FREEZE("preAuthFreeze"),
    BALANCE("balanceSign"),
}
