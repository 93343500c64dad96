/*
 * Defines a request tied to the annotated action, whose cityCode and adCode are read from
 * LocationManager when each instance is created.
 */
package com.cytavel.userbundle.business.coupon.homepage.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("mall.goods.recommendnew1")
class HomePageCouponStoreRequest : BaseRequestInfo() {
    val cityCode = LocationManager.getInstance().getCityCode()
    val adCode = LocationManager.getInstance().getAdCode()
}
