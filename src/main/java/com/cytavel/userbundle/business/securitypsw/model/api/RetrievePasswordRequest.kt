/*
 * Request body for recovering a password. The mobile number, code and new password are all
 * required non-null strings, and kToken is written under the JSON name kToken.
 */
package com.cytavel.userbundle.business.securitypsw.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import org.codehaus.jackson.annotate.JsonGetter

/**
 * 找回密码
 */
@ActionValue("user.security.forgetPassWord")
class RetrievePasswordRequest(
    var mobile: String, var code: String, var password: String
) : BaseRequestInfo() {
    @get:JsonGetter("kToken")
    var kToken: String? = ""

    var authToken: String? = null
}
