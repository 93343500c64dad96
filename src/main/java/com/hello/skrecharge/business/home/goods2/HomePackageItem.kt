/*
 * Holds one home-page recharge package: display amount and coupon line, goods and program ids, and
 * the price, discount and point figures.
 */
package com.hello.skrecharge.business.home.goods2

/**
 * A null goodsStatus is treated as available by GoodsStockChecker.
 */
data class HomePackageItem(
    val amountNumber: String,
    val amountUnit: String = "元",
    val couponSubLine: String,
    val goodsStatus: String? = null,
    val goodsId: String = "",
    val programId: String = "",
    val phoneInfo: String = "",
    val rechargeValue: Double = 0.0,
    val payAmount: Double = 0.0,
    val afterDiscountAmount: Double = 0.0,
    val actCode: String = "",
    val couponCode: String = "",
    val usePoint: Boolean = false,
    val pointDiscountAmount: Double = 0.0,
    val pointNum: Double = 0.0,
    val pointPrice: Double = 0.0
)
