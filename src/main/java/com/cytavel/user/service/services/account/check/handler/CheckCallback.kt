package com.cytavel.user.service.services.account.check.handler

/**
 * 结果处理完成，校验页可关闭
 */
interface CheckCallback {
    fun onFinished()
}
