/*
 * Callbacks for an authentication being cancelled or failing with a numeric code and message.
 */
package com.cytavel.user.service.services.account.userinfo.callback

interface AuthStatusListener {

    /**
     * 取消认证
     */
    fun onCancel()

    /**
     * 错误回调
     */
    fun onError(errorCode: Int, errorMessage: String)
}
