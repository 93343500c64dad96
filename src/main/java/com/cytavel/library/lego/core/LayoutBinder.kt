/*
 * Contract a card adapter uses to delegate one card's item count, view types, holder creation and
 * binding, window attach state and exposure checks, plus optional interceptor and performance
 * hooks.
 */
package com.cytavel.library.lego.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.support.PerfMonitor

interface LayoutBinder {
    // view holder 相关
    fun isAttached(): Boolean
    fun setAttachedState(isAttached: Boolean)
    fun getItemCount(): Int
    /**
     * Defaults to type 0 for every position, so a single-type binder need not override it.
     */
    fun getMultiViewType(position: Int = 0): Int = 0
    fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int)
    fun onViewRecycled(holder: RecyclerView.ViewHolder)
    fun onBindLayoutView(layoutView: View)
    fun onUnBindLayoutView(layoutView: View)

    fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder)
    fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder)

    fun onValidExpose(position: Int)
    fun isValidExpose(itemView: View, itemLocInWindow: IntArray, recyclerView: View, rvLocInWindow: IntArray, startOffset: Int, endOffset: Int) : Boolean?
    // extra
    fun getLayoutExtra(): CardInterceptorChain?
    fun getPerf(): PerfMonitor?
    // view type
    companion object {
        // Binder types must lie in 0..90; 91 and 92 sit just above that range, and 99 is the
        // placeholder CardAdapter falls back to.
        const val VIEW_TYPE_NONE: Int = 0
        const val VIEW_TYPE_MAX: Int = 90
        const val VIEW_TYPE_HEADER: Int = 91
        const val VIEW_TYPE_FOOTER: Int = 92
        const val VIEW_TYPE_PLACEHOLDER: Int = 99
    }
}
