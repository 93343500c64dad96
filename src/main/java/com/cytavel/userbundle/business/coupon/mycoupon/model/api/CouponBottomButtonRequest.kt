package com.cytavel.userbundle.business.coupon.mycoupon.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * The coupon page's two bottom buttons (the same configuration NewCouponBottomButtonRequest asks
 * for, answered as a left and a right button).
 */
@ActionValue("coupon.bottom.config")
class CouponBottomButtonRequest : BaseRequestInfo()
