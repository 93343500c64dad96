package com.cytavel.userbundle.business.deposit.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 以支付宝授权码签约并认证
 */
@ActionValue("user.account.signAndCertification")
class SignAndCertificationAction : BaseRequestInfo() {
    var cityCode: String? = null
    var adCode: String? = null
    var code: String? = null
}
