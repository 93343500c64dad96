/*
 * Payable means a non-empty order list and a totalAmount that parses to a number above zero; null
 * info fails.
 */
package com.cytavel.unpaid.utils

import com.cytavel.unpaid.model.entity.UnPaidInfo

fun isPayable(info: UnPaidInfo?): Boolean {
    if (info == null) return false
    val orders = info.orders
    if (orders.isNullOrEmpty()) return false
    val amount = info.totalAmount?.toDoubleOrNull() ?: return false
    return amount > 0.0
}

@JvmName("isInfoPayable")
fun UnPaidInfo?.isPayable(): Boolean = isPayable(this)
