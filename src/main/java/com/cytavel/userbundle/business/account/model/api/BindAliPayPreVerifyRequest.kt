package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** What binding an Alipay account needs first: the real name it is bound under. */
@ActionValue("com.alphapay.withdraw.getBindAliPayPreVerifyInfo")
class BindAliPayPreVerifyRequest(var guid: String? = null) : BaseRequestInfo()
