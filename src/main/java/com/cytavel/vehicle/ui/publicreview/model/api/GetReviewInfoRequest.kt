/*
 * Request body for the "hitch.passenger.getReviewInfo" action, carrying order GUID, position code
 * and user type plus optional journey, source, rate, package and passenger order identifiers.
 */
package com.cytavel.vehicle.ui.publicreview.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 检查评价弹窗接口请求
 */
@ActionValue("hitch.passenger.getReviewInfo")
class GetReviewInfoRequest : BaseRequestInfo() {
    var orderGuid = ""
    var positionCode = 1
    var userType: Int? = 1

    var journeyLineId: String? = ""
    var source: Int? = null
    var hitchRate: Int? = null
    var packageId: String? = null

    var usedHelloNavigator: Boolean? = null
    var paxOrderIdList : List<String>? = null
}
