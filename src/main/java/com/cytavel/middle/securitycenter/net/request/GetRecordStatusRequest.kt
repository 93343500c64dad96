package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** 查询用户的录音授权状态 */
@ActionValue("safe.center.record.status")
class GetRecordStatusRequest : BaseRequestInfo()
