package com.cytavel.vehicle.ui.publicreview.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Answer to an "ecotaxi" review question: the chosen option of the problem on that journey.
 */
@ActionValue("ecotaxi.passenger.optReview")
class EcoOptReviewInfoRequest : BaseRequestInfo() {
    var journeyGuid = ""
    var positionCode = 1
    var problemGuid = ""
    var problemStyle = ""
    var problemChoiceIndex = -1
}
