package com.cytavel.messagekit.engine.network.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * The tapped messages' ids. The action name follows the in-app message's "msg.inner.del".
 */
@ActionValue("msg.inner.click")
class HLClickMessageRequest(val msgIds: List<String>?) : BaseRequestInfo()
