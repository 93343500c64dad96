package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** 记录订单中的一键报警 */
@ActionValue("safe.center.call.police.save")
class SaveCallPoliceRequest(var orderGuid: String = "", var callType: Int = 1, var productType: Int = 44) : BaseRequestInfo()
