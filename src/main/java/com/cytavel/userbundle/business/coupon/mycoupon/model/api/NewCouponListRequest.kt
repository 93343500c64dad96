/*
 * Request body for the newer coupon list. Omitted arguments default to status 0, tab 100 and page
 * 1, and pageSize is fixed at 10. City and area codes are captured from LocationManager when the
 * object is built.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.my.coupon.list")
class NewCouponListRequest(var couponStatus: Int? = 0,
                           var couponTabCode: Int? = 100,
                           var sortTypeList: List<String>? = null,
                           var filterTypeList: List<String>? = null,
                           var pageIndex: Int? = 1) : BaseRequestInfo() {
    val cityCode: String = LocationManager.getInstance().curCityCode
    val adCode: String = LocationManager.getInstance().curAdCode
    val pageSize: Int = 10
}
