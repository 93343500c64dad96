package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** 查询车主的录音开启状态 */
@ActionValue("safe.center.record.driver.status")
class GetSoundStatusByDriverIdRequest : BaseRequestInfo()
