package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** 录音上传所用的 OSS 临时凭证 */
@ActionValue("safe.center.oss.token")
class OSSUploadTokenRequest : BaseRequestInfo()
