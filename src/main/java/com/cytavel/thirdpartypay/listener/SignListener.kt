package com.cytavel.thirdpartypay.listener

/**
 * 三方平台签约结果
 */
interface SignListener<T> {
    fun onSuccess(data: T)

    fun onFailed(errorCode: Int, errorMsg: String)
}
