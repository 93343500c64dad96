/*
 * Request body for the "user.auth.info" action, carrying a platform code plus the caller's
 * longitude and latitude as strings.
 */
package com.cytavel.userbundle.business.ThirdAuth.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.auth.info")
class UserThirdAuthInfoRequest(
    var platform: Int,
    var longitude: String,
    var latitude: String
) : BaseRequestInfo()
