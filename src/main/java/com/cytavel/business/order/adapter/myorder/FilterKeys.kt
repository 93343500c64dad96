/*
 * Groups three filter key strings and exposes them together, in declaration order, as keys.
 */
package com.cytavel.business.order.adapter.myorder

object FilterKeys {
    const val TICKET_TYPE = "ticketType"
    const val HITCH_CAR_TYPE = "hitchCarType"
    //通用字段type为standard
    const val STANDARD = "standard"
    val keys = listOf(TICKET_TYPE, HITCH_CAR_TYPE, STANDARD)
}
