package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Asks for the Alipay auth string of the logged-in account (the same action as AuthApi of the
 * older command framework).
 */
@ActionValue("user.account.authInfo")
class AuthAction : BaseRequestInfo()
