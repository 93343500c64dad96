/*
 * Holds the parameters sent with the user.timescard.history request: platform, a reference time, a
 * direction that defaults to -1, and a limit of 20.
 */
package com.cytavel.userbundle.business.ridecard.history.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 次卡项服务使用记录
 */
@ActionValue("user.timescard.history")
class TimesCardRecordAction : BaseRequestInfo() {
    var platform:Int = 0
    var referenceTime: Long = 0
    var direction: Int = -1
    //默认20
    var limit: Int = 20
}
