/*
 * Singleton that relays unread-message counts: notifyMessageCountChange pushes a count and
 * push-message flag to every registered observer, in the order they were registered.
 */
package com.cytavel.userbundle.business.unreadmessage

import com.cytavel.user.service.services.message.MessageCountObserver

object UnreadMessageNotifier {
    val observers: MutableSet<MessageCountObserver> = LinkedHashSet()

    fun notifyMessageCountChange(msgCount: Int, hasPushMsg: Boolean) {
        observers.forEach {
            it.onMessageCountChange(msgCount, hasPushMsg)
        }
    }

    fun addObserver(observer: MessageCountObserver) {
        // A new observer gets the current state at once, even if it is already registered.
        observer.onMessageCountChange(UnreadMessageManager.getUnreadCount(), UnreadMessageManager.isPushMsgPresent)
        observers.add(observer)
    }

    fun removeObserver(observer: MessageCountObserver) {
        observers.remove(observer)
    }
}
