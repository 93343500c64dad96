/*
 * Request body for one page of the coupon list: start and couponTabCode come from the caller,
 * limit is fixed at 10, and the location codes are read once when the request is built.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.property.coupon.list")
 class CouponListRequest(var start: Int, var couponTabCode: Int = 100) :
        BaseRequestInfo() {
    val limit: Int = 10
    val cityCode: String = LocationManager.getInstance().curCityCode
    val adCode: String = LocationManager.getInstance().curAdCode
}
