package com.hello.skrecharge.business.common.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 类描述 : 登录获取验证码
 */
@ActionValue("f.user.sendSmsForDs")
class SKSendSmsForDsAction(var phone: String? = null, var platform: String? = "16") :
    BaseRequestInfo()
