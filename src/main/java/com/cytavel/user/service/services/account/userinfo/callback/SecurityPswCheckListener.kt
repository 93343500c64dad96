package com.cytavel.user.service.services.account.userinfo.callback

/** Answers whether the account has a security password set, or why that could not be asked. */
interface SecurityPswCheckListener {
    fun onCheckResult(isExist: Boolean)

    fun onCheckFailed(nError: Int, resultMessage: String?)
}
