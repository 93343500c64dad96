package com.cytavel.advertbundle.business.lifehouse.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Asks for the signed-in link into the life-house mall. The action name follows the class name.
 */
@ActionValue("user.lifeHouse.autoLogin")
class LifeHouseAutoLoginRequest(
    var loginType: Int,
    var redirectUrl: String?,
    var redirectType: Int
) : BaseRequestInfo()
