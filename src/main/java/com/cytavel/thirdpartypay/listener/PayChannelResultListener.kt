package com.cytavel.thirdpartypay.listener

/**
 * 三方平台的原始渠道结果（"SUCCESS" 或错误码）
 */
interface PayChannelResultListener {
    fun onResult(data: String)
}
