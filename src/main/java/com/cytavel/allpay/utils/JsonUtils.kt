package com.cytavel.allpay.utils

/**
 * 支付参数 JSON 工具，与 JsonUtils2 同一实现
 */
object JsonUtils {
    @JvmStatic
    fun toJson(any: Any?): String = JsonUtils2.toJson(any)
}
