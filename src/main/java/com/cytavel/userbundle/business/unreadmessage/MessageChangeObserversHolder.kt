package com.cytavel.userbundle.business.unreadmessage

import com.cytavel.user.service.services.message.MessageCountObserver

/**
 * Observers are kept in a plain set, so adding the same observer twice keeps one entry.
 */
object MessageChangeObserversHolder {

    val observers = mutableSetOf<MessageCountObserver>()

    fun notifyMessageCountChange(count: Int, hasMsgCenterMessage: Boolean) {
        observers.forEach {
            it.onMessageCountChange(count, hasMsgCenterMessage)
        }
    }

    fun addObserver(observer: MessageCountObserver) {
        // A new observer gets the current count and message-center flag right away, before it is
        // registered.
        observer.onMessageCountChange(UnreadMessageManager.getUnreadCount(), UnreadMessageManager.isPushMsgPresent)
        observers.add(observer)
    }

    fun removeObserver(observer: MessageCountObserver) {
        observers.remove(observer)
    }
}
