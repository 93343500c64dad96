package com.cytavel.userbundle.business.auth.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Asks for the user's authorisation code for a partner (secretId) at an access level; answered
 * with the partner's access token, or with the consent code when the user has not allowed it yet.
 */
@ActionValue("user.auth.code")
class GetUserAuthCodeRequest(val secretId: String?, val accessLevel: String?) : BaseRequestInfo()
