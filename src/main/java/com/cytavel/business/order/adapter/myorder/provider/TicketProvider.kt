/*
 * Binds a ticket-style order row from the entity's ticketType: start and end station times and
 * names, a pair of route texts, price, status and an optional action button. Missing sections
 * either clear or hide their views. Status and button colors default to #0078ff when no color
 * string is given. The button gets a rounded 0.5 dp outline in its own text color. A click is
 * forwarded to dispatchClick only for the "pay" action.
 */
package com.cytavel.business.order.adapter.myorder.provider

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.business.order.R
import com.cytavel.business.order.model.myorder.MyOrderEntity
import com.cytavel.business.order.model.myorder.OrderButton
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.throttle.ViewUtils2

class TicketProvider : OrderItemRenderer() {
    companion object {
        val layoutId = R.layout.f1
    }

    override fun getItemType(): Int = 2
    override fun getLayoutRes(): Int = layoutId

    override fun bind(helper: BaseViewHolder, item: MyOrderEntity) {
        val ticketTypeInfo = item.ticketType ?: return

        // A null start station leaves these views untouched, unlike the end station, which is
        // cleared below.
        ticketTypeInfo.startStation?.let {
            helper.setText(R.id.cm, it.time)
            helper.setText(R.id.ck, it.name)
        }

        ticketTypeInfo.endStation?.let {
            helper.setText(R.id.bh, it.time)
            helper.setText(R.id.bg, it.name)
            if (it.tag.isNullOrEmpty()) {
                helper.setVisible(R.id.ct, false)
            } else {
                helper.setText(R.id.ct, it.tag)
                helper.setVisible(R.id.ct, true)
            }
        } ?: run {
            helper.setText(R.id.bh, "")
            helper.setText(R.id.bg, "")
            helper.setVisible(R.id.ct, false)
        }

        ticketTypeInfo.routeInfo?.let {
            helper.setText(R.id.b9, it.bottomText)
            helper.setText(R.id.cy, it.topText)
        }

        val priceTextView = helper.getView<TextView>(R.id.by)
        ticketTypeInfo.priceText?.takeIf { it.isNotEmpty() }?.let {
            ViewUtils2.show(priceTextView)
            priceTextView.text = it
        } ?: run {
            // The view is made invisible rather than hidden, so a missing price still takes up its
            // space in the layout.
            ViewUtils2.invisible(priceTextView)
        }

        ticketTypeInfo.orderStatus?.let {
            // In BaseViewHolder, setGone with true makes the view visible and false makes it gone.
            helper.setGone(R.id.br, true)
            helper.setText(R.id.br, it.text)
            helper.setTextColor(R.id.br, Color.parseColor(it.textColor.takeUnless { c -> c.isNullOrEmpty() } ?: "#0078ff"))
        } ?: run {
            helper.setGone(R.id.br, false)
        }

        val button = helper.getView<TextView>(2131299828)
        ticketTypeInfo.button?.let {
            helper.setGone(2131299828, true)
            // The listener is replaced on every bind so it captures this row's item and button.
            button.setOnClickListener { view -> onButtonClick(it, this, item, helper, view) }
            button.text = it.text
            button.setTextColor(Color.parseColor(it.textColor.takeUnless { c -> c.isNullOrEmpty() } ?: "#0078ff"))
            val shape = GradientDrawable().apply {
                cornerRadius = DensityUtils.dp2px(helper.itemView.context, 4f).toFloat()
                setStroke(
                    DensityUtils.dp2px(
                        helper.itemView.context,
                        0.5f
                    ), Color.parseColor(it.textColor.takeUnless { c -> c.isNullOrEmpty() } ?: "#0078ff")
                )
            }
            button.background = shape
        } ?: run {
            helper.setGone(2131299828, false)
            // The listener is cleared so a recycled row without a button keeps no old handler.
            button.setOnClickListener(null)
        }
    }

    private fun onButtonClick(
        it:
        OrderButton,
        provider: TicketProvider,
        item: MyOrderEntity,
        helper: BaseViewHolder,
        view: View
    ) {
        if (it.action == "pay") {
            // adapterPosition is read at click time, so it reflects the row's current place in the
            // adapter rather than where it was bound.
            provider.dispatchClick(item, helper.adapterPosition)
        }
    }
}
