/*
 * Abstract building block that answers exposure checks only when a subclass supplies a rate,
 * forwards register and unregister to its expose listener, and keeps its own attach flag; the
 * remaining layout and holder callbacks do nothing. Equality and hashing depend only on id.
 */
package com.cytavel.library.lego

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.CardInterceptorChain
import com.cytavel.library.lego.core.LegoModule
import com.cytavel.library.lego.protocol.ExposeItem
import com.cytavel.library.lego.protocol.ExposeListener
import com.cytavel.library.lego.support.expose.ExposeCheckers

/**
 * 原子级别的组装 只能使用在一个布局下面
 */
abstract class AbstractLegoItem : LegoModule(), ExposeItem {

    override var listener: ExposeListener? = null

    override fun register() {
        // With no listener set, registering and unregistering have no effect.
        listener?.showSubCard(this)
    }

    override fun unregister() {
        listener?.notifySubCardChange(this)
    }

    open fun getValidExposeRate(): Float? {
        // 响应当前项曝光在XX时的回调
        return null
    }

    override fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int
    ): Boolean? {
        // A null rate makes the whole method return null; otherwise the rate is passed as the last
        // argument to the default checker, and the checker's answer is returned straight from the
        // method.
        return getValidExposeRate()?.let {
            return ExposeCheckers.defaultChecker.isValidExpose(
                itemView,
                itemLocInWindow,
                recyclerView,
                rvLocInWindow,
                startOffset,
                endOffset,
                it
            )
        }
    }

    override fun onValidExpose(position: Int) {
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
    }

    override fun onUnBindLayoutView(layoutView: View) {
    }

    override fun onBindLayoutView(layoutView: View) {
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    }

    override fun afterDataRefresh() {
    }

    override fun setAttachedState(isAttached: Boolean) {
        // This flag is the only source for isAttached; nothing else in this class changes it.
        this.attachState = isAttached
    }

    /**
     * 是否处于 attach 状态
     */
    private var attachState = false
    override fun isAttached(): Boolean = attachState

    override fun getLayoutExtra(): CardInterceptorChain? {
        return null
    }

    override fun getMultiViewType(itemPos: Int): Int {
        return super<ExposeItem>.getMultiViewType(itemPos)
    }

    override fun getPerf() = performance

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other !is AbstractLegoItem) {
            return false
        }
        // Any two AbstractLegoItem instances with the same id are equal, whatever their subclass
        // or other state, and hashCode below hashes that same id to stay consistent.
        return this.id == other.id
    }

    override fun hashCode(): Int {
        return this.id.hashCode()
    }
}
