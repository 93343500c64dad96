package com.cytavel.allpay.init.entity

/**
 * 渠道的结果查询配置：普通支付与合单支付各一份
 */
class ChannelQueryConfig {
    var normalPay: QueryConfig? = null
    var composePay: QueryConfig? = null
}
