package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** 回执收到的安全提醒长连消息 */
@ActionValue("safe.center.tcp.feedback")
class GetTCPFeedbackRequest(var messageId: String? = null) : BaseRequestInfo()
