/*
 * Adapter for the tab grid in the order tab popup. Each OrderTabInfo becomes a labeled cell, and
 * the cell whose type equals the current tabType gets the selected background and text color.
 */
package com.cytavel.business.order.adapter.orderMenu

import com.cytavel.business.order.R
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.business.order.model.OrderTabInfo
import com.cytavel.throttle.ViewUtils2

class MenuRecycleAdapter(
    layoutResourceId: Int,
    data: List<OrderTabInfo>?,
    private var tabType: Int
) :
    BaseQuickAdapter<OrderTabInfo, BaseViewHolder>(layoutResourceId, data) {

    fun setTabType(tabType: Int) {
        this.tabType = tabType
        // Every cell is rebound, since both the old and the new selection change appearance.
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: OrderTabInfo?) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder?, item: OrderTabInfo?) {
        helper ?: return
        // A null item hides the whole cell instead of leaving stale content.
        item ?: run {
            ViewUtils2.hide(helper.itemView)
            return
        }
        ViewUtils2.show(helper.itemView)
        val context = helper.itemView.context

        val tabView: TextView = helper.getView(R.id.ky)
        tabView.text = item.name
        val textColorId: Int
        // The selection matches on the tab's type field, not its list position.
        if (tabType == item.type) {
            tabView.setBackgroundResource(R.drawable.hj)
            textColorId = R.color.sq
        } else {
            tabView.setBackgroundResource(R.drawable.hk)
            textColorId = R.color.y7
        }
        tabView.setTextColor(ContextCompat.getColor(context, textColorId))
    }
}
