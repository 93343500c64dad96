/*
 * Request body for the action named in @ActionValue. Jackson ignores unknown properties, and every
 * new instance carries the SDK version, a fixed action origin and a fixed return URL.
 */
package com.cytavel.allpay.sign.model.api

import com.cytavel.allpay.init.SdkInfo
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 请求余额签约
 */
@ActionValue("com.alphapay.authSignApply")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetBalanceSignRequest : BaseRequestInfo() {
    var currentSdkVersion: String = SdkInfo.version
    var actionOrigin: String? = "StandardCashier"
    var returnUrl: String = "payapp://payapp.example/settlebalance/sign/success"
}
