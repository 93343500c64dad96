/*
 * Request body for changing the security password: it carries the new and old password, a kToken
 * written under the JSON name kToken, and an authToken.
 */
package com.cytavel.userbundle.business.securitypsw.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import org.codehaus.jackson.annotate.JsonGetter

@ActionValue("user.security.update")
class ModifySecurityPSWAction(
    val password: String? = "", //new pw
    val oldPassword: String? = ""//old pw
) : BaseRequestInfo() {
    @get:JsonGetter("kToken")
    var kToken: String? = ""

    var authToken: String? = null
}
