package com.cytavel.userbundle.business.userprotocol.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * The user agrees to the changed protocol: protocolGuid and startTime as protocol.change.notice
 * returned them (as ProtocolConfirmRequest).
 */
@ActionValue("protocol.change.confirm")
class ProtocolConfirmAction(val protocolGuid: String?, val startTime: String?) : BaseRequestInfo()
