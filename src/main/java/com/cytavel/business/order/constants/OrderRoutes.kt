/*
 * Route path strings for order list, ride list and balance detail screens.
 */
package com.cytavel.business.order.constants

object OrderRoutes {
    const val ORDER_LIST_PATH = "/order_list"
    const val RIDE_LIST_PATH = "/ride_list"

    const val BALANCE_DETAIL_PATH = "/balance/detail"
}
