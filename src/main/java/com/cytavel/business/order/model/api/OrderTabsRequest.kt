/*
 * Trip-tabs request parameterised by cityCode and adCode, both empty by default.
 */
package com.cytavel.business.order.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue("user.ride.tripTabs")
class OrderTabsRequest(var cityCode: String = "",var adCode: String = "") : BaseRequestInfo()
