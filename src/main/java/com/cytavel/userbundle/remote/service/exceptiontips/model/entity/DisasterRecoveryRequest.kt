/*
 * Request for the disaster-warning action named in @ActionValue, carrying city code, ad code and
 * scene, each empty by default.
 */
package com.cytavel.userbundle.remote.service.exceptiontips.model.entity

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.disasterWarning.info")
class DisasterRecoveryRequest(
        var cityCode: String = "",
        var adCode: String = "",
        var disasterRecoveryScene: String = "") : BaseRequestInfo() {
}
