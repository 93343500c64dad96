/*
 * Singleton entry point for the SMS login flow: sendSms asks the server for a code, then login
 * sends the phone with that code. Each method builds a request body and runs it through
 * RequestRunner.run on MainThreads.scope. On failure it forwards only the message, so callers
 * never see the numeric error code.
 */
package com.caltalor.business.login.net

import com.caltalor.business.login.entity.SKLoginByDsData
import com.caltalor.business.login.entity.request.SKLoginByDsAction
import com.caltalor.business.login.entity.request.SKSendSmsForDsAction
import com.caltalor.business.login.net.RequestRunner.run

class LoginService private constructor() {

    companion object {
        val instance = LoginService()
    }

    fun sendSms(phone: String?, callback: () -> Unit, error: (msg: String?) -> Unit) {
        val action = SKSendSmsForDsAction(phone)
        action.platform = "16"
        MainThreads.scope.run(
            request = {
                AuthServiceHolder.instance.authService.sendSmsForDs(action)
            },
            response = {
                callback()
            },
            error = { _, msg ->
                error(msg)
            }
        )
    }

    fun login(
        phone: String?,
        code: String,
        callback: (data: SKLoginByDsData?) -> Unit,
        error: (msg: String?) -> Unit
    ) {
        // The code fills the captcha field, platform keeps its default, and agreementIds stays
        // null.
        val action = SKLoginByDsAction(phone, code)
        MainThreads.scope.run(
            request = {
                AuthServiceHolder.instance.authService.loginByDs(action)
            },
            response = {
                callback(it)
            },
            error = { _, msg ->
                error(msg)
            }
        )
    }
}
