package com.hello.skrecharge.business.common.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

//取OSS参数接口
@ActionValue("f.newapp.oss.policy.user")
class SKOssPolicyUserAction (
    var scene: String? = null
) : BaseRequestInfo()
