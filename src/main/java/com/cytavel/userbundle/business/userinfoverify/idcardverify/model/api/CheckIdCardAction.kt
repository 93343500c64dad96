package com.cytavel.userbundle.business.userinfoverify.idcardverify.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Checks an id number against the logged-in account's certified identity (the action of
 * CheckIdCardRequest in the older command framework).
 */
@ActionValue("user.validate.idCard")
class CheckIdCardAction(val personalId: String? = null) : BaseRequestInfo()
