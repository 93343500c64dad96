package com.cytavel.allpay.init

/**
 * 支付/签约回跳配置：scheme 供支付宝授权回跳，schemePath 为签约结果页地址的前缀。
 */
class SchemePayConfig {
    var scheme: String? = null
    var schemePath: String? = null
}
