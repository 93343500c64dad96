package com.cytavel.userbundle.business.redpacket.detail.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * 红包明细（与 RedPacketDetailRequest 同一接口）：referenceTime 之前的 limit 条
 */
@ActionValue("user.award.record")
class RedPacketDetailAction : BaseRequestInfo() {
    var referenceTime: Long = 0
    var direction: Int = -1
    var limit: Int = 20
}
