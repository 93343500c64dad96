/*
 * Binds discount rows with a formatted amount and a title. An amount containing "-", such as "-5",
 * is drawn in the highlight color, while other amounts use the default color. The amount view is
 * hidden when its value is null or empty. The title's color follows isTitleHighLight on its own,
 * independent of the amount.
 */
package com.cytavel.unpaid.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.unpaid.R
import com.cytavel.unpaid.model.entity.AmountDetail
import com.cytavel.widget.view.ext.hide
import com.cytavel.widget.view.ext.show

/**
 * 支付优惠 adapter
 */
class PayDiscoutAdapter(context: Context, data: List<AmountDetail>?) :
    BaseQuickAdapter<AmountDetail, BaseViewHolder>(R.layout.layout_pay_discout_item, data) {


    override fun convert(helper: BaseViewHolder, item: AmountDetail?) =
        bindDetail(helper, item)


    private fun bindDetail(helper: BaseViewHolder, item: AmountDetail?) {
        if (item == null) return
        // The text is set before the empty check, so a null value is formatted first and then the
        // view is hidden.
        helper.getView<TextView>(R.id.discount_num_tv).text =
            mContext.getString(R.string.pay_int_price, item.value)
        helper.getView<TextView>(R.id.tv_discout_desc).text = item.title
        if (item.value.isNullOrEmpty()) {
            helper.getView<View>(R.id.discount_num_tv).hide()
        } else {
            helper.getView<View>(R.id.discount_num_tv).show()
            // A minus sign anywhere in the value triggers the highlight color, not only a leading
            // one.
            val showHight = (item.value ?: "").contains("-")
            helper.getView<TextView>(R.id.discount_num_tv)
                .setTextColor(if (showHight) mContext.resources.getColor(R.color.color_ff6020) else mContext.resources.getColor(
                    R.color.color_262626
                ))
        }
        val showHight = item.isTitleHighLight
        helper.getView<TextView>(R.id.tv_discout_desc)
            .setTextColor(if (showHight) mContext.resources.getColor(R.color.color_ff6020) else mContext.resources.getColor(
                R.color.color_262626
            ))
    }
}
