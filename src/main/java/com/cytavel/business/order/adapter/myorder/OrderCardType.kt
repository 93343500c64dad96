/*
 * Gathers the three card type string keys as constants and exposes them, in declaration order,
 * through cardTypes().
 */
package com.cytavel.business.order.adapter.myorder

object OrderCardType {

    const val TICKET_TYPE = "ticketType"
    const val HITCH_CAR_TYPE = "hitchCarType"
    const val STANDARD = "standard"

    private val cardTypeList = listOf<String>(TICKET_TYPE, HITCH_CAR_TYPE, STANDARD, )

    fun cardTypes() = cardTypeList
}
