/*
 * Renders a row from the generic commonOrder part of an order entity: detail items, price, a title
 * built from the formatted creation time and business text, three optional description lines, a
 * colored status and an optional pay button. A row click either opens the order's url or, with no
 * url, passes the click to the action registered in OrderListRegistry for the order's
 * businessType. Either way it then sends a click tracking event.
 */
package com.cytavel.business.order.adapter.viewholder

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.business.order.OrderListRegistry
import com.cytavel.business.order.R
import com.cytavel.business.order.model.NewOrderEntity
import com.cytavel.business.order.widget.OrderContentView
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.throttle.ViewUtils2
import com.cytavel.user.service.services.orderlist.inter.OrderClickEvent

internal class CommonOrderViewHolder(parent: ViewGroup) : BaseOrderViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.item_order_new, parent, false)
) {

    override fun bindOrder(data: NewOrderEntity) {
        super.bindOrder(data)
        // Returns before touching any view, so a recycled row keeps whatever an earlier bind left
        // in place, listeners included.
        val commonOrder = data.commonOrder ?: return

        val orderItemUI1 = itemView.findViewById<OrderContentView>(R.id.item_order_detail)
        val itemUiList = commonOrder.orderDetail
        orderItemUI1.setNewItems(itemUiList)

        itemView.findViewById<TextView>(R.id.tv_price)
            .apply {
                // Hidden for null or empty money; otherwise money is inserted into the
                // order_cost_text format.
                if (commonOrder.money.isNullOrEmpty()) {
                    ViewUtils2.gone(this)
                } else {
                    ViewUtils2.visible(this)
                    this.text =
                        this@CommonOrderViewHolder.context.getString(R.string.order_cost_text, commonOrder.money)
                }
            }

        itemView.findViewById<TextView>(R.id.tv_order_title)
            .apply {
                // A null createTime passes null into the format, and a non-numeric one becomes an
                // empty string through formatTime.
                text = this@CommonOrderViewHolder.context.getString(
                    R.string.report_title_format,
                    commonOrder.createTime?.let { formatTime(it) },
                    commonOrder.businessText
                )
            }

        itemView.findViewById<TextView>(R.id.desc2_tv)
            .apply {
                // Each of the three description lines sets visibility in both branches, so a
                // recycled row never keeps a stale line from another order.
                if (!commonOrder.otherMoney.isNullOrEmpty()) {
                    text = commonOrder.otherMoney
                    ViewUtils2.visible(this)
                } else {
                    ViewUtils2.gone(this)
                }
            }

        itemView.findViewById<TextView>(R.id.desc3_tv)
            .apply {
                if (!commonOrder.payExplanation.isNullOrEmpty()) {
                    text = commonOrder.payExplanation
                    ViewUtils2.visible(this)
                } else {
                    ViewUtils2.gone(this)
                }
            }

        itemView.findViewById<TextView>(R.id.desc4_tv)
            .apply {
                if (!commonOrder.remark.isNullOrEmpty()) {
                    text = commonOrder.remark
                    ViewUtils2.visible(this)
                } else {
                    ViewUtils2.gone(this)
                }
            }

        itemView.findViewById<TextView>(R.id.tv_status)
            .apply {
                text = commonOrder.statusText
                // parseColor throws on a null or malformed value such as "red1", and the status
                // then falls back to the bundle_main color; "#FF0000" would parse.
                try {
                    setTextColor(Color.parseColor(commonOrder.statusColor))
                } catch (ex: Exception) {
                    setTextColor(ViewUtils2.getColor(this, R.color.bundle_main))
                }
            }
        // Only an explicit true shows the button, and a null payInfo hides it; the click passes
        // this same entity so startPay can update and rebind it.
        if (data.payInfo?.showPayButton == true) {
            itemView.findViewById<TextView>(R.id.tv_order_pay)
                .apply {
                    ViewUtils2.visible(this)
                }
            itemView.findViewById<TextView>(R.id.tv_order_pay).text = "\u53bb\u652f\u4ed8"
            itemView.findViewById<TextView>(R.id.tv_order_pay).setOnClickListener {
                startPay(data.payInfo, data)
            }
        } else {
            itemView.findViewById<TextView>(R.id.tv_order_pay)
                .apply {
                    ViewUtils2.gone(this)
                }
        }
        // Reset on every bind so the listener captures this row's current data.
        itemView.setOnClickListener {
            if (!TextUtils.isEmpty(commonOrder.url)) {
                UrlRouter.from(it.context).setUrl(commonOrder.url).start()
            } else {
                // With no registered action, nothing happens besides tracking. A present
                // businessParams map has its own tab entry overwritten with the holder's
                // businessType before being passed; otherwise an empty Model is sent.
                OrderListRegistry.orderActions[commonOrder.businessType]
                    ?.handle(
                        itemView.context,
                        OrderClickEvent.ITEM_CLICK,
                        commonOrder.businessParams?.also {
                            it["tab"] = businessType
                        } ?: Model()
                    )
            }
            // Runs after both the url path and the registry path.
            reportOrderClick(data)
        }
    }

    /**
     * Sends a platform click event with status, id, business name and mOrderSort; a null status
     * text is sent as an empty string, the other values as they are.
     */
    private fun reportOrderClick(entity: NewOrderEntity?) {
        if (entity == null) {
            return
        }
        ClickButtonEvent(
            "platform",
            "platform_APPorder",
            "platform_orderclick"
        ).apply {
            putBusinessInfo("order_status", entity.commonOrder?.statusText.orEmpty())
            putBusinessInfo("order_id", entity.commonOrder?.orderId)
            putBusinessInfo("business_name", entity.commonOrder?.businessText)
            putBusinessInfo("order_sort", entity.mOrderSort)
            UbtTracker.getInstance().track(this)
        }
    }
}
