package com.cytavel.hotfix.server.req

import com.cytavel.networking.http.core.ActionValue

/**
 * Reports a step of a patch (type) with its message to the hotfix server.
 */
@ActionValue("hotfix.patch.update")
class UpdateHotFixReq(
    channel: String,
    releaseId: String?,
    imei: String,
    buildCode: String,
    userId: String,
    systemCode: String
) : CheckHotFixReq(channel, releaseId, imei, buildCode, userId, systemCode) {
    var type: String? = null
    var message: String? = null
}
