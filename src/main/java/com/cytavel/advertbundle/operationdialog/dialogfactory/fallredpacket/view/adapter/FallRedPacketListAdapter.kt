/*
 * Binds AwardBean rows into a BaseQuickAdapter list built from fall_red_packet_item_layout. For
 * each item, convert picks how to fill the value area from couponType and worthSettingType, then
 * sets the title, the validity text and the comments. The set* helpers write the main value into
 * red_packet_worth, its fraction or unit into red_packet_worth_tag, and a condition line into
 * red_packet_amount_requirement. autoSendPrize only controls whether the iv_immediate_use frame is
 * shown.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.advertbundle.R
import com.cytavel.advertbundle.R.id
import com.cytavel.advertbundle.R.layout
import com.cytavel.advertbundle.R.string
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.AwardBean
import java.math.BigDecimal

class FallRedPacketListAdapter(
    list: MutableList<AwardBean>,
    var autoSendPrize: Boolean? = false
) : BaseQuickAdapter<AwardBean, BaseViewHolder>(
    layout.fall_red_packet_item_layout, list
) {

    /**
     * Splits a decimal amount at the dot. "12.5" shows "12" in the worth view and ".5" followed by
     * the yuan string in the tag, while "20" shows "20" with just the yuan string.
     */
    private fun setAmount(itemView: View, amount: String) {
        if (amount.contains(".")) {
            val worth = amount.split("\\.".toRegex())
                .dropLastWhile { it.isEmpty() }.toTypedArray()
            itemView.findViewById<TextView>(R.id.red_packet_worth).setText(worth[0])
            itemView.findViewById<TextView>(R.id.red_packet_worth_tag).setText(
                    "." + worth[1] + itemView.context.resources.getString(string.cht_tp_yuan))
        } else {
            itemView.findViewById<TextView>(R.id.red_packet_worth).setText(amount)
            itemView.findViewById<TextView>(R.id.red_packet_worth_tag)
                    .setText(itemView.context.resources.getString(string.cht_tp_yuan))
        }

    }

    private fun setAmountCoupon(itemView: View, couponThreshold: BigDecimal?, amount: BigDecimal?) {
        // The threshold line is shown only for a positive threshold, formatted into
        // stmp_f_where_used; a null or zero threshold hides it.
        if (couponThreshold != null && couponThreshold > BigDecimal.ZERO) {
            itemView.findViewById<TextView>(R.id.red_packet_amount_requirement).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.red_packet_amount_requirement).text =
                itemView.context.resources.getString(
                    string.stmp_f_where_used, couponThreshold)
        } else {
            itemView.findViewById<TextView>(R.id.red_packet_amount_requirement).visibility =
                View.GONE
        }
        // toPlainString keeps BigDecimal values out of exponent form, so 1E+1 is passed on as
        // "10". A null amount leaves the worth views as they are.
        amount?.toPlainString()?.let {
            setAmount(itemView, it)
        }

    }

    /**
     * Uses the same split as setAmount, but with the discount unit string: "8.5" shows "8", then
     * ".5" plus that unit.
     */
    private fun setDiscount(itemView: View, discount: String) {
        if (discount.contains(".")) {
            val discountArray = discount.split("\\.".toRegex())
                .dropLastWhile { it.isEmpty() }.toTypedArray()
            itemView.findViewById<TextView>(R.id.red_packet_worth).text = discountArray[0]
            itemView.findViewById<TextView>(R.id.red_packet_worth_tag).text = "." + discountArray[1] +
                (itemView.context.resources.getString(string.future_unit_of_discount))
        } else {
            itemView.findViewById<TextView>(R.id.red_packet_worth).text = discount
            itemView.findViewById<TextView>(R.id.red_packet_worth_tag).text = itemView.context.resources.getString(string.future_unit_of_discount)
        }
    }

    private fun setDiscountCoupon(itemView: View, maxDiscountAmount: BigDecimal?, discount: BigDecimal?) {
        // The cap line appears only when maxDiscountAmount is positive, formatted into
        // riding_maxdiscount; otherwise it is hidden.
        if (maxDiscountAmount != null && maxDiscountAmount > BigDecimal.ZERO) {
            itemView.findViewById<TextView>(R.id.red_packet_amount_requirement).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.red_packet_amount_requirement).text =
                itemView.context.resources.getString(string.riding_maxdiscount, maxDiscountAmount)
        } else {
            itemView.findViewById<TextView>(R.id.red_packet_amount_requirement).visibility =
                View.GONE
        }
        discount?.toPlainString()?.let {
            setDiscount(itemView, it)
        }

    }

    /**
     * Handles the couponType 1, worthSettingType 3 case. The requirement line always shows
     * riding_mutable_coupon_hint, upperWorth goes into the worth view when present, and the tag is
     * the literal "元".
     */
    private fun setMutableCoupon(itemView: View, maxAmount: String?) {
        itemView.findViewById<TextView>(R.id.red_packet_amount_requirement).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.red_packet_amount_requirement).text =
            itemView.context.resources.getString(string.riding_mutable_coupon_hint)

        maxAmount?.let {
            itemView.findViewById<TextView>(R.id.red_packet_worth).text = maxAmount
        }
        itemView.findViewById<TextView>(R.id.red_packet_worth_tag).text = "元"

    }

    override fun convert(helper: BaseViewHolder, item: AwardBean) {
        // Registers iv_immediate_use as a child-click target, so taps on it reach the adapter's
        // item child click listener.
        helper.addOnClickListener(id.iv_immediate_use)
        val itemView = helper.itemView
        if (autoSendPrize == true) {
            itemView.findViewById<FrameLayout>(id.iv_immediate_use).visible()
        } else {
            itemView.findViewById<FrameLayout>(id.iv_immediate_use).gone()
        }
        // setMutableCoupon applies only when couponType 1 comes with worthSettingType 3. Every
        // other case, including couponType 1 with another worthSettingType, goes to
        // setAmountCoupon unless couponType is 2.
        if (item.couponType == 1 && item.worthSettingType == 3) {
            setMutableCoupon(itemView, item.upperWorth)
        } else if (item.couponType == 2) {
            setDiscountCoupon(itemView, item.maxDiscountAmount, item.discount)
        } else {
            setAmountCoupon(itemView, item.couponThreshold, item.worth)
        }
        itemView.findViewById<TextView>(R.id.title).setText(item.propertyName)
        itemView.findViewById<TextView>(R.id.red_packet_valid_time).visibility = View.VISIBLE
        // A validTime of 0 selects the mbavailable text. Any other value, such as 7, is formatted
        // into fall_red_packet_valid_time.
        itemView.findViewById<TextView>(R.id.red_packet_valid_time).text = if (item.validTime == 0) {
            mContext.getString(string.mbavailable)
        } else {
            mContext.getString(string.fall_red_packet_valid_time, item.validTime)
        }
        itemView.findViewById<TextView>(R.id.red_packet_purpose).text = item.comments
    }
}
