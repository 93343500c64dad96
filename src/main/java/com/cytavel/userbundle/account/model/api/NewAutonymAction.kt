package com.cytavel.userbundle.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 实名鉴权的api接口
 */
@ActionValue("user.certificate.sysCheckV2")
class NewAutonymAction(val name: String? = null, val cardId: String? = null, val source: String? = null) : BaseRequestInfo()
