package com.cytavel.userbundle.business.vip.refactory.rightdetail.model

/**
 * What receiving a right's gift gave: a card (opened at its targetUrl) and/or coupons.
 */
data class GiftEntity(
    var card: CardEntity? = null,
    var coupon: CouponListEntity? = null
) {

    data class CardEntity(var targetUrl: String? = null)
}
