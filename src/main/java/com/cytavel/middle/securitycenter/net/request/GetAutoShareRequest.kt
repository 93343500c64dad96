package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** 查询行程自动分享设置 */
@ActionValue("safe.center.auto.share.get")
class GetAutoShareRequest(var autoShareId: Int = 4) : BaseRequestInfo()
