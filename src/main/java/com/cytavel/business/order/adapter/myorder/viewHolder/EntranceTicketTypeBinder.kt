/*
 * Fills the entrance ticket order card from bizOrderType: order items go to an OrderContentView,
 * and the icon, title, price and status each show only when their value is present and are gone
 * otherwise. The status color comes from orderStatus.textColor and falls back to c_FF323232 when
 * parsing throws. When a button is present, its text labels the action view and a tap passes the
 * button to openAction; without a button, the action view is gone. Nothing is bound when
 * bizOrderType is null.
 */
package com.cytavel.business.order.adapter.myorder.viewHolder

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.business.order.R
import com.cytavel.business.order.model.myorder.MyOrderEntity
import com.cytavel.business.order.model.myorder.OrderButton
import com.cytavel.business.order.widget.OrderContentView
import com.cytavel.support.kotlin.extensions.getColor
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.visible

class EntranceTicketTypeBinder : BaseTypeBinder() {

    companion object {
        @LayoutRes
        private val LAYOUT_ID = R.layout.item_entrance_ticket_order_layout

        fun layoutId() = LAYOUT_ID

    }

    /**
     * Passes button.action to WebStarter; the view argument is not used.
     */
    private fun openAction(helper: BaseViewHolder, button: OrderButton, v: View) {
        WebStarter.a(helper.itemView.context)
            .a(button.action)
            .e()
    }

    override fun bind(helper: BaseViewHolder, item: MyOrderEntity) {
        item.bizOrderType?.let {
            helper.getView<OrderContentView>(R.id.order_content_view)
                .setItems(it.orderItems)
            val icon = helper.getView<ImageView>(R.id.icon)
            if (!it.titleIcon.isNullOrEmpty()) {
                Glide.with(icon.context)
                    .a(it.titleIcon)
                    .a(icon)
                icon.visible()
            } else {
                icon.gone()
            }
            val title = helper.getView<TextView>(R.id.title)
            if (!it.title.isNullOrEmpty()) {
                title.text = it.title
                title.visible()
            } else {
                title.gone()
            }
            val price = helper.getView<TextView>(R.id.price)
            if (!it.priceText.isNullOrEmpty()) {
                price.text = it.priceText
                price.visible()
            } else {
                price.gone()
            }
            val status = helper.getView<TextView>(R.id.status)
            // Blank status text, such as "  ", hides the view; a null orderStatus hides it too,
            // through the elvis branch.
            it.orderStatus?.let { orderStatus ->
                if (!orderStatus.text.isNullOrBlank()) {
                    status.text = orderStatus.text
                    status.visible()
                } else {
                    status.gone()
                }
                // An empty textColor leaves the current color as it is; only a string that
                // parseColor throws on switches the color to c_FF323232.
                try {
                    if (!TextUtils.isEmpty(orderStatus.textColor)) {
                        status.setTextColor(Color.parseColor(orderStatus.textColor))
                    }
                } catch (e: Exception) {
                    status.setTextColor(status.getColor(R.color.c_FF323232))
                }
            } ?: status.gone()
            val action = helper.getView<TextView>(R.id.action)
            it.button?.let { button ->
                helper.setGone(R.id.action, true)
                // The text is copied only when it is non-null, so a button without text keeps
                // whatever text the view already has.
                if (it.button?.text != null && action != null) {
                    action.text = it.button.text
                }
                action?.setOnClickListener { v ->
                    openAction(helper, button, v)
                }
            } ?: action?.gone()
        }
    }

    override fun layoutRes() = R.layout.item_entrance_ticket_order_layout

    override fun cardType() = 1001

}
