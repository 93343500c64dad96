/*
 * Base for order row renderers: subclasses supply a layout and type code and fill the row in bind,
 * which by default does nothing; dispatchClick forwards to the optional listener.
 */
package com.cytavel.business.order.adapter.myorder.provider

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.business.order.model.myorder.MyOrderEntity

abstract class OrderItemRenderer(
        var clickListener: ((MyOrderEntity, Int) -> Unit)? = null
) {

    @LayoutRes
    abstract fun getLayoutRes(): Int

    abstract fun getItemType(): Int

    open fun bind(helper: BaseViewHolder, item: MyOrderEntity) {

    }

    fun dispatchClick(itemData: MyOrderEntity, i: Int) {
        clickListener?.invoke(itemData, i)
    }
}
