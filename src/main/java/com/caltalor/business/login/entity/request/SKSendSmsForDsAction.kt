/*
 * Request body that asks the server to text a login code to a phone, with platform defaulting to
 * "16".
 */
package com.caltalor.business.login.entity.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("f.user.sendSmsForDs")
class SKSendSmsForDsAction(
    var phone: String? = null,
    var platform: String? = "16"
) : BaseRequestInfo()
