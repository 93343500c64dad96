package com.cytavel.userbundle.business.clip.model

/** The prize a pin code awards, as the award pop-up shows it. */
class PrizeAwardEntity {
    var prizeCode: String? = null
    var prizeName: String? = null
    var prizeType: Int = 0
    var couponType: Int = 0
    var worth: Double = 0.0
    var icon: String? = null
    var comments: String? = null
    var targetUrl: String? = null
    var userTag: String? = null
}
