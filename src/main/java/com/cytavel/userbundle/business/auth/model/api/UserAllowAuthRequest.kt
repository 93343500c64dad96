package com.cytavel.userbundle.business.auth.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** The user allows the partner (secretId) access at the level asked; answered with the access token. */
@ActionValue("user.auth.allow")
class UserAllowAuthRequest(val secretId: String?, val accessLevel: String?) : BaseRequestInfo()
