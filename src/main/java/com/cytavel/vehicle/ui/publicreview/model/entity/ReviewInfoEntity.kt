package com.cytavel.vehicle.ui.publicreview.model.entity

/**
 * A review question of a trip as the server returns it, with the answer already chosen
 * (selectIndex) and what a later answer must send back (bizType, orderGuid, qid, style...).
 */
class ReviewInfoEntity {
    var bizType: String = ""
    var orderGuid: String = ""
    var userType: Int = 1
    var qid: String = ""
    var style: String = ""
    var positionCode: Int = 1
    var source: Int? = null
    var hitchRate: Int? = null
    var packageId: String? = null
    var journeyLineId: String = ""
    var paxOrderIdList: List<String>? = null
    var desc: String? = null
    var chooses: List<ChooseInfo>? = null
    var selectIndex: Int = -1
    var progress: Int = 0
}
