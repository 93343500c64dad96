/*
 * Binds each surprise-reward prize to a row of the fixed item layout given to BaseQuickAdapter,
 * setting only the prize name on nameTv.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseRewardEntity

/**
 * 超级vip惊喜优惠券奖励
 */
class VipCouponAdapter : BaseQuickAdapter<SurpriseRewardEntity.PrizeItem, BaseViewHolder>(R.layout.userbundle_vip_item_surprise_coupon_layout) {

    /**
     * Called for each bound row; no other view in the layout is touched here.
     */
    override fun convert(helper: BaseViewHolder, item: SurpriseRewardEntity.PrizeItem) {
        val itemView = helper.itemView
        itemView.findViewById<TextView>(R.id.nameTv)
                .text = item.name
    }
}
