/*
 * Request body for saving a security password. It sends only the new password and a kToken, which
 * is written under the JSON name kToken.
 */
package com.cytavel.userbundle.business.securitypsw.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import org.codehaus.jackson.annotate.JsonGetter

/**
 * 修改用户的安全设置
 */
@ActionValue("user.security.save")
class SetSecurityPSWAction(
    var password: String? = ""//new pw
) : BaseRequestInfo() {

    @get:JsonGetter("kToken")
    var kToken: String? = ""

}
