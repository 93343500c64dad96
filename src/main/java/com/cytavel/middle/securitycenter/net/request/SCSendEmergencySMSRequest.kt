package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** 报警后把位置与行程信息以短信发给紧急联系人 */
@ActionValue("safe.center.emergency.sms.send")
class SCSendEmergencySMSRequest(
    var userId: String = "",
    var address: String = "",
    var driverName: String = "",
    var userStatus: String = "",
    var userIdentity: String = "",
    var orderNo: String = "",
    var productType: Int = 44,
    var longitude: String = "",
    var latitude: String = ""
) : BaseRequestInfo()
