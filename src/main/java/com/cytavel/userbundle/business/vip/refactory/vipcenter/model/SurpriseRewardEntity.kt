package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

import java.io.Serializable

/**
 * What a finished surprise task gave: the prizes, the number of coupons and where to see them.
 */
data class SurpriseRewardEntity(
    var prizeList: ArrayList<PrizeItem>? = null,
    var couponNum: Int = 0,
    var url: String? = null
) {

    data class PrizeItem(var name: String? = null) : Serializable
}
