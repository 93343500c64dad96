package com.hello.skrecharge.business.common.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

//下单接口
@ActionValue("f.newapp.order.apply")
class SKOrderApplyAction (
    var phone: String? = null,
    var goodsId: String? = null,
    var programId: String? = null,
    var rechargeValue: Double? = null,
    var payAmount: Double? = null,
    var afterDiscountAmount: Double? = null,
    var couponCode: String? = null,
    var cityCode: String? = null,
    var platform: String = "cytavel_app",
    var source: String = "hlhzk"
) : BaseRequestInfo()
