/*
 * Fills the standard order card from bizOrderType: order items go to an OrderContentView, and the
 * title, price and status show only when their values are present and are gone otherwise. The
 * status color comes from orderStatus.textColor, with c_FF323232 when parsing throws. A tag view
 * is hidden first and shown only for a tag whose tagType is "REFUND" and whose text is non-empty.
 * Nothing is bound when bizOrderType is null.
 */
package com.cytavel.business.order.adapter.myorder.viewHolder

import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.business.order.R
import com.cytavel.business.order.model.myorder.MyOrderEntity
import com.cytavel.business.order.widget.OrderContentView
import com.cytavel.support.kotlin.extensions.getColor
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.visible

class StandardTypeBinder : BaseTypeBinder() {

    companion object {
        @LayoutRes
        private val LAYOUT_ID = R.layout.item_standard_order_layout

        fun layoutId() = LAYOUT_ID

    }

    override fun bind(helper: BaseViewHolder, item: MyOrderEntity) {
        item.bizOrderType?.let {
            helper.getView<OrderContentView>(R.id.standard_order_content_view)
                .setItems(it.orderItems)
            val title = helper.getView<TextView>(R.id.standard_title)
            if (!it.title.isNullOrEmpty()) {
                title.text = it.title
                title.visible()
            } else {
                title.gone()
            }
            val price = helper.getView<TextView>(R.id.standard_price)
            if (!it.priceText.isNullOrEmpty()) {
                price.text = it.priceText
                price.visible()
            } else {
                price.gone()
            }
            val status = helper.getView<TextView>(R.id.standard_status)
            // Blank status text hides the view, and so does a null orderStatus through the elvis
            // branch; an empty textColor leaves the current color as it is.
            it.orderStatus?.let { orderStatus ->
                if (!orderStatus.text.isNullOrBlank()) {
                    status.text = orderStatus.text
                    status.visible()
                } else {
                    status.gone()
                }
                try {
                    if (!TextUtils.isEmpty(orderStatus.textColor)) {
                        status.setTextColor(Color.parseColor(orderStatus.textColor))
                    }
                } catch (e: Exception) {
                    status.setTextColor(status.getColor(R.color.c_FF323232))
                }
            } ?: status.gone()
            val tag = helper.getView<TextView>(R.id.tag)
            // Hidden before the search, so a recycled card without a refund tag shows none.
            tag.gone()
            // only the first refund tag is shown
            it.tags?.find { tagItem -> tagItem.tagType == "REFUND" }?.let { tagItem ->
                if (tagItem.text.isNullOrEmpty().not()) {
                    tag.text = tagItem.text
                    tag.visible()
                }
                try {
                    // An empty textColor picks c_FF323232 directly, and a malformed one reaches
                    // the same color through the catch.
                    tag.setTextColor(
                        if (tagItem.textColor.isNullOrEmpty().not())
                            Color.parseColor(tagItem.textColor)
                        else
                            tag.getColor(R.color.c_FF323232)
                    )
                } catch (e: Exception) {
                    tag.setTextColor(tag.getColor(R.color.c_FF323232))
                }
            }
        }
    }

    override fun layoutRes() = R.layout.item_standard_order_layout

    override fun cardType() = 4

}
