/*
 * Fills a titled order row from the item's bizOrderType: route items, title icon, title, price,
 * status and an optional action button. Most optional fields are shown when present and hidden
 * otherwise, which matters because recycled rows keep whatever the previous item set. Tapping the
 * button routes to the button's action URL from the row's context. When bizOrderType is null
 * nothing is bound, so the row keeps its previous contents.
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
import com.cytavel.business.order.model.myorder.OrderButton
import com.cytavel.business.order.widget.OrderContentView
import com.cytavel.ui.view.ext.getColorCompat
import com.cytavel.ui.view.ext.hide
import com.cytavel.ui.view.ext.show

class ButtonOrderRenderer : OrderItemRenderer() {
    companion object {
        @get:LayoutRes
        val layoutResId = R.layout.lib_order_with_title_layout


        /**
         * Routing uses the item view's context and only the button's action URL.
         */
        private fun onButtonClick(helper: BaseViewHolder, button: OrderButton, view: View) {
            UrlRouter.with(helper.itemView.context)
                .url(button.action)
                .start()
        }
    }

    override fun bind(helper: BaseViewHolder, item: MyOrderEntity) {
        val bizOrderType = item.bizOrderType
        bizOrderType?.let {
            //起终点
            val orderItemView: OrderContentView = helper.getView(R.id.startEndInfo)
            orderItemView.setItems(it.orderItems)

            //标题前的图标
            val titleIconView = helper.getView<ImageView>(R.id.titleIcon)
            // A null or empty icon URL hides the icon; otherwise Glide loads it and the view is
            // shown.
            if (!it.titleIcon.isNullOrEmpty()) {
                Glide.with(titleIconView.context)
                    .load(it.titleIcon)
                    .into(titleIconView)
                titleIconView.show()
            } else {
                titleIconView.hide()
            }

            //标题
            val titleTextView = helper.getView<TextView>(R.id.title)
            if (!it.title.isNullOrEmpty()) {
                titleTextView.text = it.title
                titleTextView.show()
            } else {
                titleTextView.hide()
            }


            //金额
            val priceTextView = helper.getView<TextView>(R.id.price)
            if (!it.priceText.isNullOrEmpty()) {
                priceTextView.text = it.priceText
                priceTextView.show()
            } else {
                priceTextView.hide()
            }

            //订单状态
            val statusTextView = helper.getView<TextView>(R.id.status)
            val os = it.orderStatus
            if (os == null) {
                statusTextView.hide()
            } else {
                // Blank status text hides the view, but the color step below still runs.
                if (!os.text.isNullOrBlank()) {
                    statusTextView.text = os.text
                    statusTextView.show()
                } else {
                    statusTextView.hide()
                }

                // An empty textColor skips this, so the view keeps its current color; a string
                // Color.parseColor rejects throws, and the catch falls back to color_FF8833.
                try {
                    if (!TextUtils.isEmpty(os.textColor))
                        statusTextView.setTextColor(Color.parseColor(os.textColor))
                } catch (e: Exception) {
                    statusTextView.setTextColor(
                        statusTextView.getColorCompat(R.color.color_FF8833)
                    )
                }

            }
            //按钮
            val supportSlideLabel = helper.getView<TextView>(R.id.support_slide_label)
            val button = it.button
            // A fresh listener is set on each bind, replacing any from a recycled row, so the tap
            // uses the current item's button.
            if (button != null) {
                helper.setGone(R.id.support_slide_label, true)
                // Null button text leaves the label's previous text in place.
                button.text?.let {
                    supportSlideLabel?.text = it
                }
                supportSlideLabel?.setOnClickListener { view ->
                    onButtonClick(helper, button, view)
                }

            } else {
                helper.setGone(R.id.support_slide_label, false)
            }
        }
    }

    override fun getLayoutRes(): Int {
        return ButtonOrderRenderer.layoutResId
    }

    override fun getItemType(): Int {
        // Must equal the code MyOrderAdapter maps to this renderer and to layoutResId.
        return 1001
    }

}
