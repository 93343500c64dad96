/*
 * Callback interface that reports a result code to the caller, with or without a message.
 */
package com.cytavel.userbundle.business.deleteaccount.callback

/**
 * 注销账号回调
 */
interface DeleteAccountCallback {

    fun notifyCode(code: Int)

    fun notifyCodeWithMessage(code: Int, message: String)

}
