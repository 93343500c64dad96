package com.cytavel.vehicle.ui.publicreview.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Review question of an "ecotaxi" journey: the trip is named by its journey guid.
 */
@ActionValue("ecotaxi.passenger.getReviewInfo")
class EcoGetReviewInfoRequest : BaseRequestInfo() {
    var journeyGuid = ""
    var positionCode = 1
}
