package com.cytavel.user.service.services.orderlist.inter

import androidx.fragment.app.Fragment

/**
 * The page that lists one business type's orders inside the order list screen. pageType names the
 * fragment's tag there.
 */
interface OrderHistoryPage {
    fun getBizType(): Int

    fun fragmentClass(): Class<out Fragment>

    fun pageType(): Int
}
