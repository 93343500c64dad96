/*
 * Turns the callback-based SKNetApi.fetchGoodsSaleList into a suspend call by wrapping it in
 * suspendCoroutine, then maps each SKSaleGoodsItem to a HomePackageItem. Any error callback
 * resumes with an empty list instead of throwing, so callers get an empty list for both a failure
 * and a reply with no goods. Text fields default to empty strings and numeric strings are parsed
 * leniently to Double. The coupon sub-line uses a string resource when a Context is present and a
 * fixed fallback text when it is not.
 */
package com.hello.skrecharge.business.home.goods

import android.content.Context
import com.hello.skrecharge.business.common.model.entity.SKSaleGoodsItem
import com.hello.skrecharge.business.common.net.SKNetApi
import com.hello.skrecharge.business.home.R
import com.hello.skrecharge.business.home.goods2.HomePackageItem
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Remote data source backed by [SKNetApi.getGoodsSaleList].
 */
class HomeGoodsSaleRemote(private val context: Context?) : HomeGoodsSaleSource {

    // Failures resolve to an empty list
    override suspend fun fetchPackageGrid(): List<HomePackageItem> = suspendCoroutine { continuation ->
        SKNetApi.fetchGoodsSaleList(
            callback = { data -> continuation.resume(convertGoods(data?.goodsList)) },
            error = { _, _ -> continuation.resume(emptyList()) },
            action = { }
        )
    }

    /**
     * A null or empty list gives an empty result; otherwise each item maps one-to-one in the same
     * order. amountUnit falls back to "元" when blank, and usePoint is true only for a non-null
     * true.
     */
    private fun convertGoods(list: List<SKSaleGoodsItem>?): List<HomePackageItem> {
        if (list.isNullOrEmpty()) return emptyList()
        return list.map { item ->
            HomePackageItem(
                amountNumber = item.goodsValue?.trim().orEmpty(),
                amountUnit = item.goodsValueUnit?.trim().orEmpty().ifEmpty { "元" },
                couponSubLine = formatDiscountedPrice(item),
                goodsStatus = item.goodsStatus,
                goodsId = item.goodsId.orEmpty(),
                programId = item.programId.orEmpty(),
                phoneInfo = item.phoneInfo.orEmpty(),
                rechargeValue = parseAmount(item.goodsValue),
                payAmount = parseAmount(item.programPrice),
                afterDiscountAmount = parseAmount(item.afterDiscountAmount),
                actCode = item.actCode.orEmpty(),
                couponCode = item.couponCode.orEmpty(),
                usePoint = item.usePoint == true,
                pointDiscountAmount = parseAmount(item.pointDiscountAmount),
                pointNum = parseAmount(item.pointNum),
                pointPrice = parseAmount(item.pointPrice)
            )
        }
    }

    /**
     * A blank or null afterDiscountAmount shows as "--". Without a Context the fixed fallback is
     * returned, so " 9.5 " becomes "券后价 9.5元".
     */
    private fun formatDiscountedPrice(item: SKSaleGoodsItem): String {
        val raw = item.afterDiscountAmount?.trim().orEmpty().ifEmpty { "--" }
        val label = context?.getString(R.string.goods_price_after_coupon, raw)
        return label ?: "券后价 ${raw}元"
    }

    /**
     * Removes every "元" and trims before parsing, so "30元" gives 30.0. Null, blank or unparseable
     * input such as "abc" gives 0.0 rather than an error.
     */
    private fun parseAmount(value: String?): Double {
        val cleaned = value?.replace("元", "")?.trim().orEmpty()
        return cleaned.toDoubleOrNull() ?: 0.0
    }
}
