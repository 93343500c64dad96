/*
 * Keeps one process-wide set of MessageObserver instances, so adding the same one twice has no
 * effect, and notifyObservers passes the flag to each registered observer.
 */
package com.cytavel.userbundle.business.unreadmessage.message.observer

object MessageObserverRegistry {
    val observers = mutableSetOf<MessageObserver>()

    fun addObserver(observer: MessageObserver) {
        observers.add(observer)
    }

    fun removeObserver(observer: MessageObserver) {
        observers.remove(observer)
    }

    fun notifyObservers(hasMessage: Boolean) {
        observers.forEach { it.onMessagesChanged(hasMessage) }
    }
}
