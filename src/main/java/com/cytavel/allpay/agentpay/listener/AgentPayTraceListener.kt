package com.cytavel.allpay.agentpay.listener

/**
 * 渠道原始结果，供埋点
 */
interface AgentPayTraceListener {
    fun onResult(resultCode: String)
}
