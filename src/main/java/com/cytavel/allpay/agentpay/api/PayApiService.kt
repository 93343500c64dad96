package com.cytavel.allpay.agentpay.api

import com.cytavel.allpay.paycomponent.model.api.CCbPayConfigRequest
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 确认支付：服务端下单并返回渠道支付参数
 */
interface PayApiService {
    @POST
    fun confirmPay(@Body request: CCbPayConfigRequest): Observable<HiResponse<ComponentData>>
}
