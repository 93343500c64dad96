/*
 * Holds one paged order list and its paging state: clear starts over at page one, updateFromNet
 * appends each fetched page and advances pageNo, and refreshTopData rewrites leading entries in
 * place without changing the list length.
 */
package com.cytavel.business.order.model

import java.io.Serializable

data class NewOrderListEntity(
    var data: ArrayList<NewOrderEntity>? = null,
    var hasNext: Boolean = false,
    var pageNo: Int = 1,
    var offset: String = "",
    var getColdData: Boolean = false,
    var resetPageNo: Boolean = false,
    var endDesc: String? = null,
    var tip: TipEntity? = null
) : Serializable {

    /**
     * 清空数据
     */
    fun clear() {
        data?.clear()
        // Set to true so a cleared list still counts as having more to load until the next
        // response says otherwise.
        hasNext = true
        pageNo = 1
        getColdData = true
    }

    /**
     * 是否到底部了
     */
    fun isLoadEnd(): Boolean {
        return !hasNext
    }

    /**
     * 刷新头部部分数据
     */
    fun refreshTopData(list: ArrayList<NewOrderEntity>) {
        // 按位置用新数据逐个更新已有条目，数量以两者中较少的为准
        if (list.isNotEmpty()) {
            val dataList = data
            if(!dataList.isNullOrEmpty()) {
                val refreshIterator = list.iterator()
                val iterator = dataList.iterator()
                while (refreshIterator.hasNext() && iterator.hasNext()) {
                    val entity = iterator.next()
                    entity.update(refreshIterator.next())
                }
            }
        }
    }

    /**
     * 从网络更新最新的数据
     */
    fun updateFromNet(entity: NewOrderListEntity) {
        if (data == null) {
            data = entity.data
        } else {
            entity.data?.let {
                data?.addAll(it)
            }
        }
        hasNext = entity.hasNext
        pageNo += 1
        // resetPageNo overrides the increment just above, so a pageNo of 3 becomes 4 normally but
        // 1 when resetPageNo is set.
        if(resetPageNo){
            pageNo = 1
        }
        getColdData = entity.getColdData
        endDesc = entity.endDesc
    }
}
