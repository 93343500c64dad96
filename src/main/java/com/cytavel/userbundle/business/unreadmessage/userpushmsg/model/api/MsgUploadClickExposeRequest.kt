package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo

/** Reports activity messages opened (read), with when. The action name follows the class name. */
@ActionValue("user.msg.activity.uploadClick")
class MsgUploadClickExposeRequest(val msgList: List<ActivityMsgInfo>) : BaseRequestInfo()
