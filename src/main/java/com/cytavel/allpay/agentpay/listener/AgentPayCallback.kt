package com.cytavel.allpay.agentpay.listener

/**
 * 渠道支付处理器的结果回调
 */
interface AgentPayCallback {
    fun onSuccess(resultStatus: String)

    fun onFailed(code: Int, msg: String)
}
