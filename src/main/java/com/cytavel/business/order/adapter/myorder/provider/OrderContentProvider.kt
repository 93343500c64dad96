/*
 * Binds one row of an order list from the entity's bizOrderType. The item list goes into a custom
 * content view. Title, price, status and a refund label are each shown or hidden depending on
 * whether their text is present. Status and refund colors come from server color strings parsed
 * with Color.parseColor, and fall back to the yi color resource when parsing fails. Each optional
 * view is explicitly shown or hidden on every bind because holders are reused across rows.
 */
package com.cytavel.business.order.adapter.myorder.provider

import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.business.order.R
import com.cytavel.business.order.model.myorder.MyOrderEntity
import com.cytavel.business.order.widget.OrderContentView
import com.cytavel.throttle.ViewUtils2

class OrderContentProvider : OrderItemRenderer() {
    companion object {
        val layoutId = R.layout.f0
    }

    override fun getItemType(): Int = 4

    override fun getLayoutRes(): Int = layoutId

    override fun bind(helper: BaseViewHolder, item: MyOrderEntity) {
        // With no bizOrderType nothing is bound, so the views keep whatever a previous row set.
        val orderContentInfo = item.bizOrderType ?: return

        val content: OrderContentView = helper.getView(2131300328)
        content.setItems(orderContentInfo.orderItems)

        val titleView: TextView = helper.getView(R.id.dw)
        val title = orderContentInfo.title
        if (!title.isNullOrEmpty()) {
            titleView.text = title
            ViewUtils2.show(titleView)
        } else {
            ViewUtils2.hide(titleView)
        }

        val priceTextView: TextView = helper.getView(R.id.e7)
        val priceText = orderContentInfo.priceText
        if (!priceText.isNullOrEmpty()) {
            priceTextView.text = priceText
            ViewUtils2.show(priceTextView)
        } else {
            ViewUtils2.hide(priceTextView)
        }

        val statusView: TextView = helper.getView(R.id.f9)
        val statusInfo = orderContentInfo.orderStatus
        if (statusInfo == null) {
            ViewUtils2.hide(statusView)
        } else {
            // This uses a blank check, unlike title and price, so a whitespace-only status is
            // hidden too.
            if (statusInfo.text.isNullOrBlank().not()) {
                statusView.text = statusInfo.text
                ViewUtils2.show(statusView)
            } else {
                ViewUtils2.hide(statusView)
            }
            try {
                // An empty color leaves the current text color unchanged. A string such as
                // "#ff0000" parses, and anything parseColor rejects throws into the fallback.
                if (!TextUtils.isEmpty(statusInfo.textColor)) {
                    statusView.setTextColor(Color.parseColor(statusInfo.textColor))
                }
            } catch (e: Exception) {
                statusView.setTextColor(ViewUtils2.colorOf(statusView, R.color.yi))
            }
        }

        val refundLabelView: TextView = helper.getView(R.id.fe)
        // The label is hidden up front so a recycled holder never shows a stale refund label; both
        // early returns below rely on this.
        ViewUtils2.hide(refundLabelView)
        val tags = orderContentInfo.tags ?: return
        // Only the first tag whose tagType is "REFUND" is used.
        val refundLabel = tags.firstOrNull { it.tagType == "REFUND" } ?: return
        if (!refundLabel.text.isNullOrEmpty()) {
            refundLabelView.text = refundLabel.text
            ViewUtils2.show(refundLabelView)
        }
        // The color is set even when the label text is empty and the view stays hidden.
        try {
            refundLabelView.setTextColor(
                if (!refundLabel.textColor.isNullOrEmpty()) {
                    Color.parseColor(refundLabel.textColor)
                } else {
                    ViewUtils2.colorOf(
                        refundLabelView,
                        R.color.yi
                    )
                }
            )
        } catch (e: Exception) {
            refundLabelView.setTextColor(ViewUtils2.colorOf(refundLabelView, R.color.yi))
        }
    }
}
