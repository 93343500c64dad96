/*
 * Same three fields as the info request, but tagged with the "user.auth.save" action instead.
 */
package com.cytavel.userbundle.business.ThirdAuth.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.auth.save")
class UserThirdAuthSaveRequest(
        var platform: Int,
        var longitude: String,
        var latitude: String
): BaseRequestInfo()
