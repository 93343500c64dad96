/*
 * Login request carrying phone, captcha and agreement ids, all null by default, plus a settable
 * platform defaulting to "16".
 */
package com.hello.skrecharge.business.common.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("f.user.loginByDs")
class SKLoginByDsAction (
    var phone: String? = null,
    var captcha: String? = null,
    var platform: String? = "16",
    var agreementIds: List<String>? = null
) : BaseRequestInfo()
