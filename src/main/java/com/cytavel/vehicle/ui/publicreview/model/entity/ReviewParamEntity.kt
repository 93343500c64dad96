package com.cytavel.vehicle.ui.publicreview.model.entity

/**
 * What a page passes to fetch the review question of one trip.
 */
class ReviewParamEntity {
    var bizType: String = ""
    var orderGuid: String = ""
    var positionCode: Int = 1
    var userType: Int? = 1
    var journeyLineId: String? = ""
    var paxOrderIdList: List<String>? = null
    var usedHelloNavigator: Boolean? = null
    var source: Int? = null
    var hitchRate: Int? = null
    var packageId: String? = null
}
