package com.cytavel.userbundle.business.wallet.withhold.couponsort.model.api

import com.cytavel.networking.http.core.BaseRequestInfo
import com.cytavel.networking.http.core.ActionValue

/** Asks the user's coupon order. The action name is assumed. */
@ActionValue(value = "user.coupon.getSortRule")
class SortRuleGetRequest : BaseRequestInfo()
