/*
 * Binds a list of order entities into a multi-type list, one layout per item type code. The init
 * block links each type code to a layout; at bind time convert creates a renderer for the item's
 * type code and lets it fill the reused view holder. A new renderer is built for every bind, so no
 * renderer state carries between rows. Type -999 has a layout but no renderer, so its rows show
 * the layout as inflated.
 */
package com.cytavel.business.order.adapter.myorder

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.business.order.R
import com.cytavel.business.order.adapter.myorder.provider.ButtonOrderRenderer
import com.cytavel.business.order.adapter.myorder.provider.HitchCarRenderer
import com.cytavel.business.order.adapter.myorder.provider.OrderContentProvider
import com.cytavel.business.order.adapter.myorder.provider.OrderItemRenderer
import com.cytavel.business.order.adapter.myorder.provider.OrderTypeRenderer
import com.cytavel.business.order.adapter.myorder.provider.TicketProvider
import com.cytavel.business.order.model.myorder.MyOrderEntity

class MyOrderAdapter(
    list: MutableList<MyOrderEntity>
) : BaseMultiItemQuickAdapter<MyOrderEntity, BaseViewHolder>(list) {

    /**
     * Each code here must equal the getItemType of the renderer that renderItem picks for it, or
     * rows get a layout whose views the renderer does not expect.
     */
    init {
        addItemType(2, TicketProvider.layoutId)
        addItemType(3, HitchCarRenderer.layoutResId)
        addItemType(1002, OrderTypeRenderer.layoutResId)
        addItemType(4, OrderContentProvider.layoutId)
        addItemType(1001, ButtonOrderRenderer.layoutResId)
        addItemType(-999, R.layout.lib_order_separate_layout)
    }

    /**
     * Copied onto each renderer right after that renderer's bind call; null leaves the renderer
     * without a listener.
     */
    var clickListener: ((MyOrderEntity, Int) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: MyOrderEntity) {
        renderItem(helper, item)
    }

    private fun renderItem(helper: BaseViewHolder, item: MyOrderEntity) {
        // Any code not listed, including -999, yields null, so both calls below are skipped.
        val provider: OrderItemRenderer? = when (item.itemType) {
            2 -> TicketProvider()
            3 -> HitchCarRenderer()
            4 -> OrderContentProvider()
            1002 -> OrderTypeRenderer()
            1001 -> ButtonOrderRenderer()
            else -> null
        }
        provider?.bind(helper, item)
        provider?.clickListener = clickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }
}
