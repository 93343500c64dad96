/*
 * Request for the user.account.riskReviewLogin action, where authToken is required and non-null.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import com.cytavel.userbundle.ubt.UserLoginUbt

/**
 * Kotlin evaluates this default on every construction that omits loginGuid, so each request reads
 * UserLoginUbt afresh.
 */
@ActionValue(value = "user.account.riskReviewLogin")
class EntityVerifyLoginRequest(
    var authToken: String,
    var loginGuid: String? = UserLoginUbt.getLoginGuid()) : BaseRequestInfo()
