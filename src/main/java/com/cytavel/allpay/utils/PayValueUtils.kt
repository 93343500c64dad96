package com.cytavel.allpay.utils

import java.math.BigDecimal

/**
 * 金额校验
 */
object PayValueUtils {

    private fun amountOf(value: String?): BigDecimal? = try {
        if (value.isNullOrBlank()) null else BigDecimal(value.trim())
    } catch (e: NumberFormatException) {
        null
    }

    /** 支付金额是可解析的非负数 */
    @JvmStatic
    fun isPayMoneyValid(payMoney: String?): Boolean = amountOf(payMoney)?.let { it.signum() >= 0 } ?: false

    /** 优惠金额大于 0 才算有效 */
    @JvmStatic
    fun isDiscountValid(amount: String?): Boolean = amountOf(amount)?.let { it.signum() > 0 } ?: false

    /** 用于展示的金额：大于 0 */
    @JvmStatic
    fun isValidAmount(amount: String?): Boolean = isDiscountValid(amount)
}
