package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** 上报已上传的录音片段 */
@ActionValue("safe.center.record.report")
class ReportAudioRecordRequest(var recordList: List<ReportAudioRecordEntity> = emptyList()) : BaseRequestInfo()
