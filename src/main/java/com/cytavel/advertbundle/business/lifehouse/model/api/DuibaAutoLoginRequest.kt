package com.cytavel.advertbundle.business.lifehouse.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Asks for the signed-in link into the Duiba points mall. The action name follows the class name.
 */
@ActionValue("user.duiba.autoLogin")
class DuibaAutoLoginRequest(
    var redirectUrl: String?,
    var redirectType: Int
) : BaseRequestInfo()
