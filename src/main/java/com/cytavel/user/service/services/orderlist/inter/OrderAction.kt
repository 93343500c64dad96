package com.cytavel.user.service.services.orderlist.inter

import android.content.Context
import java.io.Serializable

/**
 * Handles a click on an order row of one business type. params are the order's business
 * parameters (a map), or an empty Model when it has none.
 */
interface OrderAction {
    fun getBizType(): Int

    fun handle(context: Context, event: OrderClickEvent, params: Serializable)
}
