package com.hello.skrecharge.business.common.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

//手机号校验接口
@ActionValue("f.newapp.phone.check")
class SKPhoneCheckAction (
    var phone: String? = null
) : BaseRequestInfo()
