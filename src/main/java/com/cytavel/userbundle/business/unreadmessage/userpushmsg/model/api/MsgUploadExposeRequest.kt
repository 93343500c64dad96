package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo

/** Reports activity messages shown, with when. The action name follows the class name. */
@ActionValue("user.msg.activity.uploadExpose")
class MsgUploadExposeRequest(val msgList: List<ActivityMsgInfo>) : BaseRequestInfo()
