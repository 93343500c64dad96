package com.cytavel.userbundle.business.autonym.system.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 *
@Description: 获取账户认证信息
 */
@ActionValue("user.auth.account.authInfo")
class AutonymAuthAction(val scope: String? = "sfc") : BaseRequestInfo()
