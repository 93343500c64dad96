package com.hello.skrecharge.business.common.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

//查权益接口
@ActionValue("f.package.channel.property.query")
class SKGetRightsAction(
    var supplierCode: String,
    var packageType: String? = null,
    var orderId: String? = null
) : BaseRequestInfo()
