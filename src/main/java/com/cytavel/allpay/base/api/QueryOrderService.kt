package com.cytavel.allpay.base.api

import com.cytavel.allpay.base.model.api.QueryOrderRequest
import com.cytavel.allpay.base.model.data.QueryOrderData
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 支付订单状态查询
 */
interface QueryOrderService {
    @POST
    fun queryOrder(@Body request: QueryOrderRequest): Observable<HiResponse<QueryOrderData>>
}
