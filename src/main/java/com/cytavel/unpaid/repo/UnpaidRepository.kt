/*
 * Process-wide cache of a single UnPaidInfo shared by all callers. fetchUnpaidInfo launches a
 * main-thread coroutine and builds a request from the selection flag and product IDs. It keeps the
 * response only when UnpaidChecker reports an unpaid amount, then reports through optional
 * callbacks. Other members read, replace or clear that one field.
 */
package com.cytavel.unpaid.repo

import android.content.Context
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.unpaid.model.UnpaidService
import com.cytavel.unpaid.model.entity.SelectIdsBean
import com.cytavel.unpaid.model.entity.UnPaidInfo
import com.cytavel.unpaid.model.entity.UnpaidOrder
import com.cytavel.unpaid.model.request.PayedAndRecommondRequest
import com.cytavel.unpaid.service.ServiceProvider2
import com.cytavel.unpaid.tracking.CashierTracker
import com.cytavel.unpaid.tracking.UnpaidChecker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 欠费上下文 Repository
 *
 * 核心数据源：UnPaidInfo。
 *
 */
object UnpaidRepository {

    /** 全部取消选择 */
    const val SELECT_NONE = 0

    /** 全部选中 */
    const val SELECT_ALL = 1

    /** SDK 方式：直接持有 UnPaidInfo（从欠费接口拉取或外部传入） */
    private var unpaidInfo: UnPaidInfo? = null

    /** 设置 UnPaidInfo */
    @JvmStatic
    fun setUnpaidInfo(info: UnPaidInfo?) {
        // Overwrites unconditionally; passing null has the same effect as clear.
        unpaidInfo = info
    }

    /** 获取 UnPaidInfo（可能为 null） */
    @JvmStatic
    fun getUnpaidInfo(): UnPaidInfo? = unpaidInfo

    /**
     * 窥探当前缓存，不触发任何网络请求。
     */
    fun peekUnpaidInfo(): UnPaidInfo? = unpaidInfo

    /**
     * 拉取欠费数据，结果写入 Repository；无欠费时置为 null。
     *
     * @param context 调用方上下文
     * @param productSelectStatus 全选状态（SELECT_ALL/SELECT_NONE）
     * @param productIds 选中订单的产品 ID 列表（部分选择场景）
     * @param lifeCollection 请求参数，同时回写到 UnPaidInfo
     * @param onUnpaidFetch 请求成功回调
     *   - unPaidInfo != null：有欠费
     *   - unPaidInfo == null：无欠费
     * @param onApiFail 请求失败回调
     */
    fun fetchUnpaidInfo(
        context: Context,
        productSelectStatus: Int,
        productIds: HashSet<String>? = null,
        lifeCollection: String = "",
        onUnpaidFetch: ((unPaidInfo: UnPaidInfo?) -> Unit)? = null,
        onApiFail: ((code: Int, msg: String?) -> Unit)? = null
        ) {
        // GlobalScope ties the request to no caller lifecycle, so the callbacks can fire after the
        // caller is gone. Dispatchers.Main keeps the cache writes and callbacks on the main
        // thread.
        GlobalScope.launch(Dispatchers.Main) {
            val unpaidService = ServiceProvider2.getService(UnpaidService::class.java)
            val request = PayedAndRecommondRequest().apply {
                this.lifeCollection = lifeCollection
                this.flag = productSelectStatus
            }
            // Null or empty productIds leaves selectIds unset. Otherwise blank IDs are dropped,
            // e.g. {"a", ""} becomes [SelectIdsBean("a")]. An all-blank set still yields an empty
            // list rather than leaving the field unset.
            if (!productIds.isNullOrEmpty()) {
                request.selectIds = productIds
                    .filter { it.isNotEmpty() }
                    .map { SelectIdsBean(it) }
            }
            // Suspends until the call completes; success and failure are told apart only by
            // isSuccess.
            val hiResp = unpaidService.checkUnpaidOrder(request).awaitHiResponse()
            if (hiResp.isSuccess) {
                //确保有欠费
                this@UnpaidRepository.setUnpaidInfo(hiResp.data)
                // The raw response is stored first and then replaced with null when no unpaid
                // amount is found. Callers therefore see null for "no arrears", as the contract
                // above describes.
                if (!UnpaidChecker.hasUnpaidAmount(this@UnpaidRepository.getUnpaidInfo()))
                {
                    setUnpaidInfo(null)
                }

                // Runs only when info was kept, so the request's lifeCollection is written back
                // onto the cached object.
                getUnpaidInfo()?.lifeCollection = lifeCollection
                onUnpaidFetch?.invoke(getUnpaidInfo())
            } else {
                // The caller's failure callback runs before the error is tracked; the cache is
                // left untouched on failure.
                onApiFail?.invoke(hiResp.code, hiResp.msg)
                CashierTracker.trackApmError(hiResp.code.toString(), hiResp.msg)
            }
        }
    }

    /** SDK方式，防御性守卫：totalAmount > 0 才视为真正有欠费 */
    private fun hasPositiveAmount(info: UnPaidInfo?): Boolean {
        if (info == null) return false
        // A missing or non-numeric totalAmount counts as 0.0, so "abc" gives false and "0.01"
        // gives true.
        return (info.totalAmount?.toDoubleOrNull() ?: 0.0) > 0
    }

    /** 获取第一笔欠费订单 */
    fun getFirstOrder(): UnpaidOrder? = unpaidInfo?.let {
        // Null info, null orders and an empty list all give null.
        if (!it.orders.isNullOrEmpty()) it.orders[0] else null
    }

    /** SDK方式，清理数据 */
    fun clear() {
        // Drops the cached info; any later getter returns null until the next set or successful
        // fetch.
        unpaidInfo = null
    }
}
