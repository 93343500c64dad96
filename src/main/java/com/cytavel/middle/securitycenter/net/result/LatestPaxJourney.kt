package com.cytavel.middle.securitycenter.net.result

/** 车主名下乘客最近的一段行程 */
class LatestPaxJourney {
    var paxJourneyGuid: String? = null
    var orderStatus: Int? = null
}
