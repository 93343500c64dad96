/*
 * String keys for home order entries, each valued as its constant name in lowercase, plus the
 * action string that asks order progress to refresh.
 */
package com.cytavel.routerprotocol.service.homepage

object HomeOrderKeys {
    const val HOME_ORDER_1 = "home_order_1"
    const val HOME_ORDER_2 = "home_order_2"
    const val HOME_ORDER_6 = "home_order_6"
    const val HOME_ORDER_61 = "home_order_61"
    const val HOME_ORDER_5 = "home_order_5"
    const val HOME_ORDER_0 = "home_order_0"
    const val HOME_ORDER_24 = "home_order_24"

    /**
     * 刷新订单进度
     */
    const val REFRESH_PROGRESS_ORDERS_ACTION = "com.cytavel.homepage.refresh_progress_orders"
}
