/*
 * A Retrofit interface with six POST calls, every one marked @MustLogin. They cover order tabs,
 * the order list, order details, invoice config, and "my order" lists and details. Each call takes
 * a request body and returns a Call wrapping a HiResponse with a typed payload. The caller runs
 * each Call.
 */
package com.cytavel.business.order.remote

import com.cytavel.business.order.model.InvoiceConfig
import com.cytavel.business.order.model.NewOrderEntity
import com.cytavel.business.order.model.NewOrderListEntity
import com.cytavel.business.order.model.OrderTabInfo
import com.cytavel.business.order.model.api.InvoiceConfigRequest
import com.cytavel.business.order.model.api.MyOrderInfoApi
import com.cytavel.business.order.model.api.MyOrderListApi
import com.cytavel.business.order.model.api.OrderInfoApi
import com.cytavel.business.order.model.api.OrderListApi
import com.cytavel.business.order.model.api.OrderTabsRequest
import com.cytavel.business.order.model.myorder.MyOrderEntity
import com.cytavel.business.order.model.myorder.MyOrderListEntity
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface OrderApi {
    /**
     * The response is the whole tab list in one payload.
     */
    @MustLogin
    @POST
    fun fetchOrderTabs(@Body orderTabsRequest: OrderTabsRequest): Call<HiResponse<List<OrderTabInfo>>>

    @MustLogin
    @POST
    fun fetchOrderList(@Body orderListRequest: OrderListApi): Call<HiResponse<NewOrderListEntity>>

    /**
     * The response type is the same NewOrderEntity that can be refreshed in place through update.
     */
    @MustLogin
    @POST
    fun fetchOrderInfo(@Body orderInfoRequest: OrderInfoApi): Call<HiResponse<NewOrderEntity>>

    @MustLogin
    @POST
    fun fetchInvoiceConfig(@Body invoiceConfigRequest: InvoiceConfigRequest): Call<HiResponse<InvoiceConfig>>


    /**
     * It uses separate request and response types from fetchOrderList.
     */
    @MustLogin
    @POST
    fun fetchMyOrderList(@Body orderListRequest: MyOrderListApi): Call<HiResponse<MyOrderListEntity>>

    @MustLogin
    @POST
    fun fetchMyOrderInfo(@Body orderInfoRequest: MyOrderInfoApi): Call<HiResponse<MyOrderEntity>>
}
