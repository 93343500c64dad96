package com.cytavel.userbundle.business.unreadmessage.userpushmsg.observer

/** Tells the open message centre that new push messages came (their count). */
object UserPushMsgNotifier {

    @JvmField
    val instance: UserPushMsgNotifier = this

    private val observers = LinkedHashSet<Observer>()

    fun addObserver(observer: Observer) {
        observers.add(observer)
    }

    fun removeObserver(observer: Observer) {
        observers.remove(observer)
    }

    fun notifyObservers(count: Int) {
        observers.toList().forEach { it.onNewPushMsg(count) }
    }

    interface Observer {
        fun onNewPushMsg(count: Int)
    }
}
