/*
 * Request for the tab list, carrying only the city and area codes, which are read from
 * LocationManager once at construction.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.coupon.tab")
 class TabItemRequest : BaseRequestInfo() {
    val cityCode: String = LocationManager.getInstance().curCityCode
    val adCode: String = LocationManager.getInstance().curAdCode
}
