package com.cytavel.userbundle.business.wallet.withhold.couponsort.model.entity

/** The user's coupon order: whether expiring coupons go first, and the rules in order. */
class SortRuleBean {
    var useExpiringPriority: Boolean = false
    var orderingRuleList: List<SortRule>? = null
}
