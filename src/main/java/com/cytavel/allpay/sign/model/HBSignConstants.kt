package com.cytavel.allpay.sign.model

/**
 * 签约常量
 */
object HBSignConstants {
    /** 支持 PFP 签约的渠道 */
    val PFP_SIGN_CHANNEL: List<String> = HBPFPSignChannel.values().map { it.type }
}
