/*
 * Request body for the single order query action, carrying business type, guid, order id and
 * free-form extension values. Unknown JSON properties are ignored when it is deserialized.
 */
package com.cytavel.allpay.base.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("com.alphapay.paymentOrder.singleQuery")
@JsonIgnoreProperties(ignoreUnknown = true)
class QueryOrderRequest : BaseRequestInfo() {
    var businessType: String? = null
    var guid: String? = null
    var orderId: String? = null //订单id
    var extension: Map<String, Any>? = null
}
