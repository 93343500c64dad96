package com.cytavel.user.service.services.account.check.callback

/**
 * 手机号校验结果：校验通过，或用户返回取消
 */
interface PhoneCheckCallback {
    fun onSuccess()

    fun onCancel()
}
