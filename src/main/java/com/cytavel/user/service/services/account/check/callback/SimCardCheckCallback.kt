package com.cytavel.user.service.services.account.check.callback

/**
 * SIM 卡校验结果
 */
interface SimCardCheckCallback {
    fun onSuccess()

    fun onFailure()
}
