package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** 查询录音配置（分片时长等） */
@ActionValue("safe.center.record.config")
class AudioConfigRequest : BaseRequestInfo()
