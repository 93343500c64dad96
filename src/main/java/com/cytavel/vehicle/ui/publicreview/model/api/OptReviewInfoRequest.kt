/*
 * Request body for the "hitch.passenger.optReview" action, which submits one answer with its
 * question id, selected index (default -1) and order context.
 */
package com.cytavel.vehicle.ui.publicreview.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("hitch.passenger.optReview")
class OptReviewInfoRequest(
        var qid: String = "",
        var selectIndex: Int = -1,
        var orderGuid: String = "",
        var problemStyle: String = "",
        var positionCode: Int = 1,
        var userType: Int = 1,
        var source: Int? = null,
        var hitchRate: Int? = null,
        var packageId: String? = null
) : BaseRequestInfo() {
    /**
     * These are declared in the body rather than the constructor, so callers assign them after
     * construction.
     */
    var journeyLineId = ""
    var paxOrderIdList : List<String>? = null
}
