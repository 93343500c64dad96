package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/** Deletes one activity message. The action name follows the class name. */
@ActionValue("user.msg.activity.delete")
class DeleteActivityMsgClickRequest : BaseRequestInfo() {
    var msgId: String? = null
}
