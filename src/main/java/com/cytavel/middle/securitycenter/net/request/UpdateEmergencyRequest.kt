package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** 修改紧急联系人：contacts 为加密后的联系人列表，空串表示清空 */
@ActionValue("safe.center.emergency.contact.update")
class UpdateEmergencyRequest : BaseRequestInfo() {
    var contacts: String? = null
}
