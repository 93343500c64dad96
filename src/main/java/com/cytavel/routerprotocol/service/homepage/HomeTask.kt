/*
 * Base for home tasks that sort by priority and count as equal when their keys match, so
 * hash-based collections treat tasks sharing a key as one.
 */
package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * Home 模块任务，按 priority 排序，按 key 判等
 */
abstract class HomeTask : Comparable<HomeTask> {
    var context: Context? = null
    var listener: HomeActionListener? = null
    var priority: Int = 0

    /**
     * Lower priority sorts first, e.g. 1 before 5; equal priorities compare as 0 even when keys
     * differ.
     */
    override fun compareTo(other: HomeTask): Int {
        return priority.compareTo(other.priority)
    }

    abstract fun execute()
    abstract fun cancel()
    abstract fun getKey(): String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HomeTask) return false

        val that = other

        return if (this.getKey() != that.getKey()) false else true
    }

    override fun hashCode(): Int {
        return getKey().hashCode()
    }

    /**
     * Calls clear on the listener, then drops it; a second call does nothing.
     */
    fun detachListener() {
        listener?.clear()
        listener = null
    }
}
