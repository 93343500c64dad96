package com.cytavel.userbundle.business.unreadmessage.message.observer

/** Told when a message list of the message centre was loaded (false) or is asked again (true). */
interface MessageObserver {
    fun onMessagesChanged(hasMessage: Boolean)
}
