/*
 * Callback reporting an operation's outcome: success, or an error code and message.
 */
package com.cytavel.rewardad.configs.module

/**
 * 成功/失败结果回调。
 */
interface LoadCallback {
    fun onSuccess()
    fun onError(code: Int, message: String)
}
