package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo

/** Reports activity messages shown, with when (no file gives the action: named from the class). */
@ActionValue("user.msg.activity.uploadExpose")
class MsgUploadExposeRequest(val msgList: List<ActivityMsgInfo>) : BaseRequestInfo()
