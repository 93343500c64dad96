/*
 * Request info for the action named in ActionValue. It carries the city code and ad code read from
 * LocationManager when the object is created.
 */
package com.cytavel.userbundle.business.wallet.withhold.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue(value = "user.account.agreementList")
class WithholdListAction:BaseRequestInfo() {
    val cityCode = LocationManager.getInstance().cityCode

    val adCode = LocationManager.getInstance().adCode
}
