/*
 * Holds the parameters sent with the user.monthcard.history request: platform, a reference time, a
 * direction that defaults to -1, and a limit of 20.
 */
package com.cytavel.userbundle.business.ridecard.history.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 月卡闪骑消费记录
 */
@ActionValue("user.monthcard.history")
class RideCardRecordAction : BaseRequestInfo() {
    var platform:Int = 0
    var referenceTime: Long = 0
    var direction: Int = -1
    //默认20
    var limit: Int = 20
}
