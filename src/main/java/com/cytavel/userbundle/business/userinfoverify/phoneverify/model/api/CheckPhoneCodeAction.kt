package com.cytavel.userbundle.business.userinfoverify.phoneverify.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Checks the SMS code sent to a phone (the action of CheckPhoneCodeRequest in the older command
 * framework).
 */
@ActionValue("user.validate.mobileCode")
class CheckPhoneCodeAction(val mobile: String? = null, val code: String? = null) : BaseRequestInfo()
