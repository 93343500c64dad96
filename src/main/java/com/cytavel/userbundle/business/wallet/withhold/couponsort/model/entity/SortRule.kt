package com.cytavel.userbundle.business.wallet.withhold.couponsort.model.entity

/** One coupon ordering rule: its type (sent back in the chosen order) and its text. */
class SortRule {
    var type: Int = 0
    var info: String? = null
}
