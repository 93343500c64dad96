/*
 * Decides whether a goods status string means the item can be sold, treating a missing, blank or
 * unrecognised value as available.
 */
package com.hello.skrecharge.business.home.goods2

import java.util.Locale

object GoodsStockChecker {
    private val UNAVAILABLE_STATUSES = setOf(
        "0",
        "2",
        "false",
        "off",
        "off_shelf",
        "disabled",
        "not_sale",
        "unsaleable",
        "replenishing",
        "restock"
    )

    fun isAvailable(goodsStatus: String?): Boolean {
        // For example, null or blank gives true, "OFF" gives false, "3" gives false and "1" gives
        // true.
        val rawStatus = goodsStatus?.trim() ?: return true
        if (rawStatus.isEmpty()) return true

        val status = rawStatus.lowercase(Locale.ROOT)
        if (status in UNAVAILABLE_STATUSES) return false
        // Catches variants such as "replenishing_soon" that are not in the set.
        if (status.contains("replenish")) return false
        if (rawStatus == "补货中" || rawStatus == "补充中") return false

        // 纯数字状态只有 "1" 视为可用
        val isNumericStatus = rawStatus.all { it.isDigit() }
        if (isNumericStatus) {
            return rawStatus == "1"
        }

        return true
    }
}
