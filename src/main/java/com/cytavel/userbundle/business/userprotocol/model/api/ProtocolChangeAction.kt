package com.cytavel.userbundle.business.userprotocol.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** Asks whether the user protocol changed since the user last agreed (as ProtocolChangeRequest). */
@ActionValue("protocol.change.notice")
class ProtocolChangeAction : BaseRequestInfo()
