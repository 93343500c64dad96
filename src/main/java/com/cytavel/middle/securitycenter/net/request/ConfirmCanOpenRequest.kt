package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** 确认场景是否可以开启录音 */
@ActionValue("safe.center.record.can.open")
class ConfirmCanOpenRequest(var sceneNo: String = "") : BaseRequestInfo()
