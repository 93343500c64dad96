package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * A page of activity messages from [msgId]: direction 1 the older ones, -1 the newer ones. The
 * action name follows the class name.
 */
@ActionValue("user.msg.activity.list")
class ActivityMsgRequest : BaseRequestInfo() {
    var msgId: String? = null
    var direction: Int = 0
}
