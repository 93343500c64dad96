package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

/**
 * desc    : 优惠券按钮结果
 */
data class CouponBottomButton(var leftButton: CouponBottomButtonItem? = null,
                              var rightButton: CouponBottomButtonItem? = null
)
