package com.cytavel.user.service.services.orderlist

import com.cytavel.user.service.services.orderlist.inter.OrderAction
import com.cytavel.user.service.services.orderlist.inter.OrderHistoryPage

/**
 * Where businesses register how their orders are clicked and which page lists their history.
 */
interface OrderListService {
    fun registerOrderAction(orderAction: OrderAction)

    fun registerHistoryPage(iOrderHistoryPage: OrderHistoryPage)
}
