package com.cytavel.thirdpartypay.listener

/**
 * 三方平台支付结果
 */
interface PayListener<T> {
    fun onSuccess(data: T)

    fun onFailed(errorCode: Int, errMsg: String)
}
