/*
 * Holds one process-wide set of unread-message observers and pushes each count change, with the
 * message-center flag, to every registered observer.
 */
package com.cytavel.userbundle.business.unreadmessage

import com.cytavel.user.service.services.message.IMessageChangeObserver

object MessageChangeObserversHolder {

    val observers = mutableSetOf<IMessageChangeObserver>()

    fun notifyMessageCountChange(count: Int, hasMsgCenterMessage: Boolean) {
        observers.forEach {
            it.onMessageCountChange(count, hasMsgCenterMessage)
        }
    }

    fun addObserver(observer: IMessageChangeObserver) {
        // Pushes the repository's current state before registering, so a new observer starts in
        // sync without waiting for the next change.
        observer.onMessageCountChange(MessageReposity.getMessageCount(), MessageReposity.hasMsgCenterMessage())
        observers.add(observer)
    }

    fun removeObserver(observer: IMessageChangeObserver) {
        observers.remove(observer)
    }
}
