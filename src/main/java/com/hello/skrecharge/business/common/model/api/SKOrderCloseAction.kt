package com.hello.skrecharge.business.common.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

//关闭充值接口
@ActionValue("f.newapp.order.close")
class SKOrderCloseAction (
    var orderNo: String? = null
) : BaseRequestInfo()
