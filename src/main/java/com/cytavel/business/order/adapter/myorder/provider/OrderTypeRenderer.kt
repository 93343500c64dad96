/*
 * Fills a route-style order row from the item's bizOrderType, sharing its layout with
 * HitchCarRenderer. The title shows only the text before the first "|", the first two order items
 * become the start and end rows, and the first tag becomes the service label. Status, price and
 * detail link follow the same reset-then-fill pattern. Tapping the row opens detailUrl through
 * UrlRouter when it is non-empty, and nothing is bound when bizOrderType is null.
 */
package com.cytavel.business.order.adapter.myorder.provider

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.bumptech.glideMock.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.business.order.R
import com.cytavel.business.order.model.myorder.MyOrderEntity

class OrderTypeRenderer : OrderItemRenderer() {
    companion object {
        @get:LayoutRes
        val layoutResId = R.layout.lib_order_type_layout


        private fun openDetail(item: MyOrderEntity, helper: BaseViewHolder, view: View) {
            item.detailUrl?.let {
                if (it.isNotEmpty())
                    UrlRouter.with(helper.itemView.context)
                        .url(it)
                        .start()
            }
        }
    }

    override fun bind(helper: BaseViewHolder, item: MyOrderEntity) {
        val bizOrderType = item.bizOrderType
        bizOrderType?.let {
            //标题
            helper.setText(R.id.tvTitle, "")
            it.title?.let {
                // split returns at least one element, so split[0] exists: "Hotel A | Room 2" shows
                // "Hotel A", and a title without "|" shows whole, trimmed.
                val split = it.split("|")
                if (split.isNotEmpty()) {
                    helper.setText(R.id.tvTitle, split[0].trim())
                }
            }

            //起终点
            val items = it.orderItems
            // A null list counts as size 0; a list with one item fills only the start row, leaving
            // the end text empty.
            val startEndSize = items?.size ?: 0
            helper.setText(R.id.tv_start, "")
            helper.setText(R.id.tv_end, "")
            if (startEndSize > 0) {
                val orderItem = items?.get(0)
                orderItem?.let {
                    Glide.with(helper.itemView.context)
                        .load(orderItem.icon)
                        .into(helper.getView<ImageView>(R.id.start_icon))

                    helper.setText(R.id.tv_start, orderItem.content)

                }
            }
            if (startEndSize > 1) {
                val orderItem = items?.get(1)
                orderItem?.let {
                    Glide.with(helper.itemView.context)
                        .load(orderItem.icon)
                        .into(helper.getView<ImageView>(R.id.end_icon))
                    helper.setText(R.id.tv_end, orderItem.content)
                }
            }


            //订单状态
            helper.setText(R.id.tv_status, "")
            it.orderStatus?.let {
                val textView = helper.getView<TextView>(R.id.tv_status)
                // A null or empty textColor falls back to #0B82F1; any other value goes to
                // Color.parseColor as given.
                textView.setTextColor(Color.parseColor(it.textColor?.takeIf { c -> c.isNotEmpty() } ?: "#0B82F1"))
                textView.text = it.text
            }

            //金额
            helper.setText(R.id.tv_price, "")
            helper.setVisible(R.id.tv_price, false)
            it.priceText?.let {
                helper.setText(R.id.tv_price, it)
                helper.setVisible(R.id.tv_price, !TextUtils.isEmpty(it))
            }

            //跳转
            helper.getView<View>(R.id.layout_item_order_myorder_normal)?.let {
                // Each bind replaces the listener, so the tap opens the current item's detailUrl;
                // a null or empty URL does nothing.
                it.setOnClickListener { view ->
                    openDetail(item, helper, view)
                }
            }

            //标签
            helper.setText(R.id.tv_service, "")
            helper.setVisible(R.id.tv_service, false)
            val tags = it.tags
            // Only the first tag is used; a null first entry or empty tag text leaves the label
            // hidden, and shown text gets a "| " prefix.
            if (!tags.isNullOrEmpty()) {
                tags[0]?.let { actionTag ->
                    helper.setText(R.id.tv_service, "| ${actionTag.text}")
                    helper.setVisible(R.id.tv_service, !TextUtils.isEmpty(actionTag.text))
                }
            }
        }
    }

    override fun getLayoutRes(): Int {
        return OrderTypeRenderer.layoutResId
    }

    override fun getItemType(): Int {
        // Must equal the code MyOrderAdapter maps to this renderer and to layoutResId.
        return 1002
    }

}
