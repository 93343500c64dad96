/*
 * Holds a paged order list and merges each fetched page into it. clear() resets paging,
 * updateFromNet appends the orders whose card type passes the filter and advances the page, and
 * isLoadEnd reports when no next page remains.
 */
package com.cytavel.business.order.model.myorder

import com.cytavel.business.order.adapter.myorder.FilterKeys
import com.cytavel.business.order.model.TipEntity
import java.io.Serializable

data class MyOrderListEntity(
    var data: ArrayList<MyOrderEntity>? = null,
    var hasNext: Boolean = false,
    var pageNo: Int = 1,
    var offset: String = "",
    var getColdData: Boolean = false,
    var endDesc: String? = null,
    var tip: TipEntity? = null,
    var emptyDescStart: String? = null,
    var emptyDescEnd: String? = null,
    var emptyActionUrl: String? = null,
    var bizOrderType: BizOrderType? = null
) : Serializable {

    fun clear() {
        data?.clear()
        // hasNext is set to true so that isLoadEnd returns false after a reset and loading can
        // start again.
        hasNext = true
        pageNo = 1
        getColdData = false
        offset = ""
    }

    fun isLoadEnd(): Boolean {
        return !hasNext
    }

    fun updateFromNet(entity: MyOrderListEntity) {

        // keep only the orders whose card type is among the supported keys
        val filterList = entity.data?.filter {
            FilterKeys.keys.contains(it.cardType)
        }

        if (data == null) {
            data = arrayListOf()
        }
        if (filterList != null) {
            data?.addAll(filterList)
        }
        // The paging fields take the latest page's values instead of merging them, so that page
        // decides whether more remain.
        hasNext = entity.hasNext
        offset = entity.offset
        // pageNo counts merged pages. It is 1 after clear(), so the first merge makes it 2.
        pageNo++
        getColdData = entity.getColdData
        endDesc = entity.endDesc
        tip = entity.tip
        emptyDescEnd = entity.emptyDescEnd
        emptyDescStart = entity.emptyDescStart
        emptyActionUrl = entity.emptyActionUrl
        bizOrderType = entity.bizOrderType
    }
}
