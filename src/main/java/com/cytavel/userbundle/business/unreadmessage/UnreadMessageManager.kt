package com.cytavel.userbundle.business.unreadmessage

/**
 * The signed-in user's unread message count and whether a push message waits; a sign-out clears
 * both.
 */
object UnreadMessageManager {

    private var unreadCount = 0

    @JvmStatic
    var isPushMsgPresent = false
        private set

    @JvmStatic
    fun getUnreadCount() = unreadCount

    @JvmStatic
    fun resetUnreadCount() {
        unreadCount = 0
        isPushMsgPresent = false
    }
}
