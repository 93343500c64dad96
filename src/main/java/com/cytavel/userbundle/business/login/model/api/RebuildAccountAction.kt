/*
 * Request for the account rebuild action, carrying a mobile number and a verification code, both
 * defaulting to empty.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue(value = "user.account.rebuild")
class RebuildAccountAction(var mobile: String? = "",
                           var verifyCode: String? = ""
) : BaseRequestInfo()
