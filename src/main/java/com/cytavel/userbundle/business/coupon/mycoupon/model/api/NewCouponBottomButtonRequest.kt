/*
 * Request for the bottom-button configuration; it adds no fields beyond those inherited from
 * BaseRequestInfo.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("coupon.bottom.config")
class NewCouponBottomButtonRequest : BaseRequestInfo() {
}
