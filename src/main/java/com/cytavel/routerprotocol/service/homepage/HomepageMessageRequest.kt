/*
 * Base for homepage queue messages: subclasses supply execute, cancel and a key. Ordering uses
 * priority, while equality and hashing use only the key, so two requests with equal keys and
 * different priorities are equal.
 */
package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * 消息队列中的消息实体
 */
abstract class HomepageMessageRequest : Comparable<Any> {

    /**
     * 执行消息队列中的消息
     */
    abstract fun execute()

    /**
     * 取消消息队列中的消息
     */
    abstract fun cancel()

    abstract fun getKey(): String

    var context: Context? = null

    var queue: HomepageMessageQueue? = null

    var priority: Int = 0

    /**
     * Any argument that is not a request throws ClassCastException here.
     */
    override fun compareTo(other: Any): Int {
        return compareRequest(other as HomepageMessageRequest)
    }

    open fun compareRequest(request: HomepageMessageRequest): Int {
        return priority.compareTo(request.priority)
    }

    /**
     * A second call does nothing, since queue is already null.
     */
    fun detachQueue() {
        queue?.release()
        queue = null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HomepageMessageRequest) return false

        if (getKey() != other.getKey()) return false

        return true
    }

    override fun hashCode(): Int {
        return getKey().hashCode()
    }
}
