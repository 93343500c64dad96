/*
 * Holds the order actions and history pages that other modules register, keyed by business type,
 * together with fixed lists of supported types and their names. Each register call stores its
 * object under the value returned by getBizType. A later registration with the same type therefore
 * replaces the earlier one.
 */
package com.cytavel.business.order

import android.util.SparseArray
import com.cytavel.user.service.services.orderlist.OrderListService
import com.cytavel.user.service.services.orderlist.inter.OrderAction
import com.cytavel.user.service.services.orderlist.inter.OrderHistoryPage
import java.util.Locale

/**
 * 订单信息注册表，其他业务可获取该表查看支持的订单类型
 */

object OrderListRegistry : OrderListService {
    private val orderActionsMap = mutableMapOf<Int, OrderAction>()
    private val historyPagesMap = mutableMapOf<Int, OrderHistoryPage>()

    /**
     * These are read-only views of the same mutable maps, not copies, so they show every
     * registration made later.
     */
    val orderActions: Map<Int, OrderAction> = orderActionsMap
    val historyPages: Map<Int, OrderHistoryPage> = historyPagesMap

    override fun registerOrderAction(orderAction: OrderAction) {
        orderActionsMap[orderAction.getBizType()] = orderAction
    }

    override fun registerHistoryPage(iOrderHistoryPage: OrderHistoryPage) {
        historyPagesMap[iOrderHistoryPage.getBizType()] = iOrderHistoryPage
    }

    //当前支持的订单类型
    val supportedTypes = mutableListOf(
            99, 1,
            4,
            5,
            6,
            21
    )
    //订单类型对应的名称
    val typeNames = SparseArray<String>().apply {
        append(2, "EV_BIKE")
        append(16, "LOCAL_LIFE")
        append(15, "SCAN_BUS")
    }
    //订单类型对应的小写名称
    val lowerCaseTypeNames = SparseArray<String>().apply {
        append(2, "EV_BIKE".toLowerCase(Locale.ROOT))
        append(16, "LOCAL_LIFE".toLowerCase(Locale.ROOT))
        append(15, "SCAN_BUS".toLowerCase(Locale.ROOT))
    }


}
