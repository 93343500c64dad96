package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** 查询紧急联系人（加密的联系人列表） */
@ActionValue("safe.center.emergency.contact.get")
class EmergencyContactRequest : BaseRequestInfo()
