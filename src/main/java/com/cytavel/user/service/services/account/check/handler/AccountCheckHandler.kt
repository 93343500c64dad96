package com.cytavel.user.service.services.account.check.handler

/**
 * 校验结果处理：一致 confirm，不一致 reject，用户返回 cancel。
 * 带 CheckCallback 的两个方法供 [SupportedCheckHandler] 使用，处理完后调用 onFinished 关闭校验页。
 */
interface AccountCheckHandler {
    fun confirm()

    fun reject()

    fun cancel()

    fun confirmWithCallback(callback: CheckCallback) {
        confirm()
        callback.onFinished()
    }

    fun rejectWithCallback(callback: CheckCallback) {
        reject()
        callback.onFinished()
    }
}
