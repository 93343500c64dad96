package com.cytavel.hotfix.server.req

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Asks the hotfix server for the patch of this app build and device; releaseId is the patch the
 * device has now ("" for none).
 */
@ActionValue("hotfix.patch.check")
open class CheckHotFixReq(
    val channel: String,
    val releaseId: String?,
    val imei: String,
    val buildCode: String,
    val userId: String,
    systemCode: String
) : BaseRequestInfo() {
    init {
        this.systemCode = systemCode
    }
}
