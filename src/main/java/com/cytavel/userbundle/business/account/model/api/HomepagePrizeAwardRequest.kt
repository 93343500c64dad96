package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** The prize a matched pin code (activity and channel) awards on the home page. */
@ActionValue("user.account.homepagePrizeAward")
class HomepagePrizeAwardRequest(
        token: String? = null,
        var activityCode: String? = null,
        var cityCode: String? = null,
        var adCode: String? = null,
        var channelCode: String? = null
) : BaseRequestInfo() {
    init {
        this.token = token
    }
}
