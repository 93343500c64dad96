/*
 * Renders a row from the entity's prepared display parts rather than from commonOrder. standItems
 * go to the detail view, and orderPrice, bizText and orderStatus each bind their own TextView. The
 * pay button follows the same rule as the generic row. A row click sends the tracking event first,
 * then opens data.url if it is non-empty.
 */
package com.cytavel.business.order.adapter.viewholder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.business.order.R
import com.cytavel.business.order.model.NewOrderEntity
import com.cytavel.business.order.widget.OrderContentView
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.throttle.ViewUtils2

internal class StandardOrderViewHolder(parent: ViewGroup) : BaseOrderViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.item_order_new, parent, false)
) {

    override fun bindOrder(data: NewOrderEntity) {
        super.bindOrder(data)

        val orderItemUI1 = itemView.findViewById<OrderContentView>(R.id.item_order_detail)
        val standItems = data.standItems
        orderItemUI1.bindStandList(standItems)

        val orderPrice = data.orderPrice
        // An absent price, title or status part skips binding, so that view keeps whatever text or
        // visibility an earlier bind set.
        if (orderPrice != null) {
            val priceTv = itemView.findViewById<TextView>(R.id.tv_price)
            orderPrice.bindTextView(priceTv)
        }

        // 业务文案
        val bizText = data.bizText
        if (bizText != null) {
            val bizTextTv = itemView.findViewById<TextView>(R.id.tv_order_title)
            bizText.bindTextView(bizTextTv)
        }

        // 订单状态
        val orderStatus = data.orderStatus
        if (orderStatus != null) {
            val statusTextTv = itemView.findViewById<TextView>(R.id.tv_status)
            orderStatus.bindTextView(statusTextTv)
        }
        // Shown only for an explicit true; the click hands this entity to startPay for payment and
        // a later rebind, and a null payInfo hides the button.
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
        // There is no registry fallback here, so with an empty url a click is only tracked.
        itemView.setOnClickListener {
            reportOrderClick(data)
            if (!TextUtils.isEmpty(data.url)) {
                UrlRouter.from(it.context).setUrl(data.url).start()
            }
        }
    }

    /**
     * Fields are read from commonOrder, so an entity without it sends a null id and business name
     * and an empty status.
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
