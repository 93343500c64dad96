/*
 * Base for order card binders: each subclass supplies a layout and a card type number and fills a
 * view holder from a MyOrderEntity in bind.
 */
package com.cytavel.business.order.adapter.myorder.viewHolder

import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.business.order.model.myorder.MyOrderEntity

abstract class BaseTypeBinder(var payCallback: ((MyOrderEntity, Int) -> Unit)? = null) {

    abstract fun layoutRes(): Int

    abstract fun cardType(): Int

    open fun bind(helper: BaseViewHolder, item: MyOrderEntity) {}

    /**
     * Does nothing while payCallback is null, which is its default.
     */
    fun notifyPay(itemData: MyOrderEntity, i: Int) {
        payCallback?.invoke(itemData, i)
    }
}
