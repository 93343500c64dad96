/*
 * Routes broadcast advert messages to per-page listeners and keeps deferred ones for later pickup.
 * addSubscription stores a weak listener keyed by page id and lazily registers one broadcast
 * receiver. onMessageReceived finds the listener by the message's page id and delivers the message
 * or, for ejectType 0, saves it to the shared store, where loadMessage takes it by page and event.
 * Removing the last subscription unregisters the receiver.
 */
package com.cytavel.advertbundle.interact

import android.content.Context
import com.cytavel.advertbundle.business.advactivitycenter.AdvTCPReciever
import com.cytavel.advertbundle.interact.store.MsgContentStore
import com.cytavel.advertbundle.interact.store.MsgStore
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.utils.LogUtils
import com.cytavel.bundlelibrary.util.ReceiverUtils
import java.lang.ref.WeakReference

class AdvertEventHub private constructor(private val context: Context) : AdvTCPReciever.OnMessageListener {

    /**
     * Weak references let a page's listener be collected without unsubscribing; a cleared
     * reference is treated as gone on the next message for that page.
     */
    private val receivers = HashMap<String, WeakReference<EventListener2>>()

    private var receiver: AdvTCPReciever? = null

    fun loadMessage(key: String, event: String): MsgContentModel? {
        return eventStore.take(key, event)
    }

    private fun registerReceiver() {
        if (receiver == null) {
            receiver = AdvTCPReciever().apply {
                setOnMessageListener(this@AdvertEventHub)
                ReceiverUtils.registerReceiver(context, this)
            }
        }
    }

    private fun persistMessage(message: MsgContentModel) {
        eventStore.put2(message)
    }

    private fun removeEvents(key: String) {
        eventStore.removePage(key)
    }

    private fun unregisterReceiver() {
        receiver?.let {
            context.unregisterReceiver(it)
            receiver = null
            LogUtils.debug("暂无事件订阅方! 销毁广播接收器!")
        }
    }

    override fun onMessageReceived(message: MsgContentModel) {
        try {
            val pageId = message.pageId ?: ""
            if (pageId.isBlank()) return
            val eventListener2 = receivers[pageId]?.get()
            if (eventListener2 == null) {
                removeSubscription(pageId)
                return
            }
            val version = message.version
            // 有版本号时：版本大于 1 忽略，ejectType 为 1 立即分发，为 0 先存储
            if (version != null) {
                if (version > 1) return
                val ejectType = message.ejectType
                when (ejectType) {
                    1 -> {
                    }
                    0 -> {
                        persistMessage(message)
                        return
                    }
                    else -> {
                        return
                    }
                }
            }
            // Reached when version is null, or when version is at most 1 and ejectType is 1.
            eventListener2.onMessage(message)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    interface EventListener2 {
        /**
         * 收到普通事件
         */
        fun onMessage(message: MsgContentModel)
    }

    fun removeSubscription(key: String) {
        synchronized(this) {
            removeEvents(key)
            receivers.remove(key)
            // Unregistering only on an empty map keeps one receiver shared by all subscribed
            // pages.
            if (receivers.isEmpty()) unregisterReceiver()
        }
    }

    fun addSubscription(key: String, callback: EventListener2) {
        synchronized(this) {
            val wr = receivers[key]?.get()
            // Re-adding the same live callback does nothing; a different or collected one replaces
            // the entry, and registerReceiver skips creation while a receiver exists.
            if (wr == null || wr != callback) {
                receivers[key] = WeakReference(callback)
                registerReceiver()
            }
        }
    }

    companion object {

        private var instance: AdvertEventHub? = null
        private val eventStore: MsgStore = MsgContentStore()

        /**
         * Double-checked lazy singleton holding the application context; later calls ignore their
         * context argument.
         */
        fun getInstance(context: Context): AdvertEventHub {
            if (instance == null) {
                synchronized(AdvertEventHub::class.java) {
                    if (instance == null) {
                        instance = AdvertEventHub(context.applicationContext)
                    }
                }
            }
            return instance!!
        }
    }
}
