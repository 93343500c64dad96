package com.cytavel.userbundle.business.deposit.model.fetch

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 是否需要签约支付宝
 */
@ActionValue("user.account.needToSign")
class NeedToSignAction : BaseRequestInfo() {
    var cityCode: String? = null
    var adCode: String? = null
}
