package com.cytavel.userbundle.business.identityinfo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Asks for the logged-in user's certified identity with the name and id number masked.
 */
@ActionValue("user.account.getUserDesensitization")
class GetUserInfoDesensitizationAction : BaseRequestInfo()
