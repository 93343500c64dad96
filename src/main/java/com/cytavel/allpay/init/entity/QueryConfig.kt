package com.cytavel.allpay.init.entity

/**
 * 支付结果轮询配置
 */
class QueryConfig {
    var retryCount: Int? = null
    var firstQueryDelayMillisecond: Long? = null
    var intervalMillisecond: Long? = null
    var loadingText: String? = null
    var failText: String? = null
}
