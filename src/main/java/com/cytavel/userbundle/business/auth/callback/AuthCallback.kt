package com.cytavel.userbundle.business.auth.callback

import com.cytavel.user.service.services.account.userinfo.model.entity.UserAuthCodeInfo

/** The answer to an authorisation-code request: the code, a failure, or the user's consent is needed first. */
interface AuthCallback {

    fun onSuccess(info: UserAuthCodeInfo)

    fun onFailed(code: Int, msg: String?)

    fun onAuthRequired(code: Int, msg: String?, error: String?)
}
