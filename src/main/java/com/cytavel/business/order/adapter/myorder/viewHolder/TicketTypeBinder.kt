/*
 * Fills one order row of the ticket layout from the entity's ticketType block: departure and
 * arrival stations, route texts, price, a status label and an optional action button. The button's
 * click goes through onButtonClick. That method passes only the "pay" action to onPayClick from
 * BaseTypeBinder, along with the holder's adapter position.
 */
package com.cytavel.business.order.adapter.myorder.viewHolder

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.business.order.model.myorder.MyOrderEntity
import com.cytavel.business.order.model.myorder.OrderButton
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show

class TicketTypeBinder : BaseTypeBinder() {

    companion object {
        private val layoutId: Int = R.layout.mtraveltrip_item_order_list_typeticket

        fun getLayoutId(): Int {
            return layoutId
        }
    }

    /**
     * Reported to BaseTypeBinder as the span count for a ticket row.
     */
    override fun getSpanCount(): Int {
        return 2
    }

    override fun getLayoutRes(): Int {
        return layoutId
    }

    override fun bindData(helper: BaseViewHolder, item: MyOrderEntity) {
        item.ticketType?.apply {
            startStation?.apply {
                helper.setText(R.id.takeTimeTv, time)
                helper.setText(R.id.takeStationTv, name)
            }
            endStation?.apply {
                helper.setText(R.id.arriveTimeTv, time)
                helper.setText(R.id.arriveStationTv, name)
                // The tag badge is shown only when the arrival station has a non-empty tag.
                if (tag.isNullOrEmpty()) {
                    helper.setVisible(R.id.tagTv, false)
                } else {
                    helper.setText(R.id.tagTv, tag)
                    helper.setVisible(R.id.tagTv, true)
                }
            } ?: run {
                // With no endStation the arrival fields are blanked and the tag hidden, so a
                // reused row does not keep another order's arrival data.
                helper.setText(R.id.arriveTimeTv, "")
                helper.setText(R.id.arriveStationTv, "")
                helper.setVisible(R.id.tagTv, false)
            }
            routeInfo?.apply {
                // bottomText fills the train number view and topText the duration view.
                helper.setText(R.id.trainNumTv, bottomText)
                helper.setText(R.id.durationTv, topText)
            }

            val priceTv = helper.getView<TextView>(R.id.tv_price)
            if (priceText.isNullOrEmpty()) {
                priceTv.hide()
            } else {
                priceTv.show()
                priceTv.text = priceText
            }
            val model = orderStatus
            if (model == null) {
                // In this holder API the boolean of setGone means visible, so false removes the
                // status label from layout and true shows it.
                helper.setGone(R.id.tv_status, false)
            } else {
                helper.setGone(R.id.tv_status, true)
                helper.setText(R.id.tv_status, model.text)
                // A null or empty textColor falls back to #0078ff. A non-empty string that is not
                // a color makes parseColor throw.
                helper.setTextColor(R.id.tv_status, (Color.parseColor(
                    (model.textColor.takeUnless { c -> c.isNullOrEmpty() } ?: "#0078ff")
                )))
            }
            val middleButton = helper.getView<TextView>(R.id.middleButton)
            val button = this.button
            if (button == null) {
                helper.setGone(R.id.middleButton, false)
                // The listener is cleared so a reused row without a button keeps no click action
                // from an earlier bind.
                middleButton.setOnClickListener(null)
            } else {
                helper.setGone(R.id.middleButton, true)
                // The lambda captures this bind's button and item, so each click acts on the order
                // shown at bind time.
                middleButton.setOnClickListener { onButtonClick(button, item, helper) }
                middleButton.text = button.text
                middleButton.setTextColor((Color.parseColor(
                    (button.textColor.takeUnless { c -> c.isNullOrEmpty() } ?: "#0078ff")
                )))
                // A new outlined background is built on each bind: 4dp rounded corners and a 0.5dp
                // stroke in the same color as the button text.
                val gradientDrawable = GradientDrawable()
                gradientDrawable.cornerRadius = (
                        DeviceUtil.dip2px(
                            helper.itemView.context,
                            4.0f
                        )).toFloat()
                gradientDrawable.setStroke(
                    (DeviceUtil.dip2px(
                        helper.itemView.context,
                        0.5f
                    )),
                    (Color.parseColor(
                        (button.textColor.takeUnless { c -> c.isNullOrEmpty() } ?: "#0078ff")
                    ))
                )
                middleButton.background = gradientDrawable
            }
        }
    }

    /**
     * Actions other than "pay" are ignored.
     */
    private fun onButtonClick(button: OrderButton, item: MyOrderEntity, helper: BaseViewHolder) {
        if (button.action == "pay") {
            onPayClick(item, helper.adapterPosition)
        }
    }
}
