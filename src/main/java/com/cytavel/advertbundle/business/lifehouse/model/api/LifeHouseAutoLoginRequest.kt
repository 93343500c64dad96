package com.cytavel.advertbundle.business.lifehouse.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Asks for the signed-in link into the life-house mall (no file names the action: named from the class).
 */
@ActionValue("user.lifeHouse.autoLogin")
class LifeHouseAutoLoginRequest(
    var loginType: Int,
    var redirectUrl: String?,
    var redirectType: Int
) : BaseRequestInfo()
