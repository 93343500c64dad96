/*
 * Request body for the grouped coupon list. It always sends tab code 100 plus the city and area
 * codes LocationManager holds at construction time.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.property.coupon.list.group")
class CouponAllListRequest : BaseRequestInfo() {
  val couponTabCode = 100
  val cityCode: String = LocationManager.getInstance().curCityCode
  val adCode: String = LocationManager.getInstance().curAdCode
}
