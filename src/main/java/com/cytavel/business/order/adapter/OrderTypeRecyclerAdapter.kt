/*
 * Shows a list of NewOrderEntity rows and can add one footer row after them. When showFooter is
 * set, the item count is one higher, and the last position gets the footer view type. Every other
 * position takes its view type from its entity. View type 1 builds a standard holder, the footer
 * type builds a footer holder, and any other type builds a common holder. Labels and footer text
 * are passed in only when a holder is created.
 */
package com.cytavel.business.order.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.business.order.adapter.viewholder.BaseOrderViewHolder
import com.cytavel.business.order.adapter.viewholder.CommonOrderViewHolder
import com.cytavel.business.order.adapter.viewholder.FooterViewHolder
import com.cytavel.business.order.adapter.viewholder.StandardOrderViewHolder
import com.cytavel.business.order.model.NewOrderEntity

/**
 * 订单列表适配器
 */
class OrderTypeRecyclerAdapter : RecyclerView.Adapter<BaseOrderViewHolder>() {
    /**
     * Null until setItems; the adapter keeps the caller's list itself, so later changes to it show
     * only after refresh.
     */
    private var items: ArrayList<NewOrderEntity>? = null
    var showFooter = false
    var footerText: String? = null

    var firstLabel = ""
    var secondLabel: String? = null

    override fun getItemCount(): Int {
        val count = items?.size ?: 0
        return if (showFooter) {
            count + 1
        } else {
            count
        }
    }

    override fun getItemViewType(position: Int): Int {
        val count = items?.size ?: 0

        return when {
            showFooter && position == count -> {
                FOOTER_VIEW_TYPE
            }
            else -> {
                // Entity view types must differ from FOOTER_VIEW_TYPE, or that row gets a footer
                // holder; a missing entity maps to 0, which falls through to
                // CommonOrderViewHolder.
                items?.get(position)?.viewType ?: 0
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseOrderViewHolder {
        return when (viewType) {
            // Labels are copied at creation, so holders made before firstLabel or secondLabel
            // change keep the old values.
            STANDARD_VIEW_TYPE -> StandardOrderViewHolder(parent).apply {
                businessType = firstLabel
                statusFilter = secondLabel
            }
            FOOTER_VIEW_TYPE -> FooterViewHolder(parent, footerText)
            else -> CommonOrderViewHolder(parent).apply {
                businessType = firstLabel
                statusFilter = secondLabel
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseOrderViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Calls the holder's cancel each time its view leaves the window.
        holder.cancel()
    }

    override fun onBindViewHolder(holder: BaseOrderViewHolder, position: Int) {
        val count = items?.size ?: 0
        // The footer position fails this check and is left unbound; each entity gets its adapter
        // position written into mOrderSort before binding.
        if (position < count) {
            items?.get(position)?.let {
                it.mOrderSort = position
                holder.bindOrder(it)
            }
        }
    }

    fun setItems(items: ArrayList<NewOrderEntity>) {
        this.items = items
        refresh()
    }

    fun refresh() {
        // Rebinds every row; no finer-grained change notifications are used.
        notifyDataSetChanged()
    }


    companion object {
        private const val STANDARD_VIEW_TYPE = 1
        private const val FOOTER_VIEW_TYPE = 56789
    }
}
