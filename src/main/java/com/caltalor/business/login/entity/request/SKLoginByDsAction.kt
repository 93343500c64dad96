/*
 * Request body for the SMS-code login call, carrying the phone, the received code, a platform
 * value and optional agreement ids.
 */
package com.caltalor.business.login.entity.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("f.user.loginByDs")
class SKLoginByDsAction(
    var phone: String? = null,
    var captcha: String? = null,
    var platform: String? = "16",
    var agreementIds: List<String>? = null
) : BaseRequestInfo()
