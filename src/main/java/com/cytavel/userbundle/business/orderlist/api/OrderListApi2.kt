/*
 * Declares three Retrofit POST calls for the order screen: a page of orders, the order tabs and
 * the invoice configuration. Each takes its request object as the body and returns an unstarted
 * Call of a HiResponse, which the caller must execute or enqueue. All three carry MustLogin.
 */
package com.cytavel.userbundle.business.orderlist.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.business.order.model.InvoiceConfig
import com.cytavel.business.order.model.OrderTabInfo
import com.cytavel.business.order.model.api.InvoiceConfigRequest
import com.cytavel.userbundle.business.orderlist.model.OrderListRequest
import com.cytavel.userbundle.business.orderlist.model.OrderListResponse
import com.cytavel.userbundle.business.orderlist.model.OrderTabsRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface OrderListApi2 {

    @MustLogin
    @POST
    fun fetchOrderList(@Body request: OrderListRequest): Call<HiResponse<OrderListResponse>>

    @MustLogin
    @POST
    fun fetchOrderTabs(@Body request: OrderTabsRequest): Call<HiResponse<List<OrderTabInfo>>>

    @MustLogin
    @POST
    fun fetchInvoiceConfig(@Body request: InvoiceConfigRequest): Call<HiResponse<InvoiceConfig>>

}
