/*
 * Request for trip tabs scoped by city and district code; each instance also carries the cached
 * test-group id (A/B version) read from OrderCache when it is constructed.
 */
package com.cytavel.userbundle.business.orderlist.model

import com.cytavel.business.order.utils.OrderCache
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("user.ride.tripTabs")
@JsonIgnoreProperties(ignoreUnknown = true)
class OrderTabsRequest(
    // 城市code
    var cityCode: String = "",
    // 区县code
    var adCode: String = ""
) : BaseRequestInfo() {
    /**
     * Read once per instance, so a later change to OrderCache.abVersionId does not affect a
     * request already built; a null id becomes an empty string.
     */
    var galileo: Array<String> = arrayOf(OrderCache.abVersionId ?: "")
}
