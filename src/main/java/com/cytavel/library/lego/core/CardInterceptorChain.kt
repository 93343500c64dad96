/*
 * Composite that lets several CardViewAdapter interceptors answer in the order they were added.
 * Holder creation and type lookups return the first non-null answer, and a holder counts as
 * recyclable if any interceptor claims it.
 */
package com.cytavel.library.lego.core

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.utils.AbTestHelper

/**
 * 拦截器
 */
open class CardInterceptorChain : CardViewAdapter() {
    private val interceptors = mutableListOf<CardViewAdapter>()

    fun addInterceptor(interceptor: CardViewAdapter) {
        interceptors.add(interceptor)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        interceptors.forEach { interceptor ->
            val viewHolder = interceptor.onCreateViewHolder(parent, viewType)
            if (viewHolder != null) return viewHolder
        }
        return null
    }

    override fun getItemSpan(index: Int): Int? {
        interceptors.forEach { interceptor ->
            val int = interceptor.getItemSpan(index)
            if (int != null) return int
        }
        return null
    }

    override fun canRecycle(holder: RecyclerView.ViewHolder, index: Int): Boolean {
        interceptors.forEach {
            if (it.canRecycle(holder, index)) return true
        }
        return false
    }

    fun clear() {
        // When the lego_opt_dsl_card experiment is off, the call returns early and the
        // interceptors stay registered.
        if (!AbTestHelper.isEnabled("lego_opt_dsl_card")) return
        interceptors.clear()
    }
}
