/*
 * Shows one channel's installment plans as fixed-width cells in a horizontal list. Each cell
 * formats prinAndFee and fqNum into huabei_text, adds a fee or no-fee line, and takes its selected
 * state from the bean. HelloPayTypeAdapter changes that state on click and redraws this list.
 */
package com.cytavel.allpay.paycomponent.adapter

import android.content.Context
import android.content.res.Resources
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.allpay.R
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import com.cytavel.allpay.utils.DensityUtils
import kotlin.math.floor

class HuabeiListAdapter constructor(mContext: Context, mDatas: MutableList<HuaBeiInfoBean>?) : BaseQuickAdapter<HuaBeiInfoBean, BaseViewHolder>(R.layout.hellopay_component_pay_type_huabei_item, mDatas) {


    override fun convert(helper: BaseViewHolder, item: HuaBeiInfoBean) {
        val itemView = helper.getView<TextView>(R.id.tv_huabei_item)
        val layoutLp = helper.itemView.getLayoutParams()
        // Integer division truncates. For example, a 1080px screen at density 3 gives 66dp =
        // 198px, so (1080 - 198) / 3 = 294px per cell.
        val dWidth = (DensityUtils.getScreenWidth(mContext) - dpToPx(66f)) / 3
        layoutLp.width = dWidth
        itemView.text = mContext.getString(R.string.huabei_text, item.prinAndFee, item.fqNum)
        val tvFee = helper.getView<TextView>(R.id.tv_fee)
        // Only hasFee exactly "0" counts as free; any other value, null included, shows the
        // eachFee charge.
        val fee = if ("0" == item.hasFee) {
            mContext.getString(R.string.tv_installment_no_fee)
        } else {
            mContext.getString(R.string.tv_fee_charge, item.eachFee)
        }
        tvFee.text = fee
        // A null selected counts as unselected.
        helper.getView<RelativeLayout>(R.id.rl_item).isSelected = (item.selected == true)
    }

    companion object {
        fun dpToPx(dp: Float): Int {
            // Uses the system display metrics, not the context's. Adding 0.5 before floor rounds to
            // the nearest pixel: 10dp at density 1.5 gives floor(15.5) = 15.
            return floor(dp * systemResources.displayMetrics.density + 0.5f).toInt()
        }

        /**
         * Read through Resources.getSystem() on every access.
         */
        private val systemResources: Resources
            get() = Resources.getSystem()
    }
}
