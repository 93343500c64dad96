/*
 * Singleton registry for order-list handlers. OrderAction and IOrderHistoryPage objects are stored
 * in maps keyed by the biz type each one reports. It also holds a fixed ordered list of biz type
 * numbers and two SparseArray tables that map type numbers to names. OrderTracker reads the
 * lowercase table to build event names.
 */
package com.cytavel.business.order

import android.util.SparseArray
import com.cytavel.user.service.services.orderlist.IOrderListService
import com.cytavel.user.service.services.orderlist.inter.IOrderHistoryPage
import com.cytavel.user.service.services.orderlist.inter.OrderAction

object NewOrderListServiceManager : IOrderListService {


    val orderActions by lazy { mutableMapOf<Int, OrderAction>() }
    val historyPages by lazy { mutableMapOf<Int, IOrderHistoryPage>() }


    val bizTypes by lazy {
        mutableListOf<Int>().apply {
            add(99)
            add(1)
            add(4)
            add(5)
            add(6)
            add(21)
        }
    }

    val typeNames by lazy {
        SparseArray<String>().apply {
            append(2, "EV_BIKE")
            append(16, "LOCAL_LIFE")
            append(15, "SCAN_BUS")
        }
    }

    val lowerTypeNames by lazy {
        SparseArray<String>().apply {
            // Uses the same keys as typeNames, with lowercased values, so type 2 maps to ev_bike.
            append(2, "EV_BIKE".lowercase())
            append(16, "LOCAL_LIFE".lowercase())
            append(15, "SCAN_BUS".lowercase())
        }
    }

    override fun registerOrderAction(orderAction: OrderAction) {
        // A second registration for the same biz type replaces the first, so each type has at most
        // one action.
        orderActions[orderAction.getBizType()] = orderAction
    }

    override fun registerHistoryPage(iOrderHistoryPage: IOrderHistoryPage) {
        historyPages[iOrderHistoryPage.getBizType()] = iOrderHistoryPage
    }
}
