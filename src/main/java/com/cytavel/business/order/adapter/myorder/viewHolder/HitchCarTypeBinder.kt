/*
 * Fills a hitch-car order card from the entity's hitchCarType, reusing the car-mix layout:
 * showTime as the category, start and end addresses with icons as departure and arrival, a colored
 * status, an optional price and a single tag. Text fields are cleared and the price and tag hidden
 * first, so a recycled view holder shows none of a previous order's values. Taps on the operation
 * area reach openDetail, which acts only on a non-empty detailUrl. Nothing is bound when
 * hitchCarType is null.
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

class HitchCarTypeBinder : BaseTypeBinder() {

    companion object {
        @LayoutRes
        private val LAYOUT_ID = R.layout.item_car_mix_order_item

        fun layoutId() = LAYOUT_ID

    }

    /**
     * Passes detailUrl to WebStarter only when it is non-null and non-empty; the view argument is
     * unused.
     */
    private fun openDetail(item: MyOrderEntity, helper: BaseViewHolder, view: View) {
        item.detailUrl?.takeIf { it.isNotEmpty() }?.let {
            WebStarter.a(helper.itemView.context).a(it).e()
        }
    }

    override fun bind(helper: BaseViewHolder, item: MyOrderEntity) {
        item.hitchCarType?.let {
            helper.setText(R.id.order_category_tv, "")
            helper.setText(R.id.departure_tv, "")
            helper.setText(R.id.arrival_tv, "")
            helper.setVisible(R.id.price_tv, false)
            it.showTime?.let { showTime ->
                helper.setText(R.id.order_category_tv, showTime)
            }
            // A null startAddress leaves the departure text empty and does not touch the icon
            // view.
            it.startAddress?.let { startAddress ->
                Glide.with(helper.itemView.context)
                    .a(startAddress.icon)
                    .a(helper.getView<ImageView>(R.id.destination_ic))
                helper.setText(R.id.departure_tv, startAddress.text)
            }

            it.endAddress?.let { endAddress ->
                Glide.with(helper.itemView.context)
                    .a(endAddress.icon)
                    .a(helper.getView<ImageView>(R.id.arrival_ic))
                helper.setText(R.id.arrival_tv, endAddress.text)
            }

            helper.setText(R.id.order_status_tv, "")
            it.orderStatus?.let { status ->
                val orderStatusTV = helper.getView<TextView>(R.id.order_status_tv)
                // A null, empty or unreadable textColor falls back to #0B82F1.
                val statusColor = try {
                    Color.parseColor(status.textColor?.takeIf { c -> c.isNotEmpty() } ?: "#0B82F1")
                } catch (e: IllegalArgumentException) {
                    Color.parseColor("#0B82F1")
                }
                orderStatusTV.setTextColor(statusColor)
                orderStatusTV.text = status.text
            }
            // The price becomes visible only for a non-empty priceText; a null priceText keeps it
            // hidden from the reset above.
            it.priceText?.let { price ->
                helper.setText(R.id.price_tv, price)
                helper.setVisible(R.id.price_tv, !TextUtils.isEmpty(price))
            }
            helper.getView<View>(R.id.operation_layout)?.setOnClickListener { v ->
                openDetail(item, helper, v)
            }
            helper.setText(R.id.devider_tv, "")
            helper.setVisible(R.id.devider_tv, false)
            // The tag is shown as "| " plus its text and stays hidden when that text is null or
            // empty.
            it.tag?.let { tag ->
                helper.setText(R.id.devider_tv, "| ${tag.text}")
                helper.setVisible(R.id.devider_tv, !TextUtils.isEmpty(tag.text))
            }

        }
    }

    override fun layoutRes() = R.layout.item_car_mix_order_item

    override fun cardType() = 3

}
