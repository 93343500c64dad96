/*
 * Holds the parameters for the paged order-list action. Paging uses lastOrderId and pageSize, the
 * location codes are read when the object is built, and galileo carries the cached AB version.
 */
package com.cytavel.userbundle.business.orderlist.model

import com.cytavel.business.order.utils.OrderCache
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

/**
 * Each instance built without adCode or cityCode reads them from LocationManager at construction,
 * so they reflect the location then, not at send time.
 */
@ActionValue("platform.user.order.list")
class OrderListRequest(
        var lastOrderId: String = "",
        var pageSize: Int = 20,
        var orderStatus: String = "",
        /** 当前定位所在的 adCode **/
        val adCode: String? = LocationManager.getInstance().getAdCode(),
        /** 当前定位所在的 citycode **/
        val cityCode: String? = LocationManager.getInstance().getCityCode()
) : BaseRequestInfo() {
    /** 携带当前 AB 版本号，未获取到时为空串 **/
    var galileo = arrayOf(OrderCache.abVersionId ?: "")
}
