package com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity

/** A personal push message: when it was sent and whether the "history" marker sits on it. */
class UserPushMsgInfo {
    var msgSendTime: Long = 0
    var hasOldMsgTitle = false
}
