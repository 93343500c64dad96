package com.cytavel.platform.balance.service.callback

/**
 * 余额弹窗的结果回调
 */
interface WAMCallback {
    fun onSuccess(map: Map<String, *>)

    fun onFail(code: Int, msg: String)

    fun onCancel()
}
