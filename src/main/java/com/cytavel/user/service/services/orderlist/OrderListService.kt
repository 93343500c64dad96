package com.cytavel.user.service.services.orderlist

import com.cytavel.user.service.services.orderlist.inter.OrderAction
import com.cytavel.user.service.services.orderlist.inter.OrderHistoryPage
import com.cytavel.user.service.services.orderlist.inter.OrderListPage

/**
 * Where businesses register how their orders are clicked and which page lists their history.
 */
interface OrderListService {
    fun registerOrderAction(orderAction: OrderAction)

    fun registerHistoryPage(iOrderHistoryPage: OrderHistoryPage)

    fun registerPage(page: OrderListPage) = registerHistoryPage(page)
}
