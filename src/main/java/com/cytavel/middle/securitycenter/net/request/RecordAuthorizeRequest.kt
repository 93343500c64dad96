package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** 查询场景的录音授权页内容 */
@ActionValue("safe.center.record.authorize")
class RecordAuthorizeRequest : BaseRequestInfo() {
    var sceneNo: String? = null
    var userType: String? = null
}
