package com.cytavel.userbundle.business.setinfo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Asks whether the account has a security password set.
 */
@ActionValue("user.security.checkStatus")
class CheckSecurityPSWStatusAction : BaseRequestInfo()
