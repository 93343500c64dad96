/*
 * Page name strings for the order list and trip screens.
 */
package com.cytavel.business.order.constants

object AppPageNames {
    /** 我的订单列表页 */
    const val MY_ORDER_PAGE = "APP_我的订单"

    /** 我的行程页 */
    const val TRIP_PAGE = "APP_我的行程页"
}
