package com.cytavel.allpay.utils

/**
 * 支付渠道展示工具
 */
object PayChannelUtils {

    /** 渠道名称，为空时显示空串 */
    @JvmStatic
    fun getChannelName(payChannel: String?): String = payChannel ?: ""

    @JvmStatic
    fun isEmpty(list: Collection<*>?): Boolean = list == null || list.isEmpty()
}
