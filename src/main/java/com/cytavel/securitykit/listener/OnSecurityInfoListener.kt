package com.cytavel.securitykit.listener

import com.cytavel.securitykit.model.entity.SecurityInfo

/**
 * The end of one encryption: the texts encrypted with the server's public key, with its token, or
 * the failure's code and message.
 */
interface OnSecurityInfoListener {
    fun onSuccess(data: SecurityInfo)

    fun onFail(code: Int, msg: String?)
}
