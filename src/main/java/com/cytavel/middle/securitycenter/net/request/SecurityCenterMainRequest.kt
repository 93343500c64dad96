package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** 安全中心首页：提示、专栏与安全设置 */
@ActionValue("safe.center.main")
class SecurityCenterMainRequest(var userType: Int = 1, var productType: Int = 4) : BaseRequestInfo()
