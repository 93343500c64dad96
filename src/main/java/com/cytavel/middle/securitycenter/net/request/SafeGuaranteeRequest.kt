package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** 行程中的安全保障项 */
@ActionValue("safe.center.guarantee.get")
class SafeGuaranteeRequest(var orderGuid: String? = null, var userType: Int = 1, var orderStatus: Int? = null) : BaseRequestInfo()
