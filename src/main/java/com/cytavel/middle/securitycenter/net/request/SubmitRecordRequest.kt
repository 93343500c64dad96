package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** 提交录音开关状态：status 1 开启、0 关闭 */
@ActionValue("safe.center.record.submit")
class SubmitRecordRequest(
    var type: String = "1",
    var orderGuid: String? = null,
    var status: String = "0",
    var sceneNo: String = ""
) : BaseRequestInfo()
