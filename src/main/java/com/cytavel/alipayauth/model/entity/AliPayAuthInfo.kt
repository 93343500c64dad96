package com.cytavel.alipayauth.model.entity

/**
 * 支付宝授权请求：orderInfo 为服务端签好的授权串
 */
class AliPayAuthInfo {
    var orderInfo: String? = null
}
