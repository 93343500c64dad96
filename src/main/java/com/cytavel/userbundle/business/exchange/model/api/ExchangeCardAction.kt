package com.cytavel.userbundle.business.exchange.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 兑换码兑换（与 ExchangeCardRequest 同一接口），带当前城市
 */
@ActionValue("user.account.exchange")
class ExchangeCardAction(val code: String) : BaseRequestInfo() {
    val adCode: String? = LocationManager.getInstance().curAdCode
    val cityCode: String? = LocationManager.getInstance().curCityCode
}
