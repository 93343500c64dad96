/*
 * Fills the car-mix order card from the entity's bizOrderType: a category from the title,
 * departure and arrival rows from the first two order items, a colored status, an optional price
 * and the first tag. Text fields are cleared and the price and tag hidden first, so a recycled
 * view holder shows none of a previous order's values. Taps on the operation area go through
 * openDetail, which acts only when detailUrl is non-empty. Nothing is bound when bizOrderType is
 * null.
 */
package com.cytavel.business.order.adapter.myorder.viewHolder

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.bumptech.glideMock.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.business.order.R
import com.cytavel.business.order.model.myorder.MyOrderEntity

class CarMixTypeBinder : BaseTypeBinder() {

    companion object {
        @LayoutRes
        private val LAYOUT_ID = R.layout.item_car_mix_order_item

        fun layoutId() = LAYOUT_ID

    }

    /**
     * Hands detailUrl to WebStarter only when it is non-null and non-empty; the view argument is
     * not used.
     */
    private fun openDetail(item: MyOrderEntity, helper: BaseViewHolder, v: View) {
        item.detailUrl?.takeIf { it.isNotEmpty() }?.let {
            WebStarter.a(helper.itemView.context).a(it).e()
        }
    }

    override fun bind(helper: BaseViewHolder, item: MyOrderEntity) {
        item.bizOrderType?.let {
            helper.setText(R.id.order_category_tv, "")
            helper.setText(R.id.departure_tv, "")
            helper.setText(R.id.arrival_tv, "")
            // Only the part before the first "|" is shown, trimmed, so " Taxi | Airport" gives the
            // category "Taxi".
            it.title?.split("|")?.let { title ->
                if (title.isNotEmpty()) {
                    helper.setText(R.id.order_category_tv, title[0].trim())
                }
            }
            // Item 0 fills the departure row and item 1 the arrival row; with three items the
            // third is ignored.
            val itemCount = it.orderItems?.size ?: 0
            if (itemCount > 0) {
                it.orderItems?.get(0)?.let { orderItem ->
                    Glide.with(helper.itemView.context)
                        .b(orderItem.icon)
                        .a(helper.getView<ImageView>(R.id.destination_ic))
                    helper.setText(R.id.departure_tv, orderItem.content)
                }
            }
            if (itemCount > 1) {
                it.orderItems?.get(1)?.let { orderItem ->
                    Glide.with(helper.itemView.context)
                        .b(orderItem.icon)
                        .a(helper.getView<ImageView>(R.id.arrival_ic))
                    helper.setText(R.id.arrival_tv, orderItem.content)
                }
            }
            helper.setText(R.id.order_status_tv, "")
            it.orderStatus?.let { status ->
                val orderStatusTV = helper.getView<TextView>(R.id.order_status_tv)
                orderStatusTV.setTextColor(
                    try {
                        // A missing or empty textColor uses #0B82F1, and a string that parseColor
                        // rejects, such as "blue-ish", falls back to the same color in the catch.
                        Color.parseColor(status.textColor?.takeIf { c -> c.isNotEmpty() } ?: "#0B82F1")
                    } catch (e: IllegalArgumentException) {
                        Color.parseColor("#0B82F1")
                    }
                )
                orderStatusTV.text = status.text
            }
            // The price stays hidden unless priceText is present and non-empty.
            helper.setVisible(R.id.price_tv, false)
            it.priceText?.let { price ->
                helper.setText(R.id.price_tv, price)
                helper.setVisible(R.id.price_tv, !TextUtils.isEmpty(price))
            }
            helper.getView<View>(R.id.operation_layout)?.setOnClickListener { v ->
                openDetail(item, helper, v)
            }
            helper.setText(R.id.devider_tv, "")
            helper.setVisible(R.id.devider_tv, false)
            // Only the first tag is used; it is shown as "| " plus its text and stays hidden when
            // that text is null or empty.
            it.tags?.takeIf { tags -> tags.isNotEmpty() }?.get(0)?.let { tag ->
                helper.setText(R.id.devider_tv, "| ${tag.text}")
                helper.setVisible(R.id.devider_tv, !TextUtils.isEmpty(tag.text))
            }

        }
    }

    override fun layoutRes() = R.layout.item_car_mix_order_item

    override fun cardType() = 1002

}
