/*
 * Reports whether unpaid info carries orders and a numeric total amount.
 */
package com.cytavel.unpaid.tracking

import com.cytavel.unpaid.model.entity.UnPaidInfo

/**
 * 未支付校验工具
 */
object UnpaidChecker {
fun hasUnpaidAmount(info: UnPaidInfo?): Boolean {
    if (info == null) {
        return false
    }
    if (info.orders.isNullOrEmpty()) {
        return false
    }
    // A null or non-numeric total gives false.
    val amount = info.totalAmount?.toDoubleOrNull()
    // For example, "0" or "-5" gives false and "12.50" gives true.
    return amount != null && !(amount <= 0.0)
}
}
