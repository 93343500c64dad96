/*
 * Binds each DecreaseBean to a row of a fixed item layout, showing its title and its value
 * formatted through a string resource that takes that value as an argument.
 */
package com.cytavel.unpaid.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.unpaid.R
import com.cytavel.unpaid.model.entity.DecreaseBean

class PayDrecreaseListAdapter(context: Context, mDatas: MutableList<DecreaseBean>?) :
    BaseQuickAdapter<DecreaseBean, BaseViewHolder>(R.layout.aliceunpaid_item_order_decrease, mDatas) {
    @SuppressLint("SetTextI18n")
    override fun convert(
        helper: BaseViewHolder,
        item: DecreaseBean?
    ) {
        bindDecrease(helper, item)
    }
    @SuppressLint("SetTextI18n")
    protected fun bindDecrease(helper: BaseViewHolder, item: DecreaseBean?) {
        // A null item returns before any view is touched, so the row keeps whatever text it
        // already had.
        if (item == null) {
            return
        }
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val tvPrice = helper.getView<TextView>(R.id.tv_price)

        tvTitle.text = item.title
        tvPrice.text = mContext.getString(R.string.aliceunpaid_string_reduce_price, item.value)
    }
}
