package com.cytavel.userbundle.business.login.contract

import com.cytavel.userbundle.business.login.model.entity.LoginInfo

/**
 * Result of logging in with a new account from the account-exception dialog
 * (AccountExceptionPresenter's rebuild-account request).
 */
interface AccountExceptionCallback {

    fun onLoginSuccess(loginInfo: LoginInfo)

    fun onLoginFailed(errCode: Int, errMsg: String)
}
