/*
 * Binds CouponEntity items into rows of the coupon list dialog layout, showing each coupon's name
 * in the row's title text view.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.CouponEntity

class CouponAdapter : BaseQuickAdapter<CouponEntity, BaseViewHolder>(R.layout.user_item_coupon_list_dialog) {

    override fun convert(holder: BaseViewHolder, item: CouponEntity) {
        bindItem(holder, item)
    }

    /**
     * Looks up the title view on each bind and sets only the name, so no other CouponEntity field
     * is shown.
     */
    protected fun bindItem(helper: BaseViewHolder, item: CouponEntity) {
        helper.itemView.findViewById<TextView>(R.id.tv_item_coupon_list_title).text = item.name
    }
}
