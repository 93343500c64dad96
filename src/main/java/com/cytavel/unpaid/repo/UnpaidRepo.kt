/*
 * Keeps one process-wide cache of unpaid-order info and refreshes it from the network.
 * fetchUnpaidInfo builds a request from the select flag, the product ids and lifeCollection, then
 * awaits the service call in a GlobalScope coroutine on the main dispatcher. It stores the
 * response only when it is payable and otherwise clears the cache before calling success. Failures
 * go to error and to APM tracking. Readers use the getters, cachedUnpaidInfo or getFirstOrder, and
 * clear resets the cache.
 */
package com.cytavel.unpaid.repo

import android.content.Context
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.unpaid.model.UnpaidService
import com.cytavel.unpaid.model.entity.SelectIdsBean
import com.cytavel.unpaid.model.entity.UnPaidInfo
import com.cytavel.unpaid.model.entity.UnpaidOrder
import com.cytavel.unpaid.model.request.PayedAndRecommondRequest
import com.cytavel.unpaid.net.UnpaidNetClient
import com.cytavel.unpaid.utils.UnpaidUBTUtils
import com.cytavel.unpaid.utils.isPayable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.HashSet

object UnpaidRepo {

    const val STATUS_UNPAID = 0
    const val STATUS_PAID = 1

    /**
     * A single process-wide cache. fetchUnpaidInfo writes it from its coroutine, and callers
     * read it through the getters.
     */
    private var unpaidInfo: UnPaidInfo? = null

    @JvmStatic
    fun setUnpaidInfo(info: UnPaidInfo?) {
        unpaidInfo = info
    }

    @JvmStatic
    fun getUnpaidInfo(): UnPaidInfo? {
        return unpaidInfo
    }

    /**
     * Returns false for null info, a null totalAmount, or a totalAmount that does not parse as a
     * double; for example "12.50" gives true, while "0" or "abc" gives false.
     */
    private fun hasPositiveAmount(info: UnPaidInfo?): Boolean {
        if (info == null) return false
        val amount = info.totalAmount?.toDoubleOrNull() ?: return false
        return amount > 0.0
    }

    /**
     * Reads the field on every access, so it always reflects the latest assignment, the same as
     * getUnpaidInfo.
     */
    val cachedUnpaidInfo: UnPaidInfo?
        get() = unpaidInfo

    fun fetchUnpaidInfo(context: Context,
                        productSelectStatus: Int,
                        productIds: HashSet<String>? = null,
                        lifeCollection: String = "",
                        success: ((unpaidInfo: UnPaidInfo?) -> Unit)? = null,
                        error: ((code: Int, msg: String?) -> Unit)? = null) {
        // The call is enqueued from the main thread, where success and error (which show pop-ups
        // and toasts) are invoked.
        GlobalScope.launch(Dispatchers.Main) {
            val service = UnpaidNetClient.createService(UnpaidService::class.java)
            val request = PayedAndRecommondRequest().apply {
                this.lifeCollection = lifeCollection
                this.flag = productSelectStatus
                // selectIds is set only for a non-null, non-empty set, and empty ids are skipped;
                // a set holding only "" therefore yields an empty list rather than leaving
                // selectIds unset.
                productIds?.let {
                    if (it.isNotEmpty()) {
                        val selectList = mutableListOf<SelectIdsBean>()
                        it.forEach { id ->
                            if(id.isNotEmpty()){
                                selectList.add(SelectIdsBean(id))
                            }
                        }
                        this.selectIds = selectList
                    }
                }
            }
            val response = service.checkUnpaidOrder(request).awaitHiResponse()
            if (response.isSuccess) {
                //设置全局未支付订单数据
                setUnpaidInfo(response.data)
                // Info with no orders, or with a totalAmount that is zero, negative or unparsable,
                // is dropped; for example totalAmount "0" with two orders clears the cache, and
                // success then receives null.
                if (!isPayable(getUnpaidInfo())) {
                    setUnpaidInfo(null)
                }
                // Runs only when a payable result was kept, and tags it with the lifeCollection
                // this request used.
                unpaidInfo?.lifeCollection = lifeCollection
                success?.invoke(getUnpaidInfo())

            } else {
                // The cache is not touched on failure, so an earlier result stays readable.
                error?.invoke(response.code, response.msg)
                UnpaidUBTUtils.trackApmError(response.code.toString(), response.msg)
            }
        }
    }

    fun getFirstOrder(): UnpaidOrder? {
        val info = unpaidInfo ?: return null
        val orders = info.orders
        // Null when nothing is cached or the order list is null or empty; otherwise the first
        // order.
        return if (orders.isNullOrEmpty()) null else orders[0]
    }

    fun clear() {
        unpaidInfo = null
    }
}
