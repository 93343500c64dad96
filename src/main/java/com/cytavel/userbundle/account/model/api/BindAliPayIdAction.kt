package com.cytavel.userbundle.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 绑定支付宝id
 */
@ActionValue("user.account.thirdPowerRecord")
class BindAliPayIdAction(val code: String? = null, val _uuid: String? = null, val thirdPowerCode: String = "1") : BaseRequestInfo()
