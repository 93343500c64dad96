package com.cytavel.userbundle.remote.service.message

import android.content.Context
import com.cytavel.user.service.services.message.MessageService
import com.cytavel.userbundle.business.unreadmessage.UnreadMessageManager

/** The user module's message service: a push or a resume has the unread count counted again. */
class UnreadMessageServiceImpl : MessageService {

    override fun triggerQueryMessageByResume(context: Context) {
        UnreadMessageManager.refreshUnreadCount(context)
    }
}
