package com.cytavel.business.order.adapter.viewholder

import android.view.ViewGroup
import com.cytavel.business.order.widget.NoDataFooterView

/**
 * The end-of-list row: footerText, or the default no-data text when it is null.
 */
class FooterViewHolder(parent: ViewGroup, footerText: String?) : BaseOrderViewHolder(
    NoDataFooterView(parent.context, footText = footerText)
)
