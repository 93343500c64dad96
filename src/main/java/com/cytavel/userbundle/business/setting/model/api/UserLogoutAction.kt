package com.cytavel.userbundle.business.setting.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** Signs the current login out on the server. The action name follows the class name. */
@ActionValue("user.account.logout")
class UserLogoutAction : BaseRequestInfo()
