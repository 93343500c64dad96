/*
 * Request for the user.certificate.checkInfoMatch action, carrying mobile, real name, card id and
 * encrypted uid.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * cardId defaults to an empty string rather than null, and scene defaults to 1.
 */
@ActionValue(value = "user.certificate.checkInfoMatch")
class CheckIDCardInfoMatchAction(
        var mobile: String? = null,
        var realName: String? = null,
        var cardId: String = "",
        var encryptUid: String? = null,
        var scene: Int = 1
) : BaseRequestInfo()
