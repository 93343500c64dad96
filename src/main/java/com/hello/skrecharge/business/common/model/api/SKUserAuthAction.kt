package com.hello.skrecharge.business.common.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 类描述 : 用户登录
 */
@ActionValue("f.user.loginByTripGw")
class SKUserAuthAction(
    var userNewId: String? = null,
    val source: String = "source_Zxh02",
    val platform: String = "16"
) : BaseRequestInfo()
