package com.cytavel.user.service.services.message

/** Told the number of unread messages and whether a push message waits. */
interface MessageCountObserver {
    fun onMessageCountChange(msgCount: Int, hasPushMsg: Boolean)
}
