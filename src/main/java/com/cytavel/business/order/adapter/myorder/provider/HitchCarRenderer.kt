/*
 * Fills a route-style order row from the item's hitchCarType: time title, start and end addresses
 * with icons, status, price, detail link and a tag. Each field is first reset to empty, hidden or
 * cleared and then filled only if the data has it, so a recycled row does not show the previous
 * order's values. Tapping the row opens detailUrl through UrlRouter when it is non-empty. It
 * shares its layout with OrderTypeRenderer but reads address objects and a single tag instead of
 * item lists.
 */
package com.cytavel.business.order.adapter.myorder.provider

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.business.order.R
import com.cytavel.business.order.model.myorder.MyOrderEntity

class HitchCarRenderer : OrderItemRenderer() {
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
        val hitchCarType = item.hitchCarType
        hitchCarType?.let {
            //标题
            helper.setText(R.id.tvTitle, "")
            // The title was blanked first, so a null showTime leaves it empty rather than showing
            // the last row's time.
            it.showTime?.let {
                helper.setText(R.id.tvTitle, it)
            }

            //起终点
            helper.setText(R.id.tv_start, "")
            helper.setText(R.id.tv_end, "")
            // Clearing cancels any pending load into each icon, so an image requested for a
            // previous item cannot appear when this item has no address.
            Glide.clear(helper.getView<ImageView>(R.id.start_icon))
            Glide.clear(helper.getView<ImageView>(R.id.end_icon))
            it.startAddress?.let {
                Glide.with(helper.itemView.context)
                    .load(it.icon)
                    .into(helper.getView<ImageView>(R.id.start_icon))

                helper.setText(R.id.tv_start, it.text)

            }
            it.endAddress?.let {
                Glide.with(helper.itemView.context)
                    .load(it.icon)
                    .into(helper.getView<ImageView>(R.id.end_icon))

                helper.setText(R.id.tv_end, it.text)
            }


            //订单状态
            helper.setText(R.id.tv_status, "")
            it.orderStatus?.let {
                val textView = helper.getView<TextView>(R.id.tv_status)
                // Uses #0B82F1 when the order gives no valid textColor.
                val color = it.textColor
                // Example: a null or empty textColor parses #0B82F1; "#FF0000" is used as given; a
                // string parseColor rejects throws IllegalArgumentException and falls back to
                // #0B82F1.
                textView.setTextColor(try {
                    Color.parseColor(if (color.isNullOrEmpty()) "#0B82F1" else color)
                } catch (e: IllegalArgumentException) {
                    Color.parseColor("#0B82F1")
                })
                textView.text = it.text
            }

            //金额
            helper.setText(R.id.tv_price, "")
            // Price starts hidden; a null or empty priceText keeps it hidden.
            helper.setVisible(R.id.tv_price, false)
            it.priceText?.let {
                helper.setText(R.id.tv_price, it)
                helper.setVisible(R.id.tv_price, !TextUtils.isEmpty(it))
            }

            //跳转
            helper.getView<View>(R.id.layout_item_order_myorder_normal)?.let {
                // The listener captures this bind's item, replacing the one a recycled row held;
                // if the layout lacks the view, nothing is wired.
                it.setOnClickListener { view ->
                    openDetail(item, helper, view)
                }
            }

            //标签
            helper.setText(R.id.tv_service, "")
            helper.setVisible(R.id.tv_service, false)
            it.tag?.let {
                // The text gets a "| " prefix, but visibility follows the raw tag text, so a null
                // or empty tag text keeps the view hidden.
                helper.setText(R.id.tv_service, "| ${it.text}")
                helper.setVisible(R.id.tv_service, !TextUtils.isEmpty(it.text))
            }
        }
    }

    override fun getLayoutRes(): Int {
        return HitchCarRenderer.layoutResId
    }

    override fun getItemType(): Int {
        // Must equal the code MyOrderAdapter maps to this renderer and to layoutResId.
        return 3
    }

}
