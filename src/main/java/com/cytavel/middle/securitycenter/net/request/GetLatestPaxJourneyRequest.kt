package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** 车主查询乘客最近的行程 */
@ActionValue("safe.center.journey.latest")
class GetLatestPaxJourneyRequest(var driverId: Int = 0) : BaseRequestInfo()
