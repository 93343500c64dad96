package com.hello.skrecharge.business.common.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

//拉取配置面值的商品信息接口
@ActionValue("f.newapp.goods.saleList")
class SKGoodsSaleListAction (
    var phone: String? = null,
    var goodsType: String? = null,
    var rechargeType: String? = null,
    var goodsValue: Double? = null,
    var goodsId: String? = null,
    var cityCode: String? = null
) : BaseRequestInfo()
